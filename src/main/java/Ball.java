/*
 * Models one ball in fixed-point table coordinates and draws it and its shadow. During a
 * simulation pass, update_at_delta_time moves the ball and add_control_pt stores snapshots in
 * time_tbl. On playback, update_at_time rebuilds the position from the latest earlier snapshot.
 * The render methods clip a sprite sheet, held by the shared C instance, down to this ball's cell.
 */
import javax.microedition.lcdui.Graphics;

public class Ball extends DATA
{
	long x,y,dx,dy;
	int color;
	int CNT=50;
	boolean active=true;
	boolean animated=false;
	boolean moving=false;
	boolean too_many_contr_pts=false;
	boolean standing=false;
	int frame=0;		
	int last_hit_ball=-1;
	boolean hit_board=false;
	int lose=-1;
	int idx;
	int cur_contr_pt=0;
	/**
	 * The constructor fills snapshot 0 at time 0, and cur_contr_pt indexes the last snapshot
	 * stored.
	 */
	BallInfo []time_tbl=new BallInfo[CNT];

	Ball(long a_x,long a_y,long a_dx,long a_dy,int a_idx)
	{
		x=a_x;
		y=a_y;
		dx=a_dx;
		dy=a_dy;
		idx=a_idx;
		for(int i=0;i<CNT;i++) time_tbl[i]=new BallInfo();
		time_tbl[0].x=x;
		time_tbl[0].y=y;
		time_tbl[0].dx=dx;
		time_tbl[0].dy=dy;
		time_tbl[0].t=0;

	}
	public void render_shadow(Graphics a_g)
	{
		 if(!active) return;
		 // The clip is SD wide and SHADOW_HEIGHT tall, placed SHADOW_OFFSET pixels below the
		 // ball's top-left corner.
		 a_g.setClip((int)((x>>BITS)-SR+TABLE_X_ORIGIN),(int)((y>>BITS)-SR+
						 TABLE_Y_ORIGIN+SHADOW_OFFSET),SD,SHADOW_HEIGHT);								 
		 a_g.drawImage(C._instance.img_ball_shadow,
						  (int)((x>>BITS)-SR+TABLE_X_ORIGIN),(int)((y>>BITS)-SR+
						  TABLE_Y_ORIGIN+SHADOW_OFFSET),0);								 
	}
	public void render_shadow_at_pt(long a_x,long a_y,Graphics a_g)
	{
		 if(!active) return;
		 a_g.setClip((int)((a_x>>BITS)-SR+TABLE_X_ORIGIN),(int)((a_y>>BITS)-SR+
						 TABLE_Y_ORIGIN+SHADOW_OFFSET),SD,SHADOW_HEIGHT);								 
		 a_g.drawImage(C._instance.img_ball_shadow,
						  (int)((a_x>>BITS)-SR+TABLE_X_ORIGIN),(int)((a_y>>BITS)-SR+
						  TABLE_Y_ORIGIN+SHADOW_OFFSET),0);								 
	}
	public void render(Graphics a_g)
	{
		if(!animated)
		{
			// balls_img stacks one still sprite per ball, each SD-1 pixels tall, so shifting the
			// image up by idx*(SD-1) puts ball idx inside the 10x9 clip.
			a_g.setClip((int)((x>>BITS)-SR+
						 TABLE_X_ORIGIN),(int)((y>>BITS)-SR+
						 TABLE_Y_ORIGIN),SD,SD-1);								 
			a_g.drawImage(C._instance.balls_img,
						  (int)((x>>BITS)-SR+TABLE_X_ORIGIN),(int)((y>>BITS)-
						  idx*(SD-1)-SR+TABLE_Y_ORIGIN),0);								 
		}
		else
		{
		
			a_g.setClip((int)(x>>BITS)-SR+
						 TABLE_X_ORIGIN,(int)(y>>BITS)-SR+
						 TABLE_Y_ORIGIN,SD-1,SD);								 
			// balls_matrix_img has one column per ball, SD-1 wide, and one row per three frames,
			// so frames 0 to 15 map to rows 0 to 5.
			a_g.drawImage(C._instance.balls_matrix_img,
						  (int)(x>>BITS)-SR-idx*(SD-1)+TABLE_X_ORIGIN,(int)(y>>BITS)-SR-
						  (frame/3)*SD+TABLE_Y_ORIGIN,0);								 
								
		}
	}
	int old_frame=0;
	public void render_at_pt(long a_x,long a_y,Graphics a_g)
	{
		if(!animated)
		{
			a_g.setClip((int)((a_x>>BITS)-SR+
						 TABLE_X_ORIGIN),(int)((a_y>>BITS)-SR+
						 TABLE_Y_ORIGIN),SD,SD-1);								 
			a_g.drawImage(C._instance.balls_img,
						  (int)((a_x>>BITS)-SR+TABLE_X_ORIGIN),(int)((a_y>>BITS)-
						  idx*(SD-1)-SR+TABLE_Y_ORIGIN),0);								 
		}
		else
		{
		
			a_g.setClip((int)((a_x>>BITS)-SR+
						 TABLE_X_ORIGIN),(int)((a_y>>BITS)-SR+
						 TABLE_Y_ORIGIN),SD-1,SD);								 
			// If frame changed since the previous call, row 5 is drawn instead of row frame/3.
			a_g.drawImage(C._instance.balls_matrix_img,
						  (int)((a_x>>BITS)-SR-idx*(SD-1)+TABLE_X_ORIGIN),(int)((a_y>>BITS)-SR-
						  (old_frame!=frame?5:frame/3)*SD+TABLE_Y_ORIGIN),0);								 
			old_frame=frame;								
		}
	}
	
