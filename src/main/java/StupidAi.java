public class StupidAi extends DATA
{
public static int lose;
public static long vx;
public static long vy;
public static int ball;
static long lose_x,lose_y;
public static boolean difficult=false;
static void calculate_direction(long lose_x,long lose_y,Ball[]balls,int num)
{
	//calc vector form N ball to lose
	long vx1=lose_x-balls[num].x;
	long vy1=lose_y-balls[num].y;
	// make vector normalized
	long n_len=Utils.Sqrt(vx1*vx1+vy1*vy1);
	try
	{
		//vector from 0 ball to the aiming point behind N ball
		long X=(balls[num].x*n_len-D*vx1-balls[0].x*n_len)/n_len;
		long Y=(balls[num].y*n_len-D*vy1-balls[0].y*n_len)/n_len;
		// make vector normalized
		long n_len1=Utils.Sqrt(X*X+Y*Y);
		// X,Y make velocity vector of 0 ball
		vx=X*10*C.game_max_speed/n_len1;
		vy=Y*10*C.game_max_speed/n_len1;

	}
	catch(Exception e)
	{
		// direct shoot in N ball(use velocity direction from 0 to N balls)
		vx=balls[0].x-balls[num].x;
		vy=balls[0].y-balls[num].y;
		long n_len1=Utils.Sqrt(vx*vx+vy*vy);
		try
		{
			vx=-(vx*10*C.game_max_speed)/n_len1;
			vy=-(vy*10*C.game_max_speed)/n_len1;
		}
		catch(Exception e1)
		{
			// Both lengths were zero, so a fixed direction from Utils is used.
			vx=-Utils.sinMulN(Utils.D90,10*C.game_max_speed);
			vy=Utils.sinMulN(Utils.D180,10*C.game_max_speed);
		}
	}
}
static boolean can_shoot_in_lose(Ball[]balls,int num,long lose_x,long lose_y)
{
// calculate vector from N ball to lose and from N ball to 0 ball
// if dot product is negative - O.K. - enter to lose
	boolean OK=false;
	// vector form N ball to lose
	long v1x=lose_x-balls[num].x;
	long v1y=lose_y-balls[num].y;
	// vector form N ball to 0 ball
	long v2x=balls[0].x-balls[num].x;
	long v2y=balls[0].y-balls[num].y;
	// check
	long dot_prod=v1x*v2x+v1y*v2y;
	
	// A negative dot product with 4*dot² ≥ |v1|²|v2|² means cos ≤ -1/2, i.e. at least 120°. For
	// the table diagonal each squared length is about 6.4e8, so the product (about 4e17) fits in a
	// long.
	if(dot_prod<0)
	{
		// dot product is negative - O.K.
		// the angle between both vectors must also be at least 120 degrees
		long len_prod=(v1x*v1x+v1y*v1y)*(v2x*v2x+v2y*v2y);
		// square of cosine compared with 1/4
	
		if(4*dot_prod*dot_prod>=len_prod)
			OK=true;
	}
	return OK;
}
private static boolean can_ball_reach_pt(Ball[] balls,int num,long pt_x,
								  long pt_y,int exclude_num)
{
/*
By Analytic Geometry calculate equation of straight line 
	that pass through 
   point (x1,y1) with ball N and point (x2,y2)
   Ax+By+C=0
   A=y1-y2, B=x2-x1, C=x1y2-x2y1
a ball blocks the way if it lies between both points
   and its distance to the line is less than D
*/
	// (x1,y1) - position of N ball
	// (x2,y2) - target point
	boolean result=true;
	// Line through ball N and the target as Ax+By+C=0. (B,-A) is the direction from ball N to the
	// target.
	long 
	A=balls[num].y-pt_y,
	B=pt_x-balls[num].x,
	C=balls[num].x*pt_y-pt_x*balls[num].y,
	dir_x=B,dir_y=-A;
	for(int i=0;i<BALLS_CNT;i++)
	{
		if(balls[i].active && i!=exclude_num)
		{
			long dir1_x=balls[i].x-balls[num].x;
			long dir1_y=balls[i].y-balls[num].y;
			long dir2_x=balls[i].x-pt_x;
			long dir2_y=balls[i].y-pt_y;
			// Ball i blocks only if it lies between both points and its centre is closer than D to
			// the line. Ball N itself gives a zero dot product, so it never blocks.
			if(( dir_x*dir1_x+dir_y*dir1_y>0) && 
					( dir_x*dir2_x+dir_y*dir2_y<0))
				if( (A*balls[i].x+B*balls[i].y+C)*
					(A*balls[i].x+B*balls[i].y+C)<
					D*D*(A*A+B*B)
						)
					result=false;
		}
	}
  	return result;
}

/**
 * Each reachable pocket overwrites the previous one, so the last match in the order L, R, UL, UR,
 * DL, DR wins. With no match, lose, lose_x and lose_y keep their values.
 */
static boolean find_lose(Ball[]balls,int num)
{
    boolean found=false;
	// if way to selected ball is free - try to find nearest lose
	if(!can_ball_reach_pt(balls,0,balls[num].x,balls[num].y,num)) return false;
	// check for a lose - if there is a free way to it
	//  and it is available to shoot in
	if(can_ball_reach_pt(balls,num,0,TABLE_H/2,-1) &&
	  can_shoot_in_lose(balls,num,0,TABLE_H/2)
		)
	{
		found=true;
		lose=L_LOSE;
		lose_x=0;
		lose_y=TABLE_H/2;
	}
	if(can_ball_reach_pt(balls,num,TABLE_W,TABLE_H/2,-1) &&
	  can_shoot_in_lose(balls,num,TABLE_W,TABLE_H/2)
	)
	{
		found=true;
		lose=R_LOSE;
		lose_x=TABLE_W;
		lose_y=TABLE_H/2;
	}
	if(can_ball_reach_pt(balls,num,O,O,-1) &&
	  can_shoot_in_lose(balls,num,O,O)
		)
	{
		found=true;
		lose=UL_LOSE;
		lose_x=O;
		lose_y=O;
	}
	if(can_ball_reach_pt(balls,num,TABLE_W-O,O,-1) &&
	    can_shoot_in_lose(balls,num,TABLE_W-O,O)
		)
	{
		found=true;
		lose=UR_LOSE;
		lose_x=TABLE_W-O;
		lose_y=O;
	}
	if(can_ball_reach_pt(balls,num,O,TABLE_H-O,-1) &&
	    can_shoot_in_lose(balls,num,O,TABLE_H-O)
		)
	{
		found=true;
		lose=DL_LOSE;
		lose_x=O;
		lose_y=TABLE_H-O;
	}
	if(can_ball_reach_pt(balls,num,TABLE_W-O,TABLE_H-O,-1) &&
	    can_shoot_in_lose(balls,num,TABLE_W-O,TABLE_H-O)
		)
	{
		found=true;
		lose=DR_LOSE;
		lose_x=TABLE_W-O;
		lose_y=TABLE_H-O;
	}

	return found;	
}

public static void choose_shot(Ball[] balls)
{
	difficult=false;
	if(C.m_bGameDifficulty==2) difficult=true;
	int ball_num=1;
	boolean found=false;
	// Defaults give calculate_direction a target even when nothing is found.
	lose_x=O;
	lose_y=O;
	lose=UL_LOSE;
	ball=1;
	boolean hit_board=false;
	
	// In these game types only the lowest-numbered active ball is tried. If none is active, the
	// last index is used.
	if(C.game_type==0||C.game_type==10||C.game_type==13)
	{
		int i;
		for(i=1;i<=(C._instance.balls.length-1) && !found;i++)
		{
			if(C._instance.balls[i].active) 
				found=true;
		}
		i--;
		ball_num=i;
		found=find_lose(balls,i);
	}
	else
	{
		// Only the upper right pocket is considered here.
		if(C.game_type==15)
		{
		lose=UR_LOSE;
		for(int i=1;i<BALLS_CNT && !found;i++)
		{
			if(balls[i].active &&
		     can_ball_reach_pt(balls,i,TABLE_W-O,O,-1) &&
  	    	    can_ball_reach_pt(balls,0,balls[i].x,balls[i].y,i) &&
	            can_shoot_in_lose(balls,i,TABLE_W-O,O)
	          )
			{
				found=true;
				lose=UR_LOSE;
				lose_x=TABLE_W-O;
				lose_y=O;
				ball_num=i;
			}
		}

		}
		else
		{
			// Stops at the first ball with a pocket. Otherwise ball_num ends as the last active
			// ball.
			for(int i=1;i<BALLS_CNT && !found;i++)
				if(balls[i].active)
	             {
	                found=find_lose(balls,i);
	                ball_num=i;
	             }
		}
	}	
	if(found) {ball=ball_num;}
	else ball=ball_num;
	calculate_direction(lose_x,lose_y,balls,ball_num);
}
}
