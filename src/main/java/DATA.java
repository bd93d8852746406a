/**
 * Holds shared constants that subclasses such as Ball and StupidAi read unqualified. They cover
 * the fixed-point scale and ball size, table geometry, pocket, game-state and scene ids, sound
 * indices, colours and anchor codes. Most are compile-time finals. W, H, W2, H2 and BALLS_CNT are
 * mutable statics, and W2 and H2 are computed from W and H only once, at class load.
 */
public class DATA
{
public static final int TIME_COEF=8;
public static int W=176;
public static int H=204;
public static int W2=W/2;
public static int H2=H/2;

public static final int CENTER = 3;
public static final int ALIGN_NONE = 0;

/**
 * Positions carry 7 fractional bits, so 128 units make one pixel and >>BITS converts units to
 * pixels.
 */
public static final int BITS=7;
/**
 * D is the ball diameter, 1280 units or 10 pixels, and R is 640 units.
 */
public static final long
  D=10<<BITS,
  R=D/2;
/**
 * SD=10 and SR=5 are D and R in pixels, used for sprite clips and for centring.
 */
public static final int
  SD=(int)(D>>BITS),
  SR=(int)(R>>BITS);
/**
 * O is 384 units, three pixels, and StupidAi puts its corner pocket targets O in from each corner.
 */
public static final long	O=3*D/10;
public static final int MAX_BALLS_CNT=16;
/**
 * The active ball count starts at the maximum of 16, and StupidAi's loops stay below it.
 */
public static int BALLS_CNT=MAX_BALLS_CNT;
public static final int TABLE_X_ORIGIN=12;
public static final int TABLE_Y_ORIGIN=12;
public static final int S_TABLE_W=94;
public static final int S_TABLE_H=173;
/**
 * The table size in fixed point: 94 pixels become 12032 units and 173 pixels become 22144 units.
 */
public static final long TABLE_W=(long)(S_TABLE_W)<<BITS;
public static final long TABLE_H=(long)(S_TABLE_H)<<BITS;	
public static final long LOSE_SIZE=1024L; // размер лузы
public static final int LOSE_SIZE_INT=(int)(LOSE_SIZE>>BITS);	

public static final int MAX_SPEED=21;	
public static final int BALL_PERCENT=97;
public static final int FRIC_PERCENT=80;
public static final int MAX_PTS=40;		
public static final int PT_DIST=1;

//game states
public static final int GS_MOVING_BALLS=0;
public static final int GS_AIMING=1;
public static final int GS_SELECTING_ROTATION=2;
public static final int GS_SELECTING_SPEED=3;
public static final int GS_MOVING_KEY=4;
public static final int GS_MOVING_BALL=5;
public static final int GS_SELECTING_LOSE=6;
public static final int GS_SELECTING_BALL=7;
public static final int GS_GET_RESULT=8;
public static final int GS_EXIT=9;
public static final int GS_CPU=10;

/**
 * These are pocket ids. StupidAi.find_lose pairs each one with a target point, with L and R at
 * mid-height on the side edges.
 */
public static final int UR_LOSE   =3;
public static final int UL_LOSE   =0;
public static final int DR_LOSE   =5;
public static final int DL_LOSE   =2;
public static final int L_LOSE    =1;
public static final int R_LOSE    =4;
public static final int SCENE_NONE=-1;
public static final int SCENE_LOGO_GAME=-2;
public static final int SCENE_LOGO=0;
public static final int SCENE_MAIN_MENU=1;
public static final int SCENE_GAME=2;
/**
 * Settings and high scores swap ids 4 and 5 depending on C.urlTrue, so the two never share a
 * value.
 */
public static final int SCENE_SETTINGS=C.urlTrue?4:5;
public static final int SCENE_HIGHSCORES=C.urlTrue?5:4;
public static final int SCENE_HELP=6;
public static final int SCENE_ABOUT=7;
public static final int SCENE_EXIT=-3;
public static final int SCENE_SET_INP_NAME=8;
public static final int SCENE_SET_DIFF=9;
public static final int SCENE_SET_SOUND=10;
public static final int SCENE_GAME_SELECT_TYPE=11;
public static final int SCENE_GAME_TYPE_HELP_MODE=12;
public static final int SCENE_GAME_TYPE_TRAINING=13;
public static final int SCENE_GAME_TYPE_MAIN=14;
public static final int SCENE_GAME_TYPE_MAIN_R=15;
public static final int SCENE_GAME_TYPE_MAIN_A=16;
public static final int SCENE_HELP_TYPE_RENDER=17;
public static final int SCENE_SET_TABLECOLOR=18;
public static final int SCENE_HELP_UPDATE=19;
public static final int SCENE_TURNSOUNDON=20;
public static final int SCENE_WAITING=100;
public static final int CUE_SPEED=40;

public static final int SHADOW_OFFSET=6;
public static final int SHADOW_HEIGHT=4;

/**
 * Sixteen entries, one for each ball up to MAX_BALLS_CNT.
 */
public static final int color_tbl[]=
{
0xe2c300,
0x9f1161,
0x2b1fd6,
0xdf0000,
0x696969,
0x61c842,
0x802e10,
0x2b2424,
0xefefef,
0xe2c300,
0xdf0000,
0x696969,
0x61c842,
0x802e10,
0x9f1161,
0x2b1fd6
};

//sound indices
public static final int SND_INTRO=0;
public static final int SND_WIN=1;
public static final int SND_LOSE=2;
public static final int SND_CLICK=3;
public static final int SND_PRESS=4;
public static final int SND_MAX=5;

public static final int T_GREEN=-5;
public static final int T_RED=-6;
public static final int T_VIOLET=-7;


//constants for 3d 
public static final int
    NUMMATRICES       = 3,
    TEXTURE_WH        = 55,
    SHADOW_H   = 36,
    SHADOW_W   = 30,
    SHADOW_W_H = 7;
public static final int
MENU_CUE_INDENT=2;		 
	//Anchors
	public static final int AA_TOPLEFT			= 0;
	public static final int AA_LEFT			    = 4;
	public static final int AA_BOTTOMLEFT		= 8;

	public static final int AA_TOP				= 1;
	public static final int AA_CENTER			= 5;
	public static final int AA_BOTTOM			= 9;
	
	public static final int AA_TOPRIGHT		= 2;
	public static final int AA_RIGHT			= 6;
	public static final int AA_BOTTOMRIGHT		= 10;
}