	public void update_at_time(long time)
	{
		try
		{
			// Example: with snapshots at t=0, 300 and 700, cur_contr_pt=2 and time=500, the scan
			// stops at i=2 and steps back to segment 1, so x=x1+dx1*200/1000.
			int i=1;
			while (time>time_tbl[i].t && i<cur_contr_pt) i++;
			//get ball info from time table
			i--;
		
			if(time_tbl[i].lose_point)
				active=false;
			else
			{
				long new_x=time_tbl[i].x+
							time_tbl[i].dx*(time-time_tbl[i].t)/1000;
				long new_y=time_tbl[i].y+
							time_tbl[i].dy*(time-time_tbl[i].t)/1000;
				
				//check if it is time to change frame
				if(animated && 
					(x-new_x)*(x-new_x)+(y-new_y)*(y-new_y)>=D/10)
				{
					// The frame advances only when the squared step reaches D/10, which is 128
					// squared units, so a slow ball does not spin its sprite.
					if(frame<15)frame++;
					else frame=0;
				}
				x=new_x;
				y=new_y;
			}
		} catch(Exception ex){};
	}
	public void update_at_delta_time(long t)
	{
		if(!standing)
		{
			// Speed is in fixed-point units per 1000 time units: dx=256 with t=500 moves x by 128
			// units, which is one pixel.
			x+=dx*t/1000;
			y+=dy*t/1000;
		}
	}

	public void add_control_pt(long time,boolean last_pt)
	{
		if(!last_pt)
		{
			// A standing ball adds no snapshot unless it is the last point.
			if(!standing)
			{
				cur_contr_pt++;
				time_tbl[cur_contr_pt].t=time;
				time_tbl[cur_contr_pt].x=x;
				time_tbl[cur_contr_pt].y=y;
				time_tbl[cur_contr_pt].dx=dx;
				time_tbl[cur_contr_pt].dy=dy;
				if(lose>=0)
					time_tbl[cur_contr_pt].lose_point=true;
				else
					time_tbl[cur_contr_pt].lose_point=false;
			}
			// The flag is raised once 44 of the 50 slots are used, which leaves six free.
			if(cur_contr_pt>=(CNT-6)) too_many_contr_pts=true;
		}
		else
		{
				cur_contr_pt++;
				time_tbl[cur_contr_pt].t=time;
				time_tbl[cur_contr_pt].x=x;
				time_tbl[cur_contr_pt].y=y;
				time_tbl[cur_contr_pt].dx=dx;
				time_tbl[cur_contr_pt].dy=dy;
				if(lose>=0)
					time_tbl[cur_contr_pt].lose_point=true;
				else
					time_tbl[cur_contr_pt].lose_point=false;
		}
	}
}
