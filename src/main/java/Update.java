/**
 * Simulates one shot ahead for a horizon of Time using integer positions and velocities, one event
 * at a time. Each pass caches, per ball, the time until it reaches a cushion line and, per pair,
 * the time until the two balls touch. It then advances every ball still on the table to the
 * earliest event or to the next of six friction checkpoints, and resolves it as a cushion bounce
 * with a pocket test or as a two-ball velocity exchange. The static flags and last_min_* fields
 * tell the next pass which cached rows to recompute. Ball states are recorded as control points,
 * and RulesAn counters are reset and updated along the way.
 */
public class Update extends DATA{

  
  /**
   * Simulated time elapsed in the current run, in the same units as Time; a ball moves dx*t/1000
   * over t units, so velocities are per 1000 time units.
   */
  static long cur_time;

  /**
   * Length of the simulated horizon; friction checkpoints fall at multiples of Time/6, which is
   * 10833 with integer division for 65000.
   */
  static long Time = 65000;//Время, на которое расчет уходит вперёд

  /**
   * Set on the cue ball's first ball contact so that RulesAn.first_ball_hitted_by_bitok is written
   * only once per shot.
   */
  static boolean bitok_first_hit_ball = false;
  /**
   * Loop condition: stays true while at least one ball has a velocity component of 64 or more.
   */
  static boolean one_moves = true;
  
  /**
   * Indices of the previous pass's event, used to limit recomputation to the balls whose velocity
   * it changed.
   */
  static int last_min_board;
  static int last_min_i;
  static int last_min_j;
  /**
   * Exactly one of these modes is set at the end of each pass, and it selects which cached times
   * the next pass recomputes.
   */
  static boolean calculate_all = true, calculate_2_balls=false, calculate_only_min_board=false;
  /**
   * Sign multipliers written by calc_table_control_point for the cushion a ball will reach: -1 on
   * the axis that reverses and 1 on the other. They must come from the same call that produced
   * board_time for that ball.
   */
  static int[]x_koef = new int[16];
  static int[]y_koef = new int[16];
  static boolean hit_board;
  
  /**
   * Time until each ball reaches a cushion line, relative to cur_time; Long.MAX_VALUE for a
   * pocketed or still ball.
   */
  static long[]board_time = new long[16];
  /**
   * Pair collision times; only entries with i<j are written and read, so a ball's pairs span both
   * a column and a row.
   */
  static long[][]ball_time = new long[16][16];  
  
  /**
   * Counts cue-ball spin applications across cushion and ball hits; each spin term is divided by
   * it, so the first hit adds x/4, the second x/8.
   */
  static int hit_cnt=0;
  /**
   * Pocket code for each ball, or -1 while it is on the table.
   */
  public static int[]balls_in_loses = new int[16];
  
  /**
   * Expects balls[0] to be the cue ball with its starting velocity set. lose is not reset here, so
   * balls already pocketed stay out of the simulation.
   */
  public static void calc_trajectories(Ball[]balls)
  {
    // Marks the cue ball as moving so that the low-speed check records a control point when it
    // stops.
    balls[0].moving = true;
    cur_time = 0;
    one_moves = true;
    calculate_all = true;
    calculate_2_balls = false;
    calculate_only_min_board = false;
    RulesAn.cnt_balls_in_lose = 0;
    RulesAn.cnt_solid_balls_in_lose = 0;
    RulesAn.cnt_animated_balls_in_lose = 0;
    RulesAn.first_ball_hitted_by_bitok = -1;
    bitok_first_hit_ball = false;
    long time_left=Time;
    int rotation_l_r = C._instance.rotation_l_r;
    // The front/back spin value is used with its sign inverted.
    int rotation_f_b = -C._instance.rotation_f_b;
    hit_cnt = 0;
    for(int i=0;i<BALLS_CNT;++i)
    {
      balls_in_loses[i] = -1;
      balls[i].cur_contr_pt = 0;
      balls[i].last_hit_ball = -1;
      balls[i].hit_board = false;
      balls[i].standing = false;
      balls[i].too_many_contr_pts = false;
    }
    // Number of friction checkpoints passed so far, from 0 to 6.
    int cur_time_pt = 0;
    while(time_left>0 && one_moves)
    {
      for(int i=0;i<BALLS_CNT;++i)
      {
        // Balls frozen for having too many control points get zero velocity again at the start of
        // every pass, even after being struck.
        if(balls[i].standing)
        {
          balls[i].dx = 0;
          balls[i].dy = 0;
          balls[i].moving = false;
        }
      }
      // Every time is recomputed on the first pass and after a checkpoint, because then all
      // velocities have changed.
      if(calculate_all)
      {
        for(int i=0;i<BALLS_CNT;++i)
        {
          board_time[i] = calc_table_control_point(i,balls);
        }
        for(int i=0;i<=BALLS_CNT-2;++i)
          for(int j=i+1;j<=BALLS_CNT-1;++j)
          {
            ball_time[i][j] = calc_ball_control_point(i,j,balls);
          }
      }
      else
      {
        // After a cushion hit only that ball's velocity changed, so only its cushion time and its
        // pair entries are recomputed. The other cached times are still valid because they were
        // shifted down by the elapsed time at the end of the previous pass.
        if(calculate_only_min_board)
        {
          board_time[last_min_board] = calc_table_control_point(last_min_board,balls);
          for(int i=0;i<last_min_board;++i)
            {
                ball_time[i][last_min_board] = calc_ball_control_point(i,last_min_board,balls);
            }
          for(int i=last_min_board+1;i<BALLS_CNT;++i)
          {
              ball_time[last_min_board][i] = calc_ball_control_point(last_min_board,i,balls);
          }
        }
        else
        {
          if (calculate_2_balls)
          {
            board_time[last_min_i] = calc_table_control_point(last_min_i,balls);
            for(int i=0;i<last_min_i;++i)
              {
                  ball_time[i][last_min_i] = calc_ball_control_point(i,last_min_i,balls);
              }
            for(int i=last_min_i+1;i<BALLS_CNT;++i)
            {
                ball_time[last_min_i][i] = calc_ball_control_point(last_min_i,i,balls);
            }
            board_time[last_min_j] = calc_table_control_point(last_min_j,balls);
            for(int i=0;i<last_min_j;++i)
              {
                  ball_time[i][last_min_j] = calc_ball_control_point(i,last_min_j,balls);
              }
            for(int i=last_min_j+1;i<BALLS_CNT;++i)
            {
                ball_time[last_min_j][i] = calc_ball_control_point(last_min_j,i,balls);
            }
          }
        }
      }
      // The strict comparisons keep the first minimum in loop order when times tie.
      int min_i=0, min_j=1;
      for(int i=0;i<=BALLS_CNT-2;++i)
        for(int j=i+1;j<=BALLS_CNT-1;++j)
        {
          if(ball_time[i][j]<ball_time[min_i][min_j]) 
          {
            min_i = i;
            min_j = j;
          }
        }
      int min_board = 0;
      for(int i=0;i<BALLS_CNT;++i)
      {
        if(board_time[i]<board_time[min_board])
          min_board = i;
      }
      //ищем минимальное время столкновения
      long min_time = Math.min(ball_time[min_i][min_j], board_time[min_board]);
      // If the next event would reach the next sixth of Time, balls stop at the checkpoint
      // instead, and the event is found again after a full recompute. Example: cur_time 9000,
      // min_time 3000 and cur_time_pt 0 give 6*12000/65000 = 1 > 0, so balls advance to 10833 and
      // time_left becomes 54167.
      if(6*(cur_time+min_time)/Time>cur_time_pt)
      {
        calculate_all = true;
        calculate_2_balls = false;
        calculate_only_min_board = false;
        cur_time_pt++;// в какой момент времени взять контрольную точку
        time_left = Time - cur_time_pt*Time/6;
         long pt_time = cur_time_pt*Time/6;
         for(int j=0;j<BALLS_CNT;++j)
           if(balls[j].lose == -1)
           {
         long t=cur_time_pt*Time/6-cur_time;
             balls[j].x+=balls[j].dx*t/1000;
             balls[j].y+=balls[j].dy*t/1000;
         // Friction scales each component by FRIC_PERCENT/100, and integer division truncates
         // toward zero.
         balls[j].dx = FRIC_PERCENT*balls[j].dx/100;//изменение скорости
         balls[j].dy = FRIC_PERCENT*balls[j].dy/100;//изменение скорости
         balls[j].add_control_pt(pt_time,false);
           }
         cur_time=pt_time;
      
      }
      else
      {
        // On a tie, the cushion event is handled first.
        if (ball_time[min_i][min_j]>=board_time[min_board])
        {
            calculate_all = false;
            calculate_only_min_board = true;
            calculate_2_balls = false;
            hit_board = true;
        }
        else
        {
          calculate_all = false;
          calculate_2_balls = true;
          calculate_only_min_board = false;
          hit_board = false;
        }
        if(hit_board) // минимальное время - время удара о борт
        {
          last_min_board =min_board; 
          // Cached times are relative to cur_time, so this is exactly the time to advance.
          long time = board_time[min_board];
          if(time<time_left) // ещё не всё посчитали 
          {
            cur_time += time;
            for(int i=0;i<BALLS_CNT;++i) //двигаем все мяча
              if(balls[i].lose == -1)
              {
                balls[i].x += balls[i].dx*time/1000;
                balls[i].y += balls[i].dy*time/1000;
              }
            
            // The cue ball is reflected and then gets spin: side spin adds a term across its
            // velocity and front/back spin a term along it. old_dx keeps dy's term on the pre-spin
            // dx. Example: after reflection dx=1000, dy=-2000, rotation_l_r=1, rotation_f_b=0,
            // hit_cnt=1 gives dx=1500 and dy=-1750.
            if(min_board==0)// нужно учесть закрутку биток об борт
            {
              hit_cnt++;
              balls[0].dx = x_koef[0]*balls[0].dx;
              balls[0].dy = y_koef[0]*balls[0].dy;
              long old_dx = balls[0].dx;
              balls[0].dx += (rotation_l_r)*(-balls[0].dy)/4/hit_cnt + (rotation_f_b)*(balls[0].dx)/4/hit_cnt;
              balls[0].dy += (rotation_l_r)*(old_dx)/4/hit_cnt + (rotation_f_b)*(balls[0].dy)/4/hit_cnt;
            }
              else
              {
                balls[min_board].dx = x_koef[min_board]*balls[min_board].dx;
                balls[min_board].dy = y_koef[min_board]*balls[min_board].dy;
              }
            
            // The pocket test uses the position at the cushion and is checked in order: four
            // corner squares of side LOSE_SIZE, then two side bands at fixed coordinates. The
            // first match wins.
            if(((balls[min_board].x)<=LOSE_SIZE && (balls[min_board].y)<=LOSE_SIZE) )
            {
              balls_in_loses[min_board] = UL_LOSE;
              balls[min_board].lose = UL_LOSE;
            }else
              
            if(((balls[min_board].x)>=TABLE_W-LOSE_SIZE && (balls[min_board].y)<=LOSE_SIZE) )
            {
              balls[min_board].lose = UR_LOSE;
              balls_in_loses[min_board] = UR_LOSE;
            }else
              
            if(((balls[min_board].x)<=LOSE_SIZE && (balls[min_board].y)>=TABLE_H-LOSE_SIZE) )
            {
              balls[min_board].lose = DL_LOSE;
              balls_in_loses[min_board] = DL_LOSE;
            }else
              
            if(((balls[min_board].x)>=TABLE_W-LOSE_SIZE && (balls[min_board].y)>=TABLE_H-LOSE_SIZE) )
            {
              balls[min_board].lose = DR_LOSE;
              balls_in_loses[min_board] = DR_LOSE;
            }else
              
            if((balls[min_board].x)<=768 && (balls[min_board].y)>=10560 &&(balls[min_board].y)<=11584 )
            {
              balls[min_board].lose = L_LOSE;
              balls_in_loses[min_board] = L_LOSE;
            }else
              
            if((balls[min_board].x)>=11264 && (balls[min_board].y)>=10560 &&(balls[min_board].y)<=11584 )
            {
              balls[min_board].lose = R_LOSE;
              balls_in_loses[min_board] = R_LOSE;
            }else
              
            {
              // No pocket matched, so this is an ordinary cushion contact.
              balls[min_board].hit_board = true;
            }
          
            // A pocketed ball is stopped. It counts as animated if flagged; otherwise it counts as
            // solid unless it is the cue ball.
            if(balls[min_board].lose != -1)     //мяч попал в лузу
            {
              balls[min_board].dx = 0;
              balls[min_board].dy = 0;
              if(balls[min_board].animated)
              {
                RulesAn.cnt_animated_balls_in_lose++;
              }else
              {
                if(min_board!=0)
                {
                  RulesAn.cnt_solid_balls_in_lose++;
                  
                }
              }
            }
            RulesAn.cnt_balls_in_lose = RulesAn.cnt_animated_balls_in_lose + RulesAn.cnt_solid_balls_in_lose;
            balls[min_board].add_control_pt(cur_time,false);
            time_left -= time;
          }
          else
          {
            //надо просто посчитать время, на которое осталось
            for(int i=0;i<BALLS_CNT;++i) // двигаем все мяча
              if(balls[i].lose == -1)
              {
                long t = Time - time_left;
                balls[i].x += balls[i].dx*t/1000;
                balls[i].y += balls[i].dy*t/1000;
              }
            // Setting time_left to 0 ends the loop once this pass finishes; every ball still on
            // the table gets a control point at Time.
            cur_time=Time;
              for(int i=0;i<BALLS_CNT;++i) // устанавливаем контрольные точки
                if(balls[i].lose == -1)
                       balls[i].add_control_pt(cur_time,false);
            time_left=0;
          }
          //нужно пересчитать минимальное время до столкновений 
          for(int i=0;i<BALLS_CNT;++i)
            board_time[i] -= time;
          for(int i=0;i<=BALLS_CNT-2;++i)
            for(int j=i+1;j<=BALLS_CNT-1;++j)
            {
              ball_time[i][j] -= time;
            }
        }else // столкновение шаров - минимальное время
        { 
          last_min_i = min_i; last_min_j = min_j;
          long time = ball_time[min_i][min_j];
          if(time<time_left)
          {
            balls[min_i].moving = true;
            balls[min_j].moving = true;
            balls[min_i].last_hit_ball = min_j;
            balls[min_j].last_hit_ball = min_i;
            // Since min_i < min_j, the cue ball, as index 0, can only appear as min_i.
            if(min_i==0 && bitok_first_hit_ball==false)
            {
              bitok_first_hit_ball = true;
              RulesAn.first_ball_hitted_by_bitok = min_j;
            }
            cur_time += time;
            for(int i=0;i<BALLS_CNT;++i)
              if(balls[i].lose == -1)
              {
                //двигаем все мячи
                balls[i].x += balls[i].dx*time/1000;
                balls[i].y += balls[i].dy*time/1000;
              }
            long par1_x, par2_x, par1_y, par2_y;
            long perp1_x, perp2_x, perp1_y, perp2_y;
            long n_len;
            // n points from j's centre to i's. n_len is the squared length, so prod*n/n_len
            // projects a velocity onto a direction without a square root.
            long nx = balls[min_i].x - balls[min_j].x;//направление удара
            long ny = balls[min_i].y - balls[min_j].y;
            n_len = nx*nx + ny*ny;
            //выделим перпендикуляр
            long prod = -ny*balls[min_i].dx + nx*balls[min_i].dy;
            par1_x = prod*(-ny)/n_len;
            par1_y = prod*nx/n_len;
            prod = -ny*balls[min_j].dx + nx*balls[min_j].dy;
            par2_x = prod*(-ny)/n_len;
            par2_y = prod*nx/n_len;
            //выделим параллельную составляющую
            prod = (nx*balls[min_i].dx+ny*balls[min_i].dy);
            perp1_x = prod*nx/n_len;
            perp1_y = prod*ny/n_len;
            prod = (nx*balls[min_j].dx+ny*balls[min_j].dy);
            perp2_x = prod*nx/n_len;
            perp2_y = prod*ny/n_len;
            //поменяем местами параллельные составляющие
            long old_dx, old_dy;
            // The cue ball's pre-collision velocity is saved; it is used only when the cue ball is
            // min_i.
            old_dx = balls[0].dx;
            old_dy = balls[0].dy;
            // Swapping the along-centres components models an equal-mass elastic hit, after which
            // both balls are damped by BALL_PERCENT/100. With j at rest, the example above leaves
            // i with (0,200) and j with (300,0) before damping.
            balls[min_i].dx = par1_x + perp2_x;
            balls[min_i].dy = par1_y + perp2_y;
            balls[min_j].dx = par2_x + perp1_x;
            balls[min_j].dy = par2_y + perp1_y;
            balls[min_i].dx = BALL_PERCENT*balls[min_i].dx/100;//изменение скорости
            balls[min_i].dy = BALL_PERCENT*balls[min_i].dy/100;//изменение скорости
            balls[min_j].dx = BALL_PERCENT*balls[min_j].dx/100;//изменение скорости
            balls[min_j].dy = BALL_PERCENT*balls[min_j].dy/100;//изменение скорости
            // Spin is added on top of the damped result but computed from the pre-collision
            // velocity; hit_cnt is shared with cushion hits.
            if(min_i==0)
            {
              hit_cnt++;
              balls[0].dx += (rotation_l_r)*(-old_dy)/4/hit_cnt + (rotation_f_b)*(old_dx)/4/hit_cnt;
              balls[0].dy += (rotation_l_r)*(old_dx)/4/hit_cnt + (rotation_f_b)*(old_dy)/4/hit_cnt;
            }
            balls[min_i].add_control_pt(cur_time,false);
            balls[min_j].add_control_pt(cur_time,false);
            time_left -= time;
          }
          else
          {
            //надо просто посчитать время, на которое осталось
            for(int i=0;i<BALLS_CNT;++i) // двигаем все мяча
              if(balls[i].lose == -1)
              {
                long t = Time - time_left;
                balls[i].x += balls[i].dx*t/1000;
                balls[i].y += balls[i].dy*t/1000;
              }
            cur_time=Time;
              for(int i=0;i<BALLS_CNT;++i) // устанавливаем контрольные точки
                if(balls[i].lose == -1)
                       balls[i].add_control_pt(cur_time,false);
           
            time_left=0;
          }
          //нужно пересчитать минимальное время до столкновений 
          for(int i=0;i<BALLS_CNT;++i)
            board_time[i] -= time;
          for(int i=0;i<=BALLS_CNT-2;++i)
            for(int j=i+1;j<=BALLS_CNT-1;++j)
            {
              ball_time[i][j] -= time;
            }
        }
      }
      // A ball counts as stopped when both components are under 64. Its control point is recorded
      // only on the pass it stops, and pocketed balls, at zero, never keep the loop alive.
      one_moves=false;
      for(int i=0;i<BALLS_CNT;++i)
        if(Math.abs(balls[i].dx)<64 && Math.abs(balls[i].dy)<64)//считаем, что мяч остановился, если его скорость мала
          {
            if(balls[i].moving)
            {
                balls[i].moving = false;
                balls[i].dx = 0;
                balls[i].dy = 0;
                balls[i].add_control_pt(cur_time,false);
            }
          }
        else
                          one_moves=true;// если хоть один шар двигается, цикл продолжаем
      // Balls flagged with too many control points are frozen and marked standing for the rest of
      // the run.
      for(int i=0;i<BALLS_CNT;++i)
      {
        if(balls[i].too_many_contr_pts)
        {
          balls[i].dx = 0;
          balls[i].dy = 0;
          balls[i].moving = false;
          balls[i].add_control_pt(cur_time,false);
          balls[i].standing = true;
        }
      }
    }
    // Every ball gets a final control point with the flag true once the loop ends.
    for(int i=0;i<BALLS_CNT;++i)
    {
      balls[i].add_control_pt(cur_time,true);
    }
  }
  /**
   * Returns the time until ball num's centre reaches the nearest cushion line it is heading
   * toward, at distance R from an edge, computed as |1000*distance/velocity|. It also writes the
   * reflection signs for that cushion. Example: 4000 from the line at speed 2000 gives 2000.
   */
  protected static long calc_table_control_point(int num, Ball[]balls) // computation (x,y); (dx,dy) - control pt
  {
    if (balls[num].lose != -1) return Long.MAX_VALUE;
    long res_x = 0, res_y=0;
    long result = Long.MAX_VALUE;
    if((balls[num].dx==0)&&(balls[num].dy==0))
    {
      return Long.MAX_VALUE;
    }
    if((balls[num].dx==0))
    {
      res_x = balls[num].x;
      if ((balls[num].dy>0)) res_y = TABLE_H-R;
      if ((balls[num].dy<0)) res_y = R;
      y_koef[num]=-1;
      x_koef[num]=1;
      result = Math.abs(1000*(balls[num].y-res_y)/balls[num].dy);
      return result;
    }
    if((balls[num].dy==0))
    {
      res_y = balls[num].y;
      if ((balls[num].dx>0)) res_x = TABLE_W-R;
      if ((balls[num].dx<0)) res_x = R;
      y_koef[num]=1;
      x_koef[num]=-1;
      result = Math.abs(1000*(balls[num].x-res_x)/balls[num].dx);
      return result;
    }
    // In diagonal motion, the code finds the y at which the ray meets the vertical line
    // x=TABLE_W-R, using y + dy*(TABLE_W-R-x)/dx, with the shifts cancelling in scale. If that y
    // is at or past the bottom line, the horizontal cushion comes first and y reverses; otherwise
    // x reverses.
    if((balls[num].dx>0 && balls[num].dy>0))
      if(((((balls[num].dy * (TABLE_W-R - balls[num].x))<<7)/balls[num].dx)>>7) + balls[num].y >= TABLE_H-R)
      {
        res_y=TABLE_H-R;
          y_koef[num]=-1;
          x_koef[num]=1;
          result = Math.abs(1000*(balls[num].y-res_y)/balls[num].dy);
          return result;
      }
      else
      {
         res_x = TABLE_W-R;
         x_koef[num]=-1;
         y_koef[num]=1;
         result = Math.abs(1000*(balls[num].x-res_x)/balls[num].dx);
         return result;
      }
      // Same test toward the top-left: if the ray is still at or below y=R when it reaches x=R,
      // the vertical cushion comes first.
      if((balls[num].dx<0 && balls[num].dy<0))
      if(((((balls[num].dy * (R - balls[num].x))<<7)/balls[num].dx)>>7) + balls[num].y >= R)
      {
          res_x=R;
          x_koef[num]=-1;
          y_koef[num]=1;
          result = Math.abs(1000*(balls[num].x-res_x)/balls[num].dx);
       return result;
      }
      else
      {
          res_y=R;
          y_koef[num]=-1;
          x_koef[num]=1;
          result = Math.abs(1000*(balls[num].y-res_y)/balls[num].dy);
          return result;
      }
     // Toward the top-right: the ray reaches x=TABLE_W-R first if y there is still at or below the
     // line y=R.
     if((balls[num].dx>0 && balls[num].dy<0))
      if(((((balls[num].dy * (TABLE_W-R - balls[num].x))<<7)/balls[num].dx)>>7) + balls[num].y >= R)
      {
          res_x = TABLE_W-R;
          x_koef[num]=-1;
          y_koef[num]=1;
          result = Math.abs(1000*(balls[num].x-res_x)/balls[num].dx);
          return result;
      }
      else
      {
          res_y=R;
          y_koef[num]=-1;
          x_koef[num]=1;
          result = Math.abs(1000*(balls[num].y-res_y)/balls[num].dy);
          return result;
      }
    // Toward the bottom-left: the horizontal cushion comes first if the ray passes y=TABLE_H-R
    // before reaching x=R.
    if((balls[num].dx<0 && balls[num].dy>0))
      if(((((balls[num].dy * (R - balls[num].x))<<7)/balls[num].dx)>>7) + balls[num].y >= TABLE_H-R)
      {
          res_y=TABLE_H-R;
          y_koef[num]=-1;
          x_koef[num]=1;
          result = Math.abs(1000*(balls[num].y-res_y)/balls[num].dy);
          return result;
      }
      else
      {
       res_x=R;
       x_koef[num]=-1;
       y_koef[num]=1;
       result = Math.abs(1000*(balls[num].x-res_x)/balls[num].dx);
       return result;
      }
    return result;
  }
  
  /**
   * Solves |dir + v*t|^2 = D^2 for the relative motion of j against i and returns the earlier root
   * scaled by 1000. It returns Long.MAX_VALUE if either ball is pocketed, the relative velocity is
   * zero, the balls are not approaching (b>=0), or they miss (d<0).
   */
  protected static long calc_ball_control_point(int i, int j, Ball[]balls){// computation (x,y); (dx,dy) - control pt

    if((balls[i].lose == -1)&&(balls[j].lose == -1))
    {
      long result = Long.MAX_VALUE;
      long vx, vy, dir_x, dir_y;
      vx = balls[j].dx - balls[i].dx;
      vy = balls[j].dy - balls[i].dy;
      dir_x = balls[j].x - balls[i].x;
      dir_y = balls[j].y - balls[i].y;
      long a = vx*vx + vy*vy;
      if (a == 0) return Long.MAX_VALUE;
      long b = 2*(vx*dir_x + vy*dir_y);
      if (b >= 0) return Long.MAX_VALUE;
      long c = dir_x*dir_x + dir_y*dir_y;
      // Example: dir=(3000,0) and v=(-1000,0) give a=1e6 and b=-6e6. If D were 1000, d=4e12 and
      // the roots are 4000 and 2000, so the result is 2000.
      long d = b*b - 4*a*(c - D*D);
      if (d < 0) return Long.MAX_VALUE;
      long d_sqrt = Utils.Sqrt(d);
      long r1 = 1000*(-b + d_sqrt)/(2*a);
      long r2 = 1000*(-b - d_sqrt)/(2*a);
      // With b<0, r1 is positive, and r2 is negative only when c<D*D, meaning the balls already
      // overlap; the method then returns 0 so the collision is resolved at once.
      if ((r1 >= 0) && (r2 >= 0))
      {
        result = Math.min(r1,r2);
        return result;
      }
      else return 0;

    }
    else return Long.MAX_VALUE;
  }
  
}
