/*
 * Runs a billiards game on a MIDP Canvas: menus, settings, a tournament mode, shot input, ball
 * animation and results. One thread started by the constructor loops until M._bTerminated: on each
 * tick it calls run_game while the game scene is active, then repaint and serviceRepaints. paint
 * first applies any scene change queued in m_iQuerySceneId through init_scene, then draws that
 * scene; key events are routed by scene to keyPressed_* handlers, which mostly queue a new scene
 * or change game_state. A shot runs through aiming, spin, power and cue animation;
 * Update.calc_trajectories then computes the whole shot at once, and the balls are played back
 * against a scaled game clock until RulesAn judges the result. Ball coordinates are fixed-point
 * with BITS fractional bits, and settings and tournament progress are kept in RMS record stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Single Canvas that holds all game, menu and rendering state; most state is static and is reached
 * through _instance from static helpers and from other classes.
 */
public class C extends Canvas implements Runnable
{
    /**
     * Multiplier from game-clock milliseconds to playback time units in getSysTimeScaled, so 10 ms
     * of game time is 80 units.
     */
    public static final int TIME_COEF = 8;
    /**
     * Screen size in pixels. The derived constants below (W2, H2, BUFW, MENU_BAR_WIDTH, etc.) are
     * computed once when the class loads, so changing W or H later does not update them.
     */
    public static  int W=176,H=204; // razresh ekrana
	/**
	 * Half screen size, 88 and 102 for the default 176x204.
	 */
	public static  int W2 = W>>1, H2 = H>>1;
    public static final int  CENTER = 3 , ALIGN_NONE = 0; //allign texta
	/**
	 * Number of fractional bits in fixed-point coordinates: one pixel is 1 << 7 = 128 units, and
	 * `>> BITS` converts back to whole pixels.
	 */
	public static final int BITS = 7;

	/**
	 * Ball diameter in fixed point: 10 px << 7 = 1280 units. Collision and overlap tests in this
	 * class compare centre distances against D.
	 */
	public static final long D = 10L << BITS;//diametr shara
	public static final long R = D / 2L;
	/**
	 * Diameter and radius back in whole pixels: 1280 >> 7 = 10 and 5.
	 */
	public static final int SD = (int)(D >> BITS);//diametr shara v px
	public static final int SR = SD / 2;

	public static final long O = 384L;

	/**
	 * Number of balls including the cue ball; balls, old_pos and old_balls_pos are sized from
	 * BALLS_CNT when the class or instance is created, so later changes to BALLS_CNT would not
	 * resize them.
	 */
	public static final int MAX_BALLS_CNT = 16;
    public static int BALLS_CNT = MAX_BALLS_CNT;
	
	/**
	 * Pixel offset of the playfield inside the table image; ball pixel positions are drawn at (x
	 * >> BITS) + TABLE_X_ORIGIN.
	 */
	public static final int TABLE_X_ORIGIN = 12, TABLE_Y_ORIGIN = 12;
	public static final int S_TABLE_W = 94, S_TABLE_H = 173;
	/**
	 * Playfield size in pixels and in fixed point (94 px = 12032 units); cue-ball placement clamps
	 * to these minus R.
	 */
	public static final long TABLE_W = 94L << BITS, TABLE_H = 173L << BITS;

	/**
	 * Pocket size in fixed point and in pixels.
	 */
	public static final long LOSE_SIZE = 8L << BITS;//razmer lunki
	public static final int LOSE_SIZE_INT = 8;//1 razmer lunki
	
	/**
	 * Reference speed for drawing the aiming line: render_game rescales cn/sn by MAX_SPEED /
	 * game_max_speed so the line length does not depend on game_max_speed.
	 */
	public static final int MAX_SPEED = 21;//maksimal skorost

	public static final int BALL_PERCENT = 97;
	public static final int FRIC_PERCENT = 80;
	
	/**
	 * The aiming line is a row of single-pixel dots at i = 1..39, each placed i/MAX_PTS of the way
	 * along the scaled direction vector.
	 */
	public static final int MAX_PTS = 40;//maksimd chislo tochek for risovaniya trayektorii
	public static final int PT_DIST = 1;//rastoyanie mejdu dvumy tochkami
	
	/**
	 * game_state values. Besides these, game_state is -1 after the CPU fires (run_game then starts
	 * playback without waiting for cue animation) and -20 while a menu is shown.
	 */
	public static final int GS_MOVING_BALLS = 0;
	public static final int GS_AIMING = 1;
	public static final int GS_SELECTING_ROTATION = 2;
	public static final int GS_SELECTING_SPEED = 3;
	public static final int GS_MOVING_KEY = 4;
	
	/**
	 * Cue ball is being positioned by hand (or by the CPU after a delay) before a shot.
	 */
	public static final int GS_MOVING_BALL = 5;
	public static final int GS_SELECTING_LOSE = 6;
	public static final int GS_SELECTING_BALL = 7;

	/**
	 * Shot finished; the result message is shown until SOFT1 or the 1.5 s timeout in render_game
	 * moves on.
	 */
	public static final int GS_GET_RESULT = 8;
	public static final int GS_EXIT = 9;
	public static final int GS_CPU = 10;

	/**
	 * Pocket ids. Left pockets are 0,1,2 from top to bottom and right pockets 3,4,5, so the
	 * up/down handlers step within a column by subtracting or adding 1, and left/right map between
	 * the columns.
	 */
	public static final int UR_LOSE = 3;
	public static final int UL_LOSE = 0;
	public static final int DR_LOSE = 5;
	public static final int DL_LOSE = 2;
	public static final int L_LOSE = 1;
	public static final int R_LOSE = 4;

	/**
	 * Scene ids used by scene and m_iQuerySceneId. SCENE_NONE means no scene change is pending in
	 * init_scene.
	 */
	public static final int SCENE_NONE = -1;
	public static final int SCENE_LOGO_GAME = -2;
	public static final int SCENE_LOGO = 0;
	public static final int SCENE_MAIN_MENU = 1;
	public static final int SCENE_GAME = 2;
    public static final int SCENE_HELP =6;
    public static final int SCENE_ABOUT =7;
    public static final int SCENE_EXIT= -3;
	/**
	 * Sub-scenes reached from the settings menu.
	 */
	public static final int SCENE_SET_INP_NAME  = 8;
	public static final int SCENE_SET_DIFF = 9;
	public static final int SCENE_SET_SOUND = 10;
	/**
	 * Game-type selection menus; their items map to game_type values in the keyPressed_Game_Type*
	 * handlers.
	 */
	public static final int SCENE_GAME_SELECT_TYPE = 11;
	public static final int SCENE_GAME_TYPE_HELP_MODE = 12;
	public static final int SCENE_GAME_TYPE_TRAINING = 13;
	public static final int SCENE_GAME_TYPE_MAIN = 14;
	public static final int SCENE_GAME_TYPE_MAIN_R = 15;
	public static final int SCENE_GAME_TYPE_MAIN_A = 16;
	/**
	 * SCENE_HELP_TYPE_RENDER sets up help scrolling for one frame and then switches to
	 * SCENE_HELP_UPDATE, which draws it.
	 */
	public static final int SCENE_HELP_TYPE_RENDER = 17;
	public static final int SCENE_SET_TABLECOLOR = 18;
	public static final int SCENE_HELP_UPDATE = 19;
	/**
	 * Shown once loading has finished, to ask whether sound should be on.
	 */
	public static final int SCENE_TURNSOUNDON = 20;
	/**
	 * Draws a waiting message for a single frame and queues SCENE_GAME, so the slow loading of
	 * game images happens on the next paint, after the message is on screen.
	 */
	public static final int SCENE_WAITING = 100;

	//settings vars
	public static final int CUE_SPEED = 40;
	/**
	 * Shadow geometry constants for ball rendering.
	 */
	public static final int SHADOW_OFFSET = 6;
	public static final int SHADOW_HEIGHT = 4;

	/**
	 * Trajectory line colour per ball idx. Animated balls use entry idx + 9, so idx must stay
	 * below 7 for them to remain inside the 16-entry table.
	 */
	public static final int[] color_tbl = {0xE2C400, 0x9F1261, 0x2B1FD6, 0xDF0000, 0x696969, 0x61C742, 0x802110, 0x2B2424,
			0xEFEFEF, 0xE2C400, 0xDF0000, 0x696969, 0x61C742, 0x802110, 0x9F1261, 0x2B1FD6};

	/**
	 * Sound ids passed to Snd.sndPlay; SND_MAX is their count.
	 */
	public static final int SND_INTRO = 0;
	public static final int SND_WIN = 1;
	public static final int SND_LOSE = 2;
	public static final int SND_CLICK = 3;
	public static final int SND_PRESS = 4;
	public static final int SND_MAX = 5;

	/**
	 * Negative ids for the table colour choices.
	 */
	public static final int T_GREEN = -5;
	public static final int T_RED = -6;
	public static final int T_VIOLET = -7;
	/**
	 * Number of sprite atlas images loaded by R_Init as /m0.png to /m2.png; drawFrame and
	 * drawSubimage index into imgMatrices.
	 */
	public static final int NUMMATRICES = 3;
	public static final int TEXTURE_WH = 55;
	public static final int SHADOW_H = 36;
	public static final int SHADOW_W = 30;
	public static final int SHADOW_W_H = 7;

    /**
     * Singleton set by the constructor; static code such as update_balls and static callers reach
     * the running canvas through it.
     */
    public static C _instance;
	/**
	 * When true, the next GS_MOVING_BALL frame redraws the whole table; render_game clears it
	 * after that first frame so later frames only erase and redraw the cue ball.
	 */
	public static boolean _bFullRepaint = true;	

	/**
	 * Set by run_game once the trajectory calculation has finished; playback starts when the cue
	 * animation has also finished or the shot came from the CPU.
	 */
	public boolean start_moving=false;
	public boolean start_updating_key = false;

	/**
	 * RMS store names; each store holds a single record read back as record id 1.
	 */
	public static final String RS_SETTINGS = "SETTINGS_ENGL";
	public static final String RS_TOURNAMENT = "TOURNAMENT_ENGL";
    public static final String RS_HIGHSCORES = "HIGHSCORE_ENGL";
    /**
     * Free string saved and loaded with the settings record.
     */
    public static String m_bNameChanged="";

	/**
	 * Difficulty index 0..2 from the difficulty menu; at 0 the FIRE key skips spin selection and
	 * goes straight to power selection.
	 */
	public static int m_bGameDifficulty = 1;
	/**
	 * Table colour index; it becomes part of the table image file name "/t" + m_bTableColor +
	 * ".png".
	 */
	public static int m_bTableColor = 0;

	/**
	 * Time at which the CPU state was entered; update_game waits 1000 ms from it before the CPU
	 * shoots.
	 */
	public static long time_render_cpu_state=0l;
	/**
	 * Set by update_game when the cue sprite has returned to rest after a human shot; run_game
	 * waits for it before starting ball playback.
	 */
	public static boolean key_finished_motion = false;
	public static boolean playing_with_cpu = false;
	
	/**
	 * When true, the manually placed cue ball cannot be moved above y = 129 px. init_new_game
	 * turns it off only for game type 10.
	 */
	public static boolean MOVING_BALL_IN_HOUSE = true;
	
	/**
	 * Time the result was shown. Long.MIN_VALUE marks "no result pending": currentTimeMillis()
	 * minus Long.MIN_VALUE wraps to a negative number, so the 1500 ms test in render_game stays
	 * false until a real time is set.
	 */
	public static long game_get_res_time = Long.MIN_VALUE;
	/**
	 * Start time of the cue-ball placement phase; render_game lets the CPU confirm its placement
	 * 500 ms after it.
	 */
	public static long game_get_move_time = Long.MIN_VALUE;
	public static boolean game_tourn_mode = false;
	/**
	 * Current tournament round, 0..8, index into game_opponents; saved with the game type in
	 * RS_TOURNAMENT.
	 */
	public static int game_tourn_place =-1;
	/**
	 * Tutorial mode (game type 16): player 0 always plays and init_game_state always goes straight
	 * to aiming.
	 */
	public static boolean game_help_mode = false;
	/**
	 * While true, render_game draws each active object ball's number over the ball; the 0 key sets
	 * it and releasing keys clears it.
	 */
	public static boolean game_view_num_balls = false;
	public static int game_score_player1 = 0;
	public static int game_score_player2 = 0;
	public static boolean game_win_player1 = false;
	public static boolean game_win_player2 = false;
	public static boolean game_win_tourn = false;
	public static boolean game_draw = false;
	/**
	 * Scale for the cue direction vector: init_new_game sets 10 for game types 3..7 and 21
	 * otherwise.
	 */
	public static int game_max_speed = 15;

	/**
	 * Whether the CPU turn view also highlights the chosen pocket and ball.
	 */
	public static boolean render_cpu_sel_ball_and_lose = false;
	
	/**
	 * Consecutive foul counters per player, 0..2. A third foul wraps the counter to 0 and a clean
	 * shot resets it; render_game_interface draws the count as a frame of img_game_numbers.
	 */
	public static int game_fall_player1 = 0;
	public static int game_fall_player2 = 0;
	
	/**
	 * Ball and pocket fixed for the current shot, -1 when none.
	 */
	public static int game_selected_ball = -1;
	public static int game_selected_lose = -1;
	
	/**
	 * Set by the tutorial's star key to draw the predicted paths; keyPressed clears it on every
	 * key before dispatching.
	 */
	public static boolean draw_trajectories = false;
	
	public static int game_player_active = 0;//0-player; 1-cpu
	
	/**
	 * Starts at -20, the same marker render_scene_menu sets while a menu is shown.
	 */
	public int game_state = -20;
	/**
	 * State to return to when the exit dialog (GS_EXIT) is cancelled.
	 */
	public int game_old_state = GS_AIMING;
	
	/**
	 * Ball positions saved before Update.calc_trajectories. The calculation leaves the balls at
	 * their final positions, so the callers copy these back before playback starts.
	 */
	public static long old_balls_pos[][] = new long[BALLS_CNT][2];
	
	public boolean show_trajectories = false;

	/**
	 * Logo timing flag: the first logo frame records the start time, later frames count 3 s from
	 * it.
	 */
	boolean first_paint = true;
	boolean first_main_menu_visit = true;

	/**
	 * Whether a saved tournament exists; it selects which main-menu item array is shown and how
	 * item indexes map to actions.
	 */
	boolean has_rs_tourn = false;
	
	/**
	 * Current cue sprite position in the power view. key_pos_y grows while power is being chosen,
	 * and its distance from key_pos_y_def becomes the shot speed.
	 */
	int key_pos_x,key_pos_y;
	int key_pos_y_def,key_pos_x_def;
	boolean suspend = false;
	/**
	 * True while a shot is being computed or about to be played; render_game then skips the full
	 * table redraw and keeps sn/cn fixed.
	 */
	boolean calculating_trajectories = false;
	/**
	 * Aiming angle in degrees; it is changed by key holds and is not wrapped.
	 */
	int deg = 0;//ugol
	/**
	 * Cue direction components, scaled by 10 * game_max_speed, or set from the AI's velocity for
	 * CPU shots. debug_time holds the duration of the last trajectory calculation.
	 */
	long sn,cn,debug_time = 0;
	/**
	 * Used for several purposes: ball playback time in scaled units during GS_MOVING_BALLS, the
	 * key-hold start time (game clock) while aiming, and the wall-clock start of the logo screens.
	 */
	long time = 0;

    //cue var
    int speed = 0;

	Thread thread;

    /**
     * Forces one full table redraw at the start of playback before the per-ball erase/redraw
     * begins.
     */
    boolean first_paint_balls = true;
    /**
     * Last drawn pixel position of each ball in fixed point; playback and cue-ball placement erase
     * a 10x11 area there by redrawing that part of the table image.
     */
    long[][] old_pos = new long[BALLS_CNT][2];

	/**
	 * Scene currently drawn and handled; it changes only in init_scene, or directly when returning
	 * to a game from help.
	 */
	int scene;

	// The previous and current scene IDs
	int	prevScene;
	/**
	 * curScene/prevScene actually follow game_state changes in run's loop, not scene.
	 */
	int	curScene = scene;

    /**
     * Images are static so menus and game can release one set and load the other (LoadRes and
     * init_scene) to limit memory.
     */
    public static Image img_logo;
    public static Image img_menu_arrows_MainMenu;
    public static Image img_menu_0;
    public static Image img_menu_1;
    public static Image img_menu_2;
    public static Image img_menu_3;
    public static Image img_menu_4;
    public static Image img_menu_ground;
    public static Image img_menu_curs;
    public static Image img_ball_shadow;

	boolean start_calculation = false;

    public static Image img_arrows_scroll_text;
    public static Image img_Buffer;
    public static Image img_game_table;
    public static Image img_game_ground_text;
    public static Image img_game_cursor_ball;
    public static Image img_game_numbers;
    public static Image img_game_numbers_9;
	Image balls_img;
	Image img_game_big_ball;
	Image balls_matrix_img;
	Image small_balls_img;
	Image img_game_kiy;

	/**
	 * All balls. Index 0 is the cue ball at the start of a rack; RulesAn.bitok_idx names the cue
	 * ball where rules move it, and game type 7 swaps idx values between balls.
	 */
	Ball balls[] = new Ball[BALLS_CNT];

    /**
     * Spin chosen in GS_SELECTING_ROTATION. Each key press cycles a value through 0, -1, 1 (or 0,
     * 1, -1 for the opposite key).
     */
    int rotation_f_b = 0;//-1-down;1-up;0-center
    int rotation_l_r = 0;//-1-left;1-right;0-center
    boolean pressed_up = false, pressed_down = false;
    boolean pressed_left= false, pressed_right = false;

	/**
	 * One opponent per tournament round, so the last round is place 8.
	 */
	public String[] game_opponents = new String[9];

    public String[] m_arrScoreNames = new String[SCORES_COUNT];
	
	/**
	 * Width of the table image; the score panel on the right starts at x = 118.
	 */
	public static final int GAME_TABLE_W = 118;//size of image with game table and cues
	public static final int GAME_TABLE_H = 196;

    private static final int MESSAGE_W = 118;
    private static final int MESSAGE_H = 51;
	/**
	 * Taller message box height used for two-line tournament results: 51 + 9 = 60 px, with the
	 * text lines pushed down by MESSAGE_2H_INDENT.
	 */
	private static final int MESSAGE_2H = MESSAGE_H+9;
    private static final int MESSAGE_2H_INDENT = 10;
    private static final int GROUND_TEXT_W = 60;
    private static final int GROUND_TEXT_H = 43;
    /**
     * Position of the score numbers in the panel; player 2's score is drawn at y = 72.
     */
    private static final int GROUND_TEXT_NUMBERS_X = 138; //in game_table
    private static final int GROUND_TEXT_NUMBERS_Y = 28; //in game_table

    /**
     * Font and layout constants for text in menus and messages.
     */
    public static final int NAME_MAX_SIZE = 5;
    public static final int FNT_MENU_HEIGHT = 8;
    public static final int FNT_MESSAGE_HEIGHT = 13;
    public static final int FNT_MAIN_HEIGHT = 13;
    public static final int TITLE_INDENT = 3;
    private static final int INSCRIPTION_INDENT = 4;
    public static final int MENU_X_INDENT = 4;
    public static final int MENU_TEXT_X_INDENT = MENU_X_INDENT+2;//menu text indent from left
	
	//name writing vars
    private static int enter_matrix_width;
    private static int enter_matrix_height;
    private static int enter_matrix_size;
    private static int enter_matrix_xstep;
    private static int enter_matrix_ystep;
    private static int enter_matrix_x0;
    private static int enter_matrix_y0;
    /**
     * Edit buffer for the player name (88 bytes). keyPressed_ChangeName keeps the text within
     * ENTER_MAXWIDTH pixels, which keeps the length well below this size.
     */
    public static final byte[] enter_text = new byte[W2];
    public static byte enter_length;
    private static final int MENU_TEXTOFFSET_Y = 1;
    private static final int MENU_BAR_X1 = 8;
    /**
     * Width of a menu bar: 176 - 2 * 8 = 160 px, also divided among the columns of the name grid.
     */
    private static final int MENU_BAR_WIDTH = W-2*MENU_BAR_X1;
    public static final int MENU_BOX_Y1 = 20;
    /**
     * Bottom of the menu box: 204 - 20 = 184.
     */
    private static final int MENU_BOX_Y2 = H-20;
    private static final int ENTER_LINE_HEIGHT = 19;
    private static final int ENTER_LINE_TEXT_Y = 40;
    private static final int ENTER_LINE_TEXT_X_INDENT = 10;
    private static final int ENTER_MATRIX_Y1 = 43;
    private static final int MENU_STEP = 15;
    private static final int MENU_BAR_HEIGHT = MENU_STEP;
    private static final int ENTER_MAXWIDTH = 50;
    private static final int ENTER_MAXLENGTH = 30;
    private static int enter_cursorpos, enter_cursorpos_old;
    private static final int MENU_CONTENT_X1 = 15;
    private static final int MENU_CONTENT_X2 = W-MENU_CONTENT_X1;
	public static final int CHAR_DOT = 11;
	public static final int CHAR_MINUS = 10;
    public static final int CONTENT_Y1 = 14;
    /**
     * Lower content edge: 204 - 9 = 195; render_text_menu and render_About divide the 14..195 band
     * into rows.
     */
    public static final int CONTENT_Y2 = H-8-1;
    private static final int MENU_BOX_X1 = 3;
    private static final int MENU_BOX_WIDTH = W-6;
    /**
     * Menu box height: 184 - 20 = 164 px.
     */
    private static final int MENU_BOX_HEIGHT = MENU_BOX_Y2-20;
    //help line
    private static short[] help_linestart;
    public static int help_numlines;
    private static final int HELP_SCROLL_WIDTH = 5;
    private static final int HELP_SCROLL_X= W-HELP_SCROLL_WIDTH;
    public static final int HELP_BOX_WIDTH = MENU_BOX_WIDTH-HELP_SCROLL_WIDTH;
	/**
	 * Help wrap width in pixels: 160 - 5 = 155.
	 */
	private static final int HELP_HSPACE= MENU_BAR_WIDTH-5;
    private static final int HELP_STEP = MENU_STEP;
    private static final int HELP_TEXTOFFSET = 0;
    private static final int HELP_SPACE = MENU_BOX_HEIGHT-8;
    /**
     * Visible help lines: (164 - 8) / 15 = 10.
     */
    public static final int HELP_NUMVISIBLELINES = HELP_SPACE/HELP_STEP;
    private static final int HELP_HEIGHT = HELP_NUMVISIBLELINES*HELP_STEP;
    /**
     * Vertical start of the help text, centred in the menu box: 20 + ((164 - 150) >> 1) = 27,
     * because `-` binds tighter than `>>`.
     */
    private static final int HELP_Y1 = MENU_BOX_Y1+(MENU_BOX_HEIGHT-HELP_HEIGHT>>1);
    private static final int HELP_Y2 = HELP_Y1+HELP_HEIGHT;
    private static final int HELP_X1 = 8;
    private static final int HELP_MARGIN = 2;
    private static final int HELP_WINDOW_X1 = HELP_X1-2;
    private static final int HELP_WINDOW_WIDTH = HELP_HSPACE+4;
    private static final int HELP_WINDOW_X2 = HELP_X1+HELP_WINDOW_WIDTH;
    private static final int HELP_THUMBHEIGHT = 30;
    private static final int HELP_FREESCROLL = HELP_HEIGHT-HELP_THUMBHEIGHT;
    public static boolean menu_modified;
    /**
     * In help, menu_current is the number of lines scrolled and menu_numitems the largest allowed
     * scroll, help_numlines - 10 but never below 0.
     */
    public static int		menu_current, menu_numitems;

	// Buffer
    public static final int	BUFW = W, BUFH = H;

	// Device types
    public static final int DEVICE_STANDARD = 0;
    public static final int DEVICE_3650 = 1;
    public static final int DEVICE_SX1 = 2;
    public static final int DEVICE_MAX = 3;

	// Specify the type of the current device
	public static int device = DEVICE_STANDARD;

	// Supports MIDP 2.0 features?
	public static boolean isMidp2 = true ;
	/**
	 * Read while the class initialises, so M._instance must already exist before C is first used.
	 */
	public static String url=M._instance.getAppProperty("SiteURL");

	/**
	 * With a SiteURL property the main menu gains a top-ten entry, so the settings and highscores
	 * scene ids swap between 4 and 5. Either way neither collides with the other scene ids;
	 * choosing highscores opens the URL and closes the application.
	 */
	public static boolean urlTrue = url != null && isMidp2;
	/**
	 * These two ids are not compile-time constants, so keyPressed and paint test SCENE_SETTINGS
	 * with an if before their switch instead of using a case label.
	 */
	public static final int SCENE_SETTINGS=urlTrue?4:5;
	public static final int SCENE_HIGHSCORES=urlTrue?5:4;
	
	/**
	 * Work ids for a newly started thread; run() reads iTaskId once at entry to decide its job.
	 */
	private static final int TASK_REPAINT = 1;
	public static final int TASK_SOUND = 2;

    /**
     * Must be set before a thread is started; run() copies it and resets it to 0.
     */
    public static int iTaskId = 0;

	/**
	 * _lGameTime is the game clock in ms, advanced only by run_game; _lGameLastTimeMillis and
	 * lTime hold the wall-clock reading of the previous and current tick.
	 */
	long m_TimeLastUpdate;
	long start_time;
	private long _lGameLastTimeMillis;
	private static long _lGameTime;
	private long lTime;

    /**
     * Sets the singleton, switches to full screen, loads the first logo (a failed load leaves it
     * null) and starts the repaint thread. The scene begins as SCENE_LOGO through m_iQuerySceneId.
     */
    public C()
    {
    	_instance = this;
    	setFullScreenMode(true);

        try{img_logo = Image.createImage("/logo.png");}catch(IOException e){}
    	
        // Must come before thread.start(): run() reads iTaskId on the new thread to select the
        // repaint loop.
        iTaskId = TASK_REPAINT;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Puts every ball at rest at its current position as entry 0 of its time table, then gives the
     * cue ball a velocity from the aim (cn, sn) and the power. Update.calc_trajectories consumes
     * this state afterwards.
     */
    public final void prepare_shoot()
    {
		for(int i = 0; i < BALLS_CNT; i++)
		{
			balls[i].time_tbl[0].x = balls[i].x;
			balls[i].time_tbl[0].y = balls[i].y;
			
			balls[i].time_tbl[0].dx = 0;
			balls[i].time_tbl[0].dy = 0;

			balls[i].dx = 0;
			balls[i].dy = 0;
			
			balls[i].moving = false;
			balls[i].time_tbl[0].t = 0;
		}
		
		// Velocity = direction << BITS times speed over 10 * full cue travel. At full power (speed
		// = H - key_pos_y_def, as the CPU uses) this reduces to (cn << 7) / 10, so cn = 150 gives
		// dx = 1920.
		balls[0].dx = (int)((cn << BITS) * speed / (10 * (H-key_pos_y_def)));
		balls[0].dy = (int)((sn << BITS) * speed / (10 * (H-key_pos_y_def)));
		balls[0].time_tbl[0].x = balls[0].x;
		balls[0].time_tbl[0].y = balls[0].y;
		balls[0].time_tbl[0].dx = balls[0].dx;
		balls[0].time_tbl[0].dy = balls[0].dy;

		// Stops render_game from redrawing the table until playback starts.
		calculating_trajectories = true;
    }
    
    /**
     * Moves each active ball to its computed position at the current playback time, but only while
     * that time has not gone past Update.cur_time.
     */
    public final void update_balls()
    {
    	if(time <= Update.cur_time)
		{
			for (int k=0; k<BALLS_CNT; k++)
			{
				if(_instance.balls[k].active)
				_instance.balls[k].update_at_time(time);
			}
		}
    }

    /**
     * Called once per loop tick while the game scene is active. It advances the game clock, starts
     * playback once a shot is ready, steps playback until the computed end time, then evaluates
     * the rules. It also runs a requested trajectory calculation.
     */
    public void run_game()
    {
        lTime = System.currentTimeMillis();
        // Elapsed time is capped at 250 ms and a negative value is treated as 0, so a stall of 2 s
        // advances the game clock by only 250 ms and a backwards system clock never rewinds it.
        int iDT = Math.min(250, (int) (lTime - _lGameLastTimeMillis));
        if (iDT < 0)
            iDT = 0;
        _lGameLastTimeMillis = lTime;
        // The clock stops while the exit dialog is open, which freezes both playback and the
        // key-hold timers.
        if(game_state!= GS_EXIT) 
        _lGameTime +=iDT;

                m_TimeLastUpdate =  getSysTimeScaled();

                // Playback begins once trajectories are ready and either the cue sprite has
                // finished its stroke (human shot) or game_state is -1 (CPU shot, set by
                // update_game).
                if ((_instance.start_moving)&&(key_finished_motion)||(_instance.start_moving)&&(_instance.game_state==-1))
				{
                    Snd.sndPlay(SND_CLICK);
					_instance.calculating_trajectories = false;
					_instance.start_moving = false;
                    _instance. first_paint_balls =true;
					_instance.game_state=GS_MOVING_BALLS;

					// Playback restarts from time 0 measured against a fresh start_time.
					_instance.time = 0;
			start_time =  getSysTimeScaled();
				}
				if(_instance.game_state==GS_MOVING_BALLS)
				{
				    
					// Reaching the computed end time finishes the shot. Balls whose lose field is
					// not -1 ended in a pocket and are removed before the rules run.
					if(_instance.time >= Update.cur_time)
					{
	                    for(int m=0;m<BALLS_CNT;m++)//esli shar upal v lunku
					    {
	                        if(_instance.balls[m].lose!=-1)
	                        
	                        	_instance.balls[m].active = false;
	                        
	                    }
						_instance.game_state=GS_GET_RESULT;
                        // Any exception thrown by rule evaluation is swallowed, and the result
                        // screen is shown anyway.
                        try{
						    get_result();
                            if(game_win_player1)
                                Snd.sndPlay(SND_WIN);
                            if(game_win_player2)
                                Snd.sndPlay(SND_LOSE);
                           }
                            catch (Exception ex)
                            {
                            }
						// Starts the 1500 ms result display timer checked in render_game.
						game_get_res_time = System.currentTimeMillis();
					}
					else
					 {

                        // Elapsed playback time in scaled units, TIME_COEF units per game-clock
                        // millisecond.
                        _instance. time = getSysTimeScaled() - start_time;

						update_balls();
					}
				}

            	// Requested by keyReleased_Game or update_game after they snapshot positions and
            	// call prepare_shoot; the calculation runs here on the game thread, not in the key
            	// handler.
            	if (_instance.start_calculation)
            	{
		            _instance.start_calculation = false;
    			    _instance.debug_time = System.currentTimeMillis();
    			    _instance.calculating_trajectories = true;
    			    Update.calc_trajectories(_instance.balls);
                    // restore the positions saved before the trajectory calculation
                    for (int i =0;i<BALLS_CNT;i++)
                    {
                        _instance.  balls[i].x = old_balls_pos[i][0];
                        _instance.  balls[i].y = old_balls_pos[i][1];
                    }

    			    // Records how long the calculation took.
    			    _instance.debug_time = System.currentTimeMillis() - _instance.debug_time;

                	// Playback is allowed to start on a later tick, once run_game's other
                	// conditions hold.
                	_instance.start_moving = true;
				}
    }
    
    /**
     * Thread body. The repaint loop id runs the main loop until termination; the sound id plays
     * one queued sound and ends.
     */
    public void run()
    {
    	// Reading and clearing the shared id lets each newly started thread pick up the job set
    	// just before its start.
    	int id = iTaskId;
        iTaskId =0;

        switch (id)
        {
	          case TASK_REPAINT:   				
				// Each tick: follow game_state changes, run game logic while in the game scene,
				// paint synchronously, then sleep 10 ms. Exceptions are swallowed so one bad frame
				// does not stop the loop.
				while(!M._bTerminated)
				{
					try
					{
						// Setup the current scene
						if ( this.curScene != this.game_state)
						{
							this.prevScene = this.curScene;
							this.curScene = this.game_state;
						}

						if(scene==SCENE_GAME)
							run_game();
							
						repaint();
						// serviceRepaints blocks until paint has run, so game logic and drawing of
						// one tick do not overlap.
						serviceRepaints();
				    
						Thread.sleep(10);
					}
					catch (Exception e)
					{
					}
				}
                break;
       
            case TASK_SOUND:
                // Plays the sound queued in Snd.iPendingSound and marks the queue empty with -1.
                Snd.sndPlayImmediate(Snd.iPendingSound);
                Snd.iPendingSound = -1;
                break;

            default:
	            break; 
        }

    }


	protected void showNotify()
	{
		super.showNotify();
	}

	protected void hideNotify()
	{
		super.hideNotify();
	}


    /**
     * Stores the game type and tournament round as two ints in a single record. The store is
     * deleted first so the new record is the only one and gets id 1, which load_tournament reads.
     */
    public static void save_tournament()
    {
		try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
		    dos.writeInt(game_type);
            dos.writeInt(game_tourn_place);

            Utils.deleteRS(RS_TOURNAMENT);
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore(RS_TOURNAMENT, true);
                // Failures are only logged; the tournament may then not be saved.
                rs.addRecord(baos.toByteArray(), 0, baos.size());
            } catch (RecordStoreException e1) {
                e1.printStackTrace();
            }
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
    
    /**
     * Restores game_type and game_tourn_place from record 1 if the store exists; on a missing
     * store or read error both keep their current values.
     */
    public static void load_tournament()
    {
		if (Utils.hasRS(RS_TOURNAMENT)) {

			RecordStore rs = null;
			try {
				rs = RecordStore.openRecordStore(RS_TOURNAMENT, false);
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				game_type = dis.readInt();
				game_tourn_place = dis.readInt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Reads settings in exactly the order saveSettings writes them: name length byte, name bytes,
     * sound flag, UTF string, difficulty int, colour int. Without a store, the name defaults to
     * the T_PLAYER1 text.
     */
    public final void loadSettings() {
        if (Utils.hasRS(RS_SETTINGS)) {

            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore(RS_SETTINGS, false);
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				PlayerName_length = dis.readByte();
                // Reads up to PlayerName_length bytes; ArrPlayerName (88 bytes) must be at least
                // that long.
                dis.read(ArrPlayerName, 0, PlayerName_length);
                Snd._bEnabled = dis.readBoolean();
                m_bNameChanged=dis.readUTF();
                m_bGameDifficulty = dis.readInt();
                m_bTableColor = dis.readInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
		else
		{
			PlayerName_length = copyText(Texts.T_PLAYER1, ArrPlayerName);
            enter_length = PlayerName_length;
		}
    }

    /**
     * Serialises the settings and replaces RS_SETTINGS with a single record. The field order must
     * stay in step with loadSettings.
     */
    public final void saveSettings() {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
          	dos.writeByte(PlayerName_length);
            dos.write(ArrPlayerName, 0, PlayerName_length);
            dos.writeBoolean(Snd._bEnabled);
            dos.writeUTF(m_bNameChanged);
            dos.writeInt(m_bGameDifficulty);
            dos.writeInt(m_bTableColor);

            Utils.deleteRS(RS_SETTINGS);
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore(RS_SETTINGS, true);
                rs.addRecord(baos.toByteArray(), 0, baos.size());
            } catch (RecordStoreException e1) {
                e1.printStackTrace();
            }
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
   
   /**
    * Cue-ball placement step in pixels; update_game grows it while searching for a free spot and
    * resets it to step_def after each move.
    */
   int step_def=1;
   int step=step_def;

   /**
    * Set during a placement search when the candidate spot overlaps another ball.
    */
   boolean not_moving=false;//2balls
   boolean finding=true;

   boolean moving_left=false;//pressed the button to move the ball if true then moving
   boolean moving_right=false;
   boolean moving_up=false;
   boolean moving_down=false;
   /**
    * Game-clock time when a placement arrow key was pressed; longer holds make the placement step
    * grow faster.
    */
   long time_move_bit=Long.MIN_VALUE;

    /**
     * Handles a key press during a game: result confirmation, shot-phase transitions on FIRE, the
     * exit dialog on SOFT2, arrow-key aiming, ball/pocket selection, spin and placement, and the
     * star and 0 keys. Arrow keys are ignored while the CPU is playing.
     */
    protected void keyPressed_Game(int a_iKeyCode)
    {
    	 // Each key that matches the next entry of the cheat sequence advances curCheat;
    	 // completing all five sets game_win_player1, and any other key restarts the sequence.
    	 if (isKeyPressed(a_iKeyCode,cheat[curCheat])) {
            if (curCheat < cheat.length - 1) {
                curCheat++;
            } else {
                curCheat = 0;
                game_win_player1 = true;
            }
        } else {
            curCheat = 0;
        }   

        if (isKeyPressed(a_iKeyCode,KT_SOFT1))
        {
            switch (game_state)
            {

                // A drawn game saves the tournament position and returns to the main menu.
                case GS_GET_RESULT:
                	if(game_draw)
					{
						save_tournament();
						m_iQuerySceneId = SCENE_MAIN_MENU;
						return;
					}
                	if (game_win_player1)
					{
						if(game_tourn_mode)
						{
							// A tournament win below the last round (places 0..7) advances the
							// round, saves it, racks a new game and goes to cue-ball placement.
							if(game_tourn_place<game_opponents.length-1)
							{
								game_tourn_place++;
								save_tournament();
								init_new_game();
								_bFullRepaint = true;
								game_state = GS_MOVING_BALL;
								game_get_move_time = System.currentTimeMillis();
							}
							else
							{
								// After the last round, the first press shows the tournament win
								// and deletes the saved tournament; the next press returns to the
								// main menu.
								if(game_win_tourn)
								{
									m_iQuerySceneId=SCENE_MAIN_MENU;
									return;
								}
								game_win_tourn = true;
								Utils.deleteRS(RS_TOURNAMENT);
							}
							return;
						}
						game_win_player1 = false;
						m_iQuerySceneId=SCENE_MAIN_MENU;
					}

                	if (game_win_player2)//end game
					{
						game_win_player1 = false;
						m_iQuerySceneId=SCENE_MAIN_MENU;
					}

					// Foul counters run 0, 1, 2 and a third foul wraps to 0; for example, a player
					// at 2 who fouls again goes back to 0. A clean shot resets the shooter's
					// counter.
					if (RulesAn.foul)
					{
						if(game_player_active == 0)
						{
							if(game_fall_player1<2)
								game_fall_player1++;
							else
                    			game_fall_player1 = 0;
						}
						else
						{
							if(game_fall_player2<2)
								game_fall_player2++;
							else
                    			game_fall_player2 = 0;
						}
					}
					else
					{
						if(game_player_active == 0)
							game_fall_player1 = 0;
						else
							game_fall_player2 = 0;
					}	
					
					if(RulesAn.place_bitok)
					{
						place_bitok();
					}

					if(RulesAn.change_player)
					{
						// Switches turns. Except in game types 7, 10 and 11, balls recorded as
						// pocketed on this shot are put back on the table.
						game_player_active = game_player_active == 0?1:0;
						if(!(game_type==7)&&!(game_type==10)&&!(game_type==11))
                        {
                             place_balls();
                        }
					}
						
					// If the cue ball must be placed, the game enters hand placement with a full
					// redraw and a fresh placement timer; otherwise init_game_state chooses the
					// next phase.
					if(RulesAn.place_bitok)
					{
						place_bitok();
						_bFullRepaint = true;
						game_state = GS_MOVING_BALL;
						game_get_move_time = System.currentTimeMillis();
						
					}
                    else init_game_state();
                	break;
                case GS_EXIT:
                	game_state = -20;
                	if(game_tourn_mode)
                		save_tournament();
                    m_iQuerySceneId =SCENE_MAIN_MENU;
                	break;

                default:
                	break;
            }
        }
        if (isKeyPressed(a_iKeyCode,KT_FIRE))
        {
        	switch(game_state)
        	{
        		
        		// FIRE in aiming locks the direction and resets the cue sprite to its rest height
        		// before power selection.
        		case GS_AIMING:
					pressed_up = pressed_down = pressed_left= pressed_right = false;
					key_pos_y = key_pos_y_def;
        			if(m_bGameDifficulty>0)
        				game_state = GS_SELECTING_ROTATION;
        			else
        				game_state = GS_SELECTING_SPEED;
					break;

				case GS_SELECTING_ROTATION:
					game_state = GS_SELECTING_SPEED;
					break;
					
				case GS_MOVING_BALL:
					init_game_state();
					break;
					
				case GS_SELECTING_LOSE:
				
	        		// The highlighted pocket becomes the called pocket. Game type 11 then aims
	        		// directly; other types preselect the lowest-numbered active object ball and
	        		// go to ball selection. If no object ball is active, the state stays
	        		// unchanged.
	        		game_selected_lose = game_num_sel_lose;
	        		if(game_type==11)
					{
						game_state = GS_AIMING;
						break;
					}
					for(int i=1;i<=15;i++)
	        		{
	        			if(balls[i].active)
	        			{
	        				game_num_sel_ball = i;
	        				game_state = GS_SELECTING_BALL;
	        				return;
	        			}
	        		}
					break;
				case GS_SELECTING_BALL:

					// In game types other than 7 the highlighted ball becomes the called ball. In
					// type 7 it trades position and idx with the cue ball before aiming.
					if (!(game_type==7))
					{
						game_selected_ball = game_num_sel_ball;
						game_state = GS_AIMING;
					}
					else
                    {
                        // swap the cue ball with the selected ball
                        game_selected_ball = game_num_sel_ball;
	        		    long x = balls[RulesAn.bitok_idx].x;
	        		    long y = balls[RulesAn.bitok_idx].y;
	        		    int id = balls[RulesAn.bitok_idx].idx;
	        		    balls[RulesAn.bitok_idx].x = balls[game_selected_ball].x;
	        		    balls[RulesAn.bitok_idx].y = balls[game_selected_ball].y;
                        balls[RulesAn.bitok_idx].idx = _instance.balls[game_selected_ball].idx;
	        		    balls[game_selected_ball].x = x;
	        		    balls[game_selected_ball].y = y;
                        balls[game_selected_ball].idx = id;
                        game_state = GS_AIMING;
                    }

					break;
        		default:
        			break;
        	}
        }
		if (isKeyPressed(a_iKeyCode,KT_SOFT2))
		{

            // Once a game has been won, SOFT2 does nothing on the result screen so the win can
            // only be confirmed with SOFT1.
            if ((game_state == GS_GET_RESULT) && (game_win_player1 || game_win_player2)) return;

			switch(game_state)
			{
                // SOFT2 opens the exit dialog from any state and remembers the state to return to.
                // During playback the held aiming keys are also cleared.
                case GS_MOVING_BALLS:
					game_old_state = game_state;
					game_state = GS_EXIT;
                    pressed_down = pressed_up = pressed_right = pressed_left = false;
					break;
				case GS_EXIT:
					// Cancelling the exit dialog forces a full redraw of table and balls before
					// restoring the previous state.
					first_paint_balls=true;
					_bFullRepaint = true;
					game_state = game_old_state;
					break;
				default:
					game_old_state = game_state;
					game_state = GS_EXIT;
					break;

			}
		}
        if(isKeyPressed(a_iKeyCode,KT_FIRE)||isKeyPressed(a_iKeyCode,KT_SOFT1))
            game_view_num_balls = false;
		// While the CPU is active no human key below this point is handled.
		if(playing_with_cpu && game_player_active == 1) return;//CPU
        if (isKeyPressed(a_iKeyCode,KT_UP))
        {
        	if(game_state == GS_MOVING_BALL)
			{
				moving_up = true;
				time_move_bit = getSysTime();
			}
        	// Moves the ball cursor to the next higher active index, wrapping to the lowest index
        	// (0 in type 7, else 1). When the search runs past the end of the array, the exception
        	// is caught and the lowest active ball is chosen instead.
        	if(game_state == GS_SELECTING_BALL)//selection of ball
            {
                try
                {
        			// Example: from ball 14 with 15 inactive, step 2 reaches 16, which resets the
        			// cursor to 1 with step 0, and the loop then accepts ball 1 if it is active.
        			int step = 1;
                	while(!balls[game_num_sel_ball + step].active || game_num_sel_ball + step == 16)
        			{
        				step++;
        				if(game_num_sel_ball + step  > 15)
        				{
                            game_num_sel_ball = game_type==7?0:1;
        					step = 0;
        				}
        			}
        			game_num_sel_ball += step;
        		}
        		catch(Exception e)
        		{
        			int i = game_type==7?0:1;
        			while(!balls[i].active)
					{
						i++;
					}
        			game_num_sel_ball = i;
        		}
        	}
        	
        	if(game_state == GS_SELECTING_LOSE)//selection of lose
        	{
				// Moves up within the current pocket column: L to UL, DL to L, R to UR and DR to
				// R; top pockets stay put.
				if(game_num_sel_lose == L_LOSE || game_num_sel_lose == DL_LOSE || game_num_sel_lose == R_LOSE || game_num_sel_lose == DR_LOSE)
					game_num_sel_lose--;	
        	}

            if(game_state == GS_AIMING)
            {
                // The angle itself changes in render_game, which reads how long the key has been
                // held from this game-clock timestamp.
                pressed_up = true;
                time = getSysTime();
            }
			else
			if(game_state == GS_SELECTING_ROTATION)
			{
				// Up cycles back spin through 0, -1, 1, 0.
				if(rotation_f_b == 0)
					rotation_f_b = -1;
				else
				if(rotation_f_b == -1)
					rotation_f_b = 1;
				else
				if(rotation_f_b == 1)
					rotation_f_b = 0;
			}
	
		}

        if (isKeyPressed(a_iKeyCode,KT_DOWN))
        {
        	if(game_state == GS_MOVING_BALL)
			{
				moving_down = true;
				time_move_bit = getSysTime();
			}
        	if(game_state == GS_SELECTING_BALL)//selection of ball
            {
                try
                {
        			int step = 1;
                	// Mirror of the up search: the next lower active index, wrapping to 15;
                	// running below index 0 is caught and the highest active ball is chosen.
                	while(!balls[game_num_sel_ball - step].active || game_num_sel_ball - step < (game_type==7?0:1))
        			{
        				step++;
        				if(game_num_sel_ball - step < (game_type==7?0:1))
        				{
        				 	game_num_sel_ball = 15;
        					step = 0;
        				}
        			}
        			game_num_sel_ball -= step;
        		}
        		catch(Exception e)
        		{
        			e.printStackTrace();
        			int i = 15;
        			while(!balls[i].active)
					{
						i--;
					}
        			
        			game_num_sel_ball = i;
        		}
        	}

        	if(game_state == GS_SELECTING_LOSE)//selection of lose
        	{
				// Moves down within the current pocket column: UL to L, L to DL, UR to R and R to
				// DR.
				if(game_num_sel_lose == UL_LOSE || game_num_sel_lose == L_LOSE || game_num_sel_lose == UR_LOSE || game_num_sel_lose == R_LOSE)
					game_num_sel_lose++;	
        	}
            if(game_state == GS_AIMING)
            {
                pressed_down = true;
                time = getSysTime();
            }
            else
			if(game_state == GS_SELECTING_ROTATION)
			{
				if(rotation_f_b == 0)
					rotation_f_b = 1;
				else
				if(rotation_f_b == -1)
					rotation_f_b = 0;
				else
				if(rotation_f_b == 1)
					rotation_f_b = -1;
			}

        }

        if(isKeyPressed(a_iKeyCode,KT_LEFT))
        {
        	if(game_state == GS_MOVING_BALL)
			{
				moving_left = true;
				time_move_bit = getSysTime();
			}
        	if(game_state == GS_SELECTING_LOSE)//selection of lose
        	{
				if(game_num_sel_lose == UR_LOSE)game_num_sel_lose = UL_LOSE;
				if(game_num_sel_lose == R_LOSE)game_num_sel_lose = L_LOSE;
				if(game_num_sel_lose == DR_LOSE)game_num_sel_lose = DL_LOSE;
			}
            if(game_state == GS_AIMING)
            {
                // A press turns the aim by 1 degree at once; holding the key keeps turning it in
                // render_game.
                deg-= 1;
                pressed_left = true;
                time = getSysTime();
            }
			else
			if(game_state == GS_SELECTING_ROTATION)
			{
				if(rotation_l_r == 0)
					rotation_l_r = -1;
				else
				if(rotation_l_r == -1)
					rotation_l_r = 1;
				else
				if(rotation_l_r == 1)
					rotation_l_r = 0;
					
				// The cue sprite is shifted 2 px sideways per unit of side spin so the chosen spin
				// is visible.
				key_pos_x = key_pos_x_def + rotation_l_r*2;
			}                      
        }
        if(isKeyPressed(a_iKeyCode,KT_RIGHT))
        {
        	if(game_state == GS_MOVING_BALL)
			{	
				moving_right = true;
				time_move_bit = getSysTime();
			}
            if(game_state == GS_SELECTING_LOSE)//selection of lose
        	{
				if(game_num_sel_lose == UL_LOSE)game_num_sel_lose = UR_LOSE;
				if(game_num_sel_lose == L_LOSE)game_num_sel_lose = R_LOSE;
				if(game_num_sel_lose == DL_LOSE)game_num_sel_lose = DR_LOSE;
        	}
            if(game_state == GS_AIMING)
            {
                deg+= 1;
                pressed_right = true;
                time = getSysTime();
            }
			else
			if(game_state == GS_SELECTING_ROTATION)
			{
				if(rotation_l_r == 0)
					rotation_l_r = 1;
				else
				if(rotation_l_r == -1)
					rotation_l_r = 0;
				else
				if(rotation_l_r == 1)
					rotation_l_r = -1;
					
				key_pos_x = key_pos_x_def + rotation_l_r*2;
			}

        }
        if(a_iKeyCode == KEY_NUM0)
        {
        	// Ball numbers are shown only while the balls are at rest and the player can act.
        	if(game_state != GS_MOVING_BALLS && game_state != GS_CPU && game_state != GS_GET_RESULT)
        		game_view_num_balls = true;
        }
		// In the tutorial (game type 16), the star key computes where a shot in the current aim
		// direction would send every ball without playing it. Positions are restored, pocket marks
		// on active balls are cleared, and the paths are drawn from the time tables.
		if(a_iKeyCode == KEY_STAR && game_type == 16 && game_state == GS_AIMING)//help mode
		{
			for(int i=0;i<BALLS_CNT;i++)
			{
				balls[i].time_tbl[0].x = balls[i].x;
				balls[i].time_tbl[0].y = balls[i].y;

				balls[i].time_tbl[0].dx = 0;
				balls[i].time_tbl[0].dy = 0;
				balls[i].time_tbl[0].dx = 0;
				balls[i].dy = 0;
				balls[i].dx = 0;
				balls[i].time_tbl[0].t = 0;
		
				balls[i].moving = false;
			}
			
			// Fixed power: the cue velocity is the direction << BITS divided by 10, the same as a
			// full-power shot in prepare_shoot.
			balls[0].dx = (int)(cn << BITS) / 10;
			balls[0].dy = (int)(sn << BITS) / 10;
			balls[0].time_tbl[0].x = balls[0].x;
			balls[0].time_tbl[0].y = balls[0].y;
			balls[0].time_tbl[0].dx = balls[0].dx;
			balls[0].time_tbl[0].dy = balls[0].dy;
			calculating_trajectories = true;
			for(int i=0;i<BALLS_CNT;i++)
			{
				old_balls_pos[i][0] = balls[i].x;
				old_balls_pos[i][1] = balls[i].y;
			}
				
			Update.calc_trajectories(_instance.balls);
			for (int i =0;i<BALLS_CNT;i++)
            {
                balls[i].x = old_balls_pos[i][0];
                balls[i].y = old_balls_pos[i][1];
				if(balls[i].active)
					balls[i].lose = -1;
            }
			calculating_trajectories = false;
			draw_trajectories = true;
		}

		// In any non-tutorial game, while the player is aiming or choosing and no one has won, the
		// star key opens the rules help for the current game type. play_view marks that help
		// should return to this game.
		if(a_iKeyCode == KEY_STAR && game_state!=GS_MOVING_BALLS && game_state!= GS_MOVING_KEY && game_state!= GS_SELECTING_SPEED && game_state!= GS_SELECTING_ROTATION&&game_state!=GS_MOVING_BALL&&game_type!=16&&!game_win_player1&&!game_win_player2&&!game_win_tourn&&!game_draw)
        {
            play_view=true;
            m_iQuerySceneId = SCENE_HELP_TYPE_RENDER;
            m_iQuerySceneIdHelpText=game_type;
        }
   }
   
   /**
    * True while help was opened from a running game; it chooses the soft-key labels in render_Help
    * and the return path in keyPressed_Help_Type.
    */
   public static boolean play_view=false;
   public boolean to_point = true;
   public boolean can_place = true;
   public boolean placed = false;
   public int pl_point = 0;
   /**
    * load_phase counts loading steps in render_logo_game; load_startingphase is the phase the
    * progress bar starts from.
    */
   public static int load_phase;
   private static long load_time;
   private static boolean load_gamelogoshown;
   public static int load_startingphase;
   public static final int MAIN_LOWERSIZE = 21;


   /**
    * Puts the cue ball back on the centre line, trying y = 129 px first, then 134, 139 ... down to
    * 164; after that it continues 124, 119 ... upward. A spot is free when no active ball lies
    * within D on both axes. old_pos is updated as well so the next placement frame erases the
    * right area.
    */
   public void place_bitok()
   {
   	   placed = false;
   	   pl_point = 0;
   	   int inv = 1;
   	   // can_place is a field and must be true on entry; every path through this method leaves it
   	   // true.
   	   while(!placed)
   	   {
   	   		for(int k=0;k<=balls.length-1;k++)
			{
			 	if(balls[k].active)
			 	{
			 		if((Math.abs(balls[k].x - TABLE_W/2)<D) && (Math.abs(balls[k].y - ((129-5*pl_point)<<BITS)) < D))
					{
						can_place = false;
    				}
    			}
			}
    		if(can_place)
    		{
    			balls[RulesAn.bitok_idx].active=true;
    			balls[RulesAn.bitok_idx].lose = -1;
				balls[RulesAn.bitok_idx].x = TABLE_W/2;
				balls[RulesAn.bitok_idx].y = (129-5*pl_point)<<BITS;
				old_pos[RulesAn.bitok_idx][0] = TABLE_W/2;
				old_pos[RulesAn.bitok_idx][1] = (129-5*pl_point)<<BITS;
                placed = true;
    		}
    		else
    		{
    			// pl_point counts down to -7 (y = 164 px), then jumps to 0 and the direction
    			// reverses, so the next try is pl_point 1 (y = 124 px).
    			if(pl_point==-7)
    			{
             pl_point=0;
             inv = -1;
            }
    			pl_point-=inv;
    			can_place = true;
			}
        }
    }

   /**
    * For each ball recorded in Update.balls_in_loses (entry not -1), puts the ball back on the
    * centre line near y = 43 px, trying 43, 38 ... 8, then 48, 53 ..., and makes it active and not
    * pocketed. Array index i is taken to be the same ball in balls and balls_in_loses.
    */
   public void place_balls()
   {
        pl_point = 0;  
        for (int i=1;i<= Update.balls_in_loses.length-1;i++)
        {    
        	can_place = true;
            pl_point = 0;    
            placed = false;
            int inv = 1;
				if(Update.balls_in_loses[i] != -1 && to_point)
				{
				while(!placed)
				 {

					for(int k=0;k<=balls.length-1;k++)
					{
			    			if(balls[k].active)
			     			{
			     				if((Math.abs(balls[k].x - TABLE_W/2)<D) && (Math.abs(balls[k].y - ((43-5*pl_point)<<BITS)) < D))
			     				{
			         				can_place = false;
			     				}
			       			}
					}
			    	if(can_place)
			    	{
			        	balls[i].active=true;
			        	balls[i].lose = -1;
						balls[i].x = TABLE_W/2;
			         	balls[i].y = (43-5*pl_point)<<BITS;
			         	placed = true;
					}
			    	else
					{
			        	// After pl_point 7 (y = 8 px) the search restarts at 0 and moves the other
			        	// way, so the next try is y = 48 px.
			        	if(pl_point==7)
			        	{
			             pl_point=0;
			             inv = -1;
			            }

						pl_point+=inv;
			    		can_place = true;
					}
		 		}
		 		placed = false;
		 		}
            
			}
	}

    /**
     * Handles key releases in a game: stops held aiming or placement movement, fires the shot when
     * FIRE or SOFT1 is released during power selection, and hides ball numbers when 0 is released.
     */
    protected void keyReleased_Game(int key)
    {
        if(isKeyPressed(key,KT_FIRE)||isKeyPressed(key,KT_SOFT1))
            game_view_num_balls = false;
        if (isKeyPressed(key,KT_RIGHT))
        {
			if(game_state == GS_AIMING)
            	pressed_right = false;
          	if(game_state == GS_MOVING_BALL)
            	moving_right = false;
		}

        if (isKeyPressed(key,KT_LEFT))
        {
			if(game_state == GS_AIMING)
            	pressed_left = false;
            if(game_state == GS_MOVING_BALL)
            	moving_left = false;
        }

        if (isKeyPressed(key,KT_UP))
        {
        	if(game_state == GS_AIMING)
            	pressed_up = false;
        	if(game_state == GS_MOVING_BALL)
            	moving_up = false;
        }

        if (isKeyPressed(key,KT_DOWN))
        {
        	if(game_state == GS_AIMING)
            	pressed_down = false;
        	if(game_state == GS_MOVING_BALL)
            	moving_down = false;
        }
        
        if((isKeyPressed(key, KT_SOFT1) || isKeyPressed(key, KT_FIRE)) && game_state == GS_SELECTING_SPEED)
        {
        	// Releasing the key starts the cue sprite's return stroke, animated by update_game.
        	game_state = GS_MOVING_KEY;
        	
        	speed = key_pos_y-key_pos_y_def;
        	// Power is the pull distance in pixels, raised to at least 5; a pull of 3 px shoots
        	// with speed 5.
        	if (speed<5) speed = 5;
			
			// Positions are saved before prepare_shoot and the calculation, which moves the balls
			// to their final spots.
			for(int i=0;i<BALLS_CNT;i++)
			{
				old_balls_pos[i][0]=balls[i].x;
				old_balls_pos[i][1]=balls[i].y;
			}
			prepare_shoot();
			// The calculation itself runs on the game thread in run_game.
			start_calculation=true;
			key_finished_motion = false;
        }

        if (key == KEY_NUM0)
        {
        	game_view_num_balls = false;
        	_bFullRepaint = true;
        }
		
	}


    /**
     * Entry point for key presses. Codes are made positive so that negative platform codes compare
     * against the positive constants in KEYS, and drawn trajectories are hidden on any key. The
     * settings scene is tested before the switch because its id is not a compile-time constant.
     */
    protected void keyPressed(int key) {
        key = Math.abs(key);

        super.keyPressed(key);
        draw_trajectories = false;
        if (scene == SCENE_SETTINGS) {
            keyPressed_Settings(key);
            return;
        }

        switch (scene) {
            case SCENE_EXIT:
                // On the exit confirmation, SOFT2 returns to the menu and SOFT1 ends the
                // application.
                if(key==KEY_SOFTKEY2)
                    m_iQuerySceneId=SCENE_MAIN_MENU;
                if (key == KEY_SOFTKEY1)
                {
                     M._bTerminated = true;
                     M._instance.destroyApp(true);
                }
                break;
            case SCENE_MAIN_MENU:
                keyPressed_MainMenu(key);
                break;
            case SCENE_GAME:
                keyPressed_Game(key);
                break;
            case SCENE_HELP:
                keyPressed_Help(key);
                break;
            case SCENE_ABOUT:
                keyPressed_About(key);
                break;
            case SCENE_SET_INP_NAME:
                keyPressed_ChangeName(key);
                break; 
            case SCENE_SET_DIFF:
                keyPressed_Set_Diff(key);
                break;
            case SCENE_SET_SOUND:
                keyPressed_Sett_Snd(key);
                break;
            case SCENE_GAME_SELECT_TYPE:
                keyPressed_Game_Type(key);
            break;
            case SCENE_GAME_TYPE_TRAINING:
                keyPressed_Game_Type_Tr(key);
            break;
            case SCENE_GAME_TYPE_MAIN:
                keyPressed_Game_Type_Main(key);
            break;
            case SCENE_GAME_TYPE_MAIN_R:
                keyPressed_Game_Type_R(key);
            break;
            case SCENE_GAME_TYPE_MAIN_A:
                keyPressed_Game_Type_A(key);
            break;
            case SCENE_HELP_TYPE_RENDER:
            case SCENE_HELP_UPDATE:
                keyPressed_Help_Type(key);
                break;
            case SCENE_SET_TABLECOLOR:
                keyPressed_Set_TableColor(key);
                break;
            case SCENE_TURNSOUNDON://sound turn on
                // The sound question answers by setting Snd._bEnabled and continuing to the main
                // menu.
                if(key == KEY_SOFTKEY1)
                {
                    Snd._bEnabled = true ;
                 	m_iQuerySceneId = SCENE_MAIN_MENU;   
                }
                if(key == KEY_SOFTKEY2)
                {
                	Snd._bEnabled = false;
                 	m_iQuerySceneId = SCENE_MAIN_MENU;  
				}
                break;
            default:
                break;
        }
    }

    /**
     * Key releases are routed only for the main menu, the game and help; other scenes ignore them.
     */
    protected void keyReleased(int key) {
        key = Math.abs(key);

        super.keyReleased(key);
        switch (scene) {
            case SCENE_MAIN_MENU:
                keyReleased_MainMenu(key);
                break;
            case SCENE_GAME:
                keyReleased_Game(key);
                break;
            case SCENE_HELP_TYPE_RENDER:
            case SCENE_HELP_UPDATE:
                keyReleased_Help_Type(key);
                break;
            default:
                break;
        }

    }

    protected void keyRepeated(int keyCode) {
        super.keyRepeated(keyCode);
    }
	
	/**
	 * Draws one game frame. The full table, balls and optional trajectory paths are drawn first
	 * when a full redraw applies; then each game_state adds its overlay (moving balls, aim line,
	 * cue power view, placement, selection cursors, result message, exit dialog or CPU aim), and
	 * ball numbers are drawn last if requested. It is synchronized and may also advance the game
	 * after a shown result.
	 */
	public final synchronized void render_game(Graphics g)
	{

        int ok=Texts.T_ACCEPT;
        int menu=Texts.T_MENU;
        if(game_state==GS_GET_RESULT)
        {
            menu=Texts.T_BACK;
        }
		
        // A full redraw is skipped during a shot calculation and during playback, and during
        // cue-ball placement except on its first frame; those phases erase and redraw only around
        // moving balls.
        if (!calculating_trajectories && game_state!=GS_MOVING_BALLS && (game_state!=GS_MOVING_BALL || _bFullRepaint))
        {
            
        	render_game_interface(g,false);

			// While aiming, the balls are drawn in the GS_AIMING case below instead.
			if(game_state!=GS_AIMING && !calculating_trajectories)
			for(int i=0;i<BALLS_CNT;i++)
			{
				if(balls[i].active)
				{
        			balls[i].render_shadow(g);
					balls[i].render(g);
				}
			}
			if (draw_trajectories)
            {   
            	g.setClip(0,0,W,H);
            	for(int j=0;j<BALLS_CNT;j++)
            	for(int i=0;i<balls[j].cur_contr_pt&&i<=4;i++)
            	{
            		if(balls[j].active)
            		{
            			if(!balls[j].animated)
            				g.setColor(color_tbl[balls[j].idx]);
        				else
        					g.setColor(color_tbl[balls[j].idx + 9]);
						g.drawLine((int)(balls[j].time_tbl[i].x >> BITS) + TABLE_X_ORIGIN,(int)(balls[j].time_tbl[i].y >> BITS) + TABLE_Y_ORIGIN,(int)(balls[j].time_tbl[i+1].x >> BITS) + TABLE_X_ORIGIN,(int)(balls[j].time_tbl[i+1].y >> BITS) + TABLE_Y_ORIGIN);
        			}
            	}
            }
            
		}
		int x = 0;
		int y = 0;
		int idx;
		switch(game_state)
		{ 	
				case GS_MOVING_BALLS:
					// SOFT1 shows nothing (-1) while balls move; SOFT2 shows the menu label.
					render_cmd(g,-1,menu);
        			
					if(first_paint_balls)
					{
						first_paint_balls=false;
						render_game_interface(g,false);
					}

                     // Erasing every ball's old area before drawing any ball keeps one ball's
                     // erase rectangle from wiping a neighbour that has just been drawn.
                     for(int i=0;i<BALLS_CNT;i++)
                     {
                         // The 10x11 px area around the old centre is restored by drawing the
                         // table image clipped to that area.
                         g.setClip((int)(old_pos[i][0] >> BITS) - 5 + TABLE_X_ORIGIN,(int)(old_pos[i][1] >> BITS) - 5 + TABLE_Y_ORIGIN,10,11);
                         g.drawImage(img_game_table,0,0, 0);
		    			 old_pos[i][0] = balls[i].x;
		    			 old_pos[i][1] = balls[i].y;
                     }

					for(int i=0;i<BALLS_CNT;i++)
						if(balls[i].active)
						{
							balls[i].render_shadow_at_pt(old_pos[i][0], old_pos[i][1], g);
			    			balls[i].render_at_pt(old_pos[i][0], old_pos[i][1], g);
						}
					break;	

				case GS_AIMING:
					render_cmd(g,-1,menu);
					// Holding left or right turns 1 degree per frame during the first second and 4
					// degrees per frame after; up and down turn 6 and then 12 degrees per frame.
					if(pressed_right)
					{
						if(getSysTime() - time <= 1000)
							deg+=1;
							else deg+=4;
					}
					if(pressed_left)
					{
						if(getSysTime() - time <= 1000)
							deg-=1;
						else deg-=4;
					}
					if(pressed_up)
					{
						if(getSysTime() - time <= 1000)
							deg+=6;
						else deg+=12;
					}
					if(pressed_down)
					{
						if(getSysTime() - time <= 1000)
							deg-=6;
						else deg-=12;
					}
					
					// The direction is frozen while a calculation is pending so the drawn aim
					// matches the shot being computed.
					if(!calculating_trajectories)
					{
						sn = -Utils.sinMulN(Utils.D2Rad(deg) + Utils.D90, 10*game_max_speed);
						cn = Utils.sinMulN(Utils.D2Rad(deg) + Utils.D180, 10*game_max_speed);
					}
					// The aim line length is normalised to MAX_SPEED: with game_max_speed 10, cn1
					// = cn * 21 / 10, so both speed settings draw lines of the same length.
					long cn1 = cn * MAX_SPEED / game_max_speed;
					long sn1 = sn * MAX_SPEED / game_max_speed;
					
					if(!calculating_trajectories)
					{
						for(int i=0;i<BALLS_CNT;i++)
						{
							if(balls[i].active)
							{
		        				balls[i].render_shadow(g);
								balls[i].render(g);
							}
						}
						g.setClip(0,0,getWidth(),getHeight());
						// Game types 3..7 draw the aim line in black, the others in white.
						if (game_type>=3 && game_type<=7)//aiming line color depends on the game type
							g.setColor(0);
						else
							g.setColor(Pal.clWhite);

						g.setClip(TABLE_X_ORIGIN,TABLE_Y_ORIGIN,S_TABLE_W,S_TABLE_H);
						for(int i=1;i<MAX_PTS;i += PT_DIST)
						{
							// Start and end points are the same, so each call plots one dot at
							// fraction i / 40 along the scaled direction from the cue ball.
							g.drawLine((int)(balls[0].x >> BITS) + TABLE_X_ORIGIN + (int)(i*PT_DIST*cn1 / MAX_PTS),(int)(balls[0].y >> BITS) + TABLE_Y_ORIGIN + (int)(i*PT_DIST*sn1 / MAX_PTS),(int)(balls[0].x >> BITS) + TABLE_X_ORIGIN + (int)(i*PT_DIST*cn1 / MAX_PTS),(int)(balls[0].y >> BITS) + TABLE_Y_ORIGIN + (int)(i*PT_DIST*sn1 / MAX_PTS));
						}
					}
					break;
				
				case GS_SELECTING_ROTATION:
				case GS_SELECTING_SPEED:
                case GS_MOVING_KEY:
                    // Power view in the side panel: the big ball image, a dot 2 px up or down for
                    // back spin, and the cue sprite at its current position.
                    g.setClip(0,0,getWidth(),getHeight());
                    g.setColor(0);
                	g.drawImage(img_game_big_ball, GAME_TABLE_W + (W - GAME_TABLE_W)/2  - img_game_big_ball.getWidth()/2,key_pos_y_def - img_game_big_ball.getHeight(), 0);
                	g.drawRoundRect(key_pos_x + img_game_kiy.getWidth()/2 - 1, key_pos_y_def - img_game_big_ball.getHeight()/2 + 2*rotation_f_b - 1, 1, 1,1,1);
					g.drawImage(img_game_kiy, key_pos_x,key_pos_y, 0);
                break;	
                
                case GS_MOVING_BALL:
                	// Only the first placement frame uses the full redraw; later frames erase and
                	// redraw just the cue ball.
                	_bFullRepaint = false;
                	// 500 ms into placement the CPU accepts the current cue-ball position.
                	// Resetting the timer to 0 does not stop later frames from passing the test
                	// again, but once init_game_state has run the state is no longer
                	// GS_MOVING_BALL.
                	if(System.currentTimeMillis() - game_get_move_time > 500)
                	{
                		if(game_player_active == 1 && playing_with_cpu)
                			init_game_state();
                		game_get_move_time = 0;
                	}
                	
					render_cmd(g,-1,menu);
					g.setClip((int)(old_pos[0][0] >> BITS) - 5 + TABLE_X_ORIGIN,(int)(old_pos[0][1] >> BITS) - 5 + TABLE_Y_ORIGIN,10,11);
					g.drawImage(img_game_table,0,0, 0);
					if(balls[0].active)
					{
                    	balls[0].render_shadow(g);
						balls[0].render(g);
					}
					
					old_pos[0][0] = balls[0].x;
					old_pos[0][1] = balls[0].y;
					
					DrawMessage(g, Texts.T_SET_BALL);
				break;
				
			case GS_SELECTING_LOSE:
				render_cmd(g,-1,menu);
				DrawMessage(g, Texts.T_SELECT_LOSE);
				// Offsets of the pocket marker relative to the playfield for each pocket id, so
				// they hold only for the current table layout.
				switch(game_num_sel_lose)
				{
					case UL_LOSE:x = -5;y = -5;break;
					case L_LOSE:x = -9;y = 83;break;
					case DL_LOSE:x = -5;y = 168;break;
					case UR_LOSE:x = 89;y = -5;break;
					case R_LOSE:x = 93;y = 83;break;
					case DR_LOSE:x = 89;y = 168;break;
					default:break;
				}
					idx = 0;

					g.setClip(x + TABLE_X_ORIGIN,y + TABLE_Y_ORIGIN,10,9);
					// The ball image is clipped to one 10x9 frame; idx 0 selects the first frame.
					g.drawImage(balls_img, x + TABLE_X_ORIGIN, y - idx*9 + TABLE_Y_ORIGIN, 0);
				break;
				
			case GS_SELECTING_BALL:
				render_cmd(g,-1,menu);
				DrawMessage(g, Texts.T_SELECT_BALL);
				// Places the cursor image over the selected ball: pixel centre minus 5, then one
				// pixel left and two up.
				x = (int)(balls[game_num_sel_ball].x >> BITS) + TABLE_X_ORIGIN - 5;
				y = (int)(balls[game_num_sel_ball].y >> BITS) + TABLE_Y_ORIGIN - 5;
				g.setClip(x - 1, y - 2, img_game_cursor_ball.getWidth(), img_game_cursor_ball.getHeight());
				g.drawImage(img_game_cursor_ball, x - 1, y - 2, 0);
				
				break;
				
			case GS_GET_RESULT:
				
				// Only the accept label is shown; a draw, a tournament win and a player win each
				// return after their message.
				render_cmd(g,ok,-1);
                if(game_draw)
                {
                   DrawGroundMessage(g,Texts.T_DRAW,-1,false,11,79,MESSAGE_H);
                   return;
                }
                if(game_win_tourn)
                {
		   		g.setClip(0,0,W,H);
                DrawGroundMessage(g,Texts.T_YOU_WIN,Texts.T_TOURNAMENT,false,11,86,MESSAGE_H);
                return;
                }
				if(game_win_player1)
				{
					g.setClip(0,0,W,H);

					// Tournament results use the taller box (60 px at y = 92) to make room for the
					// round line; other results use the normal box at y = 86.
					DrawGroundMessage(g,Texts.T_PLAYER1,Texts.T_WON,false,11,73+(game_tourn_mode?19:13),game_tourn_mode?MESSAGE_2H:MESSAGE_H);
					if(game_tourn_mode)
						{
							g.setColor(Pal.clWhite);
							if(game_tourn_place==0)
								renderText(g,0, Texts.T_TOUR_1,  70, 104, _Texts, _TextIndexes, AA_CENTER);
							else if(game_tourn_place==1)
								renderText(g,0, Texts.T_TOUR_2,  70, 104, _Texts, _TextIndexes, AA_CENTER);
							else
                        {
								// round = 2^(8 - place). For example, place 8 gives 1, shown as
								// the final text; place 7 gives 2 and place 6 gives 4, shown as
								// fractions of the final. Places 0 and 1 have their own texts.
								int round=1;
								for(int i=1;i<=game_opponents.length-game_tourn_place-1;i++) round*=2;
								if(round==1)
								renderText(g,0, Texts.T_FINAL,  70,104, _Texts, _TextIndexes, AA_CENTER);
							else
                           {
								RenderFraction(g, Texts.T_ONE_HALF, Texts.T_FINALA, round, 70, 101);
							}
                       }
						}
					return;
				}
                
				if(game_win_player2)
				{
					g.setClip(0,0,W,H);

		   			DrawGroundMessage(g,Texts.T_PLAYER2,Texts.T_WON,false,11,73+(game_tourn_mode?19:13),game_tourn_mode?MESSAGE_2H:MESSAGE_H);
					if(game_tourn_mode)
						{
							if(game_tourn_place==0)
								renderText(g,0, Texts.T_TOUR_1,  70, 104, _Texts, _TextIndexes, AA_CENTER);
							else if(game_tourn_place==1)
								renderText(g,0, Texts.T_TOUR_2,  70, 104, _Texts, _TextIndexes, AA_CENTER);
							else
                        {
								int round=1;
								for(int i=1;i<=game_opponents.length-game_tourn_place-1;i++) round*=2;
								if(round==1)
								renderText(g,0, Texts.T_FINAL,  70,104, _Texts, _TextIndexes, AA_CENTER);
							else
                           {
								RenderFraction(g, Texts.T_ONE_HALF, Texts.T_FINALA, round, 70, 101);
							}
                      }
						}
					return;
				}
				
				int str;
		   		// Chooses the word form for the points count: 1 and 21 use one text, 2..4 another,
		   		// and all other counts a third.
		   		if(RulesAn.points == 1 || RulesAn.points == 21)
		   			str = Texts.T_POINTS1;
		   		else if(RulesAn.points > 1 && RulesAn.points <= 4)
					str = Texts.T_POINTS2;
				else
					str = Texts.T_POINTS3;
					
				if(RulesAn.foul)
				{
		   			g.setClip(0, 0, W, H);
		   			DrawGroundMessage(g,Texts.T_FOUL,-1,false, 11, 79, MESSAGE_H);
				}
			  else	
				if(RulesAn.change_player)
				{
		   			g.setClip(0, 0, W, H);
					DrawGroundMessage(g,Texts.T_CHANGE_PLAYER1,Texts.T_CHANGE_PLAYER2,false,11,86,MESSAGE_H);
				}
				else
				{
					// Points messages are not shown for game types 0, 10 and 11.
					if(game_type != 10 && game_type != 11 && game_type != 0)//game without change player
					{
						g.setClip(0, 0, W, H);
						 DrawGroundMessage(g,RulesAn.points,str,true,11,79,MESSAGE_H);
					}	
				}
				
				// 1.5 s after a non-winning result the game continues on its own, with the same
				// foul, placement and turn logic as the SOFT1 handler in keyPressed_Game; the two
				// copies must be kept in step. game_get_res_time is then reset so this branch runs
				// once per result.
				if((System.currentTimeMillis() - game_get_res_time) > 1500)
				{
					if(RulesAn.foul)
						{
							if(game_player_active == 0)
							{
								if(game_fall_player1<2)
									game_fall_player1++;
								else
		                    		game_fall_player1 = 0;
							}
							else
							{
								if(game_fall_player2<2)
									game_fall_player2++;
								else
		                    		game_fall_player2 = 0;
							}
						}
						else
						{

							if(game_player_active == 0)
								game_fall_player1 = 0;
							else
								game_fall_player2 = 0;
						}	

					if(RulesAn.place_bitok)//esli trebuetsia stavit bitok
					{
						place_bitok();
					}
					if(RulesAn.change_player)
					{
						game_player_active = game_player_active == 0?1:0;
						if(!(game_type==7)&&!(game_type==10)&&!(game_type==11))
                       {
                           place_balls();
                       }
					}
                    if(RulesAn.place_bitok)
					{
						place_bitok();
						_bFullRepaint = true;
						game_state = GS_MOVING_BALL;
						game_get_move_time = System.currentTimeMillis();
						
					}
                    else init_game_state();

					game_get_res_time = Long.MIN_VALUE;
				}
                break;
            case GS_EXIT:
                // The exit question is drawn over the table with YES/NO soft-key labels.
                RenderYesNo(g, Texts.T_EXIT, Texts.T_YES, Texts.T_NO);
                g.setClip(0, 0, W, H);
                g.setColor(0);
                x = 20;
                break;
        	// CPU turn: shows the AI's aim as a dotted line from the raw cn/sn divided by 20, and,
        	// when the game calls pocket and ball, highlights both. The left and right pocket
        	// markers here sit 2 px differently from GS_SELECTING_LOSE.
        	case GS_CPU:
				g.setClip(TABLE_X_ORIGIN,TABLE_Y_ORIGIN,S_TABLE_W,S_TABLE_H);
				g.setColor(Pal.clWhite);
				for(int i=1;i<MAX_PTS;i += PT_DIST)
				{
					g.drawLine((int)(balls[0].x >> BITS) + TABLE_X_ORIGIN + (int)(i*PT_DIST*cn / 20L),(int)(balls[0].y >> BITS) + TABLE_Y_ORIGIN + (int)(i*PT_DIST*sn / 20L),(int)(balls[0].x >> BITS) + TABLE_X_ORIGIN + (int)(i*PT_DIST*cn / 20L),(int)(balls[0].y >> BITS) + TABLE_Y_ORIGIN + (int)(i*PT_DIST*sn / 20L));
				}
        		idx = 0;
			if(render_cpu_sel_ball_and_lose)
        	{
				switch(game_num_sel_lose)
				{
					case UL_LOSE:x = -5;y = -5;break;
					case L_LOSE:x = -7;y = 81;break;
					case DL_LOSE:x = -5;y = 168;break;
					case UR_LOSE:x = 89;y = -5;break; 
					case R_LOSE:x = 91;y = 81;break;
					case DR_LOSE:x = 89;y = 168;break;
					default:break;
				}
					idx = 0;

					g.setClip(x + TABLE_X_ORIGIN,y + TABLE_Y_ORIGIN,10,9);
					g.drawImage(balls_img, x + TABLE_X_ORIGIN, y - idx*9 + TABLE_Y_ORIGIN, 0);
				
				x = (int)(balls[game_num_sel_ball].x >> BITS) + TABLE_X_ORIGIN - 5;
				y = (int)(balls[game_num_sel_ball].y >> BITS) + TABLE_Y_ORIGIN - 5;
				g.setClip(x - 1, y - 2, img_game_cursor_ball.getWidth(), img_game_cursor_ball.getHeight());
				g.drawImage(img_game_cursor_ball, x - 1, y - 2, 0);
			}
			break;
        	default:
				break;
			
		}
		// Each digit in img_game_numbers_9 is 3 px wide and 7 px tall; the strip is shifted left
		// by num_w times the digit so the clip window shows that digit.
		int num_w = 3;
		int num_h = 7;
                
		if(game_view_num_balls)
		{	
        	for(int i=1;i<=balls.length-1;i++)
			{
				if(balls[i].active)
				{
            		g.setColor(Pal.clWhite);
					// Balls 10..15 need two digits: a left clip shows the digit 1, and a right
					// clip shows digit i - 10 (ball 12 shifts the strip by 6 px).
					if(10-i<=0)
					{
						// two-digit number: first digit "1", then the second digit
						g.setClip((int)(balls[i].x >> BITS) + TABLE_X_ORIGIN - num_w,(int)(balls[i].y >> BITS) + TABLE_Y_ORIGIN - num_h/2,num_w,num_h);
						g.drawImage(img_game_numbers_9, (int)(balls[i].x >> BITS) + TABLE_X_ORIGIN - num_w*2,(int)(balls[i].y >> BITS) + TABLE_Y_ORIGIN - num_h/2, 0);
						
						g.setClip((int)(balls[i].x >> BITS) + TABLE_X_ORIGIN,(int)(balls[i].y >> BITS) + TABLE_Y_ORIGIN - num_h/2,num_w+1,num_h);
						g.drawImage(img_game_numbers_9, (int)(balls[i].x >> BITS) + TABLE_X_ORIGIN - num_w*(i-10),(int)(balls[i].y >> BITS) + TABLE_Y_ORIGIN - num_h/2, 0);
					}
					else
					{
					g.setClip((int)(balls[i].x >> BITS) + TABLE_X_ORIGIN - num_w/2-1,(int)(balls[i].y >> BITS) + TABLE_Y_ORIGIN - num_h/2,num_w + 1,num_h);
					// For balls 1..9 a single centred clip shows digit i.
					g.drawImage(img_game_numbers_9, (int)(balls[i].x >> BITS) + TABLE_X_ORIGIN - num_w/2 - num_w*i-1,(int)(balls[i].y >> BITS) + TABLE_Y_ORIGIN - num_h/2, 0);
					}
				}
			}
		}
	}
	/**
	 * Shows the waiting message for one frame and queues the game scene, whose image loading then
	 * happens in the next paint's init_scene.
	 */
	public final synchronized void render_waiting(Graphics g)
	{
		DrawGroundMessage(g,Texts.T_WAITING,-1,false, W2 - MESSAGE_W/2, H2 - MESSAGE_H/2, MESSAGE_H);
		m_iQuerySceneId=SCENE_GAME;
	}
	
	/**
	 * Shows the logo for 3 s, measured from its first frame. It then loads the second logo,
	 * restarts the timer and queues the loading scene; render_logo_game's last phase waits against
	 * this new start time.
	 */
	public final synchronized void render_logo(Graphics a_g)
	{
        a_g.setClip(0, 0, W, H);
        a_g.drawImage(img_logo, 0, 0, 0);
        if (first_paint) {
            first_paint = false;
            time = System.currentTimeMillis();
        }
		else if(System.currentTimeMillis() - time >= 3000)
        {
            try{img_logo = Image.createImage("/logo_Game.png");}catch(Exception e){}
				m_iQuerySceneId =SCENE_LOGO_GAME ;
            first_paint = true;
            time = System.currentTimeMillis();
            System.gc();
        }
    }
	/**
	 * Loading bar placement: 30 px from the left and 21 px above the bottom.
	 */
	private static final int LOAD_Y0 = H-21;
    private static final int LOAD_X0 = 30;
	public static final int LOAD_NUMPHASES = 9;
	
	/**
	 * Runs one loading step. Order matters: texts (1) must load before fonts and before
	 * loadSettings (6) and phase 7, which copy default names from the text set; phase 8 does
	 * nothing. Phase 9 loads sounds and then busy-waits until 3 s after the second logo appeared.
	 * Errors are logged and loading continues.
	 */
	public final void Load_OnPhase(int aPhase)
	{
		try
		{
		switch (aPhase)
		{
		
			case 1:
				loadTextSet();
				break;
			case 2:
				for(int i=0;i<FNT_MAX;i++)
					loadFont(i);
				break;
			case 3:
				loadFrames();
				break ;
			case 4:	
				R_Init();
				break ;
			
			case 5:
				LoadRes();
				break ;
			case 6:
				loadSettings();
				break;
			case 7:
            	// Default name for the second player, taken from the text set.
            	Player2Name_length = copyText(Texts.T_PLAYER2, ArrPlayer2Name);
				break;
			case 9:
				Snd.load2();
                while((System.currentTimeMillis()-time)<3000)
				{
                    Thread.yield();
                }
				break;
			default:
				break;
		}

		} catch (Exception e){e.printStackTrace();}
		
	}
	
    /**
     * Each paint advances load_phase by one and runs that phase after drawing the progress bar, so
     * the bar updates between steps. Past phase 9 it queues the sound question.
     */
    public final synchronized void render_logo_game(Graphics a_g) {

        a_g.setClip(0, 0, getWidth(), getHeight());
        a_g.drawImage(img_logo, 0, 0, 0);
    	if (++load_phase > LOAD_NUMPHASES)
    	{			
			m_iQuerySceneId =SCENE_TURNSOUNDON ;
    		return;
    	}

		a_g.setColor(Pal.clWhite);
		// Bar width = 114 * (phase - start) / (9 - start); with start 0, phase 3 draws 114 * 3 / 9
		// = 38 px.
		a_g.fillRect(LOAD_X0 + 1, LOAD_Y0 + 1, (W-60-2) * (load_phase-load_startingphase) / (LOAD_NUMPHASES-load_startingphase), FNT_MESSAGE_HEIGHT);
		
        Load_OnPhase(load_phase);
    }

	  /**
	   * Game clock in ms. It only advances in run_game, so it is frozen outside the game scene and
	   * while the exit dialog is open.
	   */
	  public static long getSysTime()
	  {
		return _lGameTime;
	  }

       /**
        * Game clock in playback units: 250 ms gives 2000.
        */
       public static long getSysTimeScaled()
        {	
        	return _lGameTime*TIME_COEF;
        }

    /**
     * Draws one frame. Any queued scene change is applied first, except on the single frame after
     * help returned directly to a game, then the frame is drawn for the current scene.
     */
    protected void paint(Graphics a_g)
    {
        if (device == DEVICE_3650)
            System.gc();

        // init_scene_false is set by keyPressed_Help_Type when it switched back to a running game
        // itself; this frame clears it and the in-game help flag instead of applying a queued
        // scene.
        if (!init_scene_false)
            init_scene();
        else
        {
            init_scene_false=false;
            play_view=false;
        }	

        int ok=Texts.T_ACCEPT;
        int menu=Texts.T_BACK;

        if (scene == SCENE_SETTINGS)
        {
            render_scene_menu(a_g, Texts.T_SETTINGS, ok, menu, m_arrItemTextSett, m_Set_iActiveItem, 0,_Texts, _TextIndexes);
            return;
        }
        switch (scene)
        {
            case SCENE_EXIT:
            	a_g.setClip(0, 0, W, H);
				render_ground_menu(a_g,0,0);

				render_Title(a_g, Texts.T_EXIT_GAME);
            	RenderYesNo(a_g,Texts.T_EXIT, Texts.T_YES, Texts.T_NO);
                break;
            case SCENE_WAITING:
            	render_waiting(a_g);
            	break;

            case SCENE_LOGO:
                render_logo(a_g);
                break;
            case SCENE_LOGO_GAME:
                render_logo_game(a_g);
                break;
            case SCENE_ABOUT://about
                render_About(a_g);
                break;
            case SCENE_MAIN_MENU://main menu
                render_scene_menu(a_g, Texts.T_MENU, ok, -1, has_rs_tourn ? m_arrItemText : m_arrItemText_noSave, m_MM_iActiveItem, 0,  _Texts, _TextIndexes);
                break;
            case SCENE_SET_INP_NAME://enter name
                render_ChangeName(a_g);
                break;
                
            case SCENE_SET_TABLECOLOR://table color
                render_scene_menu(a_g, Texts.T_TITLE_TABLE_COLOR,ok, menu, m_arrItemTextTableColour, m_Set_TableColour_iActiveItem, 0, _Texts, _TextIndexes);
                break;
            case SCENE_SET_DIFF://difficulty set
                render_scene_menu(a_g, Texts.T_DIFFICULTY, ok, menu, m_arrItemTextDiff, m_Set_Diff_iActiveItem, 0,  _Texts, _TextIndexes);
                break;
            case SCENE_SET_SOUND://sound set
                render_scene_menu(a_g, Texts.T_SOUND, ok, menu, m_arrItemTextSound, m_Set_Snd_iActiveItem, 1,  _Texts, _TextIndexes);
                break; 
                
            // The game scene updates cue and placement animation before drawing, so both run at
            // the paint rate.
            case SCENE_GAME://now playing
                update_game();
            	render_game(a_g);
            	break;
            case SCENE_HELP://help menu
                 render_scene_menu(a_g, Texts.T_HELP,ok, menu, m_arrItemTextHelp, m_Help_M_iActiveItem, 0, _Texts, _TextIndexes);
                 break;
             case SCENE_GAME_SELECT_TYPE:
                 render_scene_menu(a_g, Texts.T_GAME_TYPE,ok, menu, m_arrItemTextGameType, m_Game_Type_iActiveItem, 0, _Texts, _TextIndexes);
                 break;
             case SCENE_GAME_TYPE_TRAINING:
                 render_scene_menu(a_g, Texts.T_TRAINING,ok, menu, m_arrItemTextGameTypeTraining, m_Training_iActiveItem, 1, _Texts, _TextIndexes);
                 break;
             case SCENE_GAME_TYPE_MAIN:
                 render_scene_menu(a_g, Texts.T_GAME_TYPE1,ok, menu, m_arrItemTextGameTypeMain, m_Game_Type_M_iActiveItem, 1, _Texts, _TextIndexes);
                 break;
             case SCENE_GAME_TYPE_MAIN_R:
                 render_scene_menu(a_g, Texts.T_GAME_TYPE_RUS,ok, menu, m_arrItemTextGameTypeMain_R, m_Game_Type_M_R_iActiveItem, 0, _Texts, _TextIndexes);
                 break;
            case SCENE_GAME_TYPE_MAIN_A:
                render_scene_menu(a_g, Texts.T_GAME_TYPE_US,ok, menu, m_arrItemTextGameTypeMain_A, m_Game_Type_M_A_iActiveItem, 0, _Texts, _TextIndexes);
                break;

            // Prepares help scrolling: start at the top, allow scrolling until the last 10 lines
            // are visible, then switch to the drawing scene.
            case SCENE_HELP_TYPE_RENDER:
            	menu_current = 0;
				menu_modified=false;
                menu_numitems = Math.max(0,help_numlines - HELP_NUMVISIBLELINES);
                    m_iQuerySceneId = SCENE_HELP_UPDATE;
                break;

            case SCENE_HELP_UPDATE:
               Help_Render(a_g);
                break;

            case SCENE_TURNSOUNDON:
            	a_g.setClip(0, 0, W, H);
				render_ground_menu(a_g,0,0);
				render_Title(a_g, Texts.T_SOUND);
            	RenderYesNo(a_g,Texts.T_TURNSOUNDON, Texts.T_YES, Texts.T_NO);
                break;

            default:
                break;
        }
    }
   public boolean m_bInvalidate=true;
    /**
     * Full-screen clip rectangle passed to Utils.setClip.
     */
    public static final int[] RC_SCR = {0, 0, W, H};

    // per key type: game action code, number key, spare code
    public static final byte[] KEYS =
    {	C.KEY_LEFT_ARROW, KEY_NUM4, 0,
        C.KEY_RIGHT_ARROW, KEY_NUM6, 0,
        C.KEY_UP_ARROW, KEY_NUM2, 0,
        C.KEY_DOWN_ARROW, KEY_NUM8, 0,
        C.KEY_SOFTKEY3, KEY_NUM5, 0,
        C.KEY_SOFTKEY1, 0, 0,
        C.KEY_SOFTKEY2, 0, 0,
    };
    /**
     * Key types; each is the index of a triple in KEYS (KT_FIRE = 4 reads entries 12..14).
     */
    public static final int KT_LEFT	= 0;
    public static final int KT_RIGHT	= 1;
    public static final int KT_UP	= 2;
    public static final int KT_DOWN = 3;
    public static final int KT_FIRE = 4;
    public static final int KT_SOFT1 = 5;
    public static final int KT_SOFT2 = 6;
	
	/**
	 * Compared as -KT_ERASE, that is code 8, after keyPressed has made the code positive.
	 */
	public static final int KT_ERASE = -8;
	
    public static boolean m_bUp = false, m_bDown = false;

    /**
     * Selected item of each menu; keyPressed_Scene moves them with wrap-around.
     */
    public static int m_MM_iActiveItem = 0;
    public static int m_MM_iPreviousItem = 0;
    public static int m_Set_iActiveItem = 0;
    public static int m_Set_Diff_iActiveItem = 1;
    public static int m_Set_Snd_iActiveItem = 0;
    public static int m_Game_Type_iActiveItem = 0;
    public static int m_Training_iActiveItem = 0;
    public static int m_Game_Type_M_iActiveItem = 0;
    public static int m_Game_Type_M_R_iActiveItem = 0;
    public static int m_Game_Type_M_A_iActiveItem = 0;

    public static int m_Help_M_iActiveItem = 0;
    public static int m_Set_TableColour_iActiveItem = 0;

    /**
     * Selects the rules in get_result: 0..15 are playable games and 16 is the tutorial. Game types
     * 3..7 use the second rack colour scheme and speed 10.
     */
    public static int game_type = 0;
    public static int game_state_count = -1;
    /**
     * Pocket and ball under the selection cursor, before being confirmed into game_selected_lose
     * and game_selected_ball.
     */
    public static int game_num_sel_lose = 0;
    public static int game_num_sel_ball = 1;
	public int _M_iActiveMenuItem = 1;
    public int _M_iOldActiveMenuItem = -1;

    public static boolean m_Flag_PrR = false;
    public static boolean m_Flag_PrL = false;
    /**
     * Player names as text-set byte strings, not Java Strings; their lengths are kept separately.
     */
    public static byte[] ArrPlayerName = new byte[W2];
    public static byte[] ArrPlayer2Name = new byte[W2];
    public static byte PlayerName_length;
    public static byte Player2Name_length;

    /**
     * Main-menu items with a saved tournament, starting with Continue. The index-to-action
     * switches in keyPressed_MainMenu assume exactly this order, with or without the top-ten
     * entry.
     */
    static byte[] m_arrItemText = C.urlTrue?new byte[]{Texts.T_MENU_CONTINUE, Texts.T_MENU_NEW_GAME, Texts.T_MENU_TOP_TEN, Texts.T_MENU_SETTINGS, Texts.T_MENU_HELP, Texts.T_MENU_ABOUT, Texts.T_MENU_EXIT}:new byte[]{Texts.T_MENU_CONTINUE, Texts.T_MENU_NEW_GAME, Texts.T_MENU_SETTINGS, Texts.T_MENU_HELP, Texts.T_MENU_ABOUT, Texts.T_MENU_EXIT};
    /**
     * Main-menu items without a saved tournament, so every index is one lower than in the list
     * above.
     */
    static byte[] m_arrItemText_noSave = C.urlTrue?new byte[]{Texts.T_MENU_NEW_GAME, Texts.T_MENU_TOP_TEN, Texts.T_MENU_SETTINGS, Texts.T_MENU_HELP, Texts.T_MENU_ABOUT, Texts.T_MENU_EXIT}:new byte[]{Texts.T_MENU_NEW_GAME, Texts.T_MENU_SETTINGS, Texts.T_MENU_HELP, Texts.T_MENU_ABOUT, Texts.T_MENU_EXIT};
    static byte[] m_arrItemTextSett = new byte[]{Texts.T_MENU_ENTER_NAME, Texts.T_MENU_DIFFICULTY, Texts.T_MENU_SOUND, Texts.T_TABLE_COLOR};
    static byte[] m_arrItemTextDiff = new byte[]{Texts.T_JUNIOR, Texts.T_EXPERIENCED, Texts.T_EXPERT};
    static byte[] m_arrItemTextSound = new byte[]{Texts.T_YES1, Texts.T_NO1};
    static byte[] m_arrItemTextTableColour = new byte[]{Texts.T_GREEN, Texts.T_RED, Texts.T_VIOLET};
    public short [] m_dataInfo;
    public static String m_TextGameInfo = "";
     static byte[] m_arrItemTextHelp = new byte[]{Texts.T_CONTROLS};
    public static int _bHelpV = 0;//help view?
    public static final int _bGame = 0;
    public static final int _bHelp = 1;
    public short [] m_dataHelp;
    /**
     * Help text id per game type, indexed by m_iQuerySceneIdHelpText.
     */
    static byte[] m_TextHelp = new byte[]{Texts.T_HLP, Texts.T_HLP, Texts.T_HLP,
    Texts.T_HLP, Texts.T_HLP, Texts.T_HLP,
    Texts.T_HLP, Texts.T_HLP, Texts.T_HLP,
    Texts.T_HLP, Texts.T_HLP, Texts.T_HLP,
    Texts.T_HLP, Texts.T_HLP, Texts.T_HLP,
    Texts.T_HLP, Texts.T_HLP, Texts.T_HLP};
    static byte[] m_arrItemTextAbout = new byte[]{Texts.T_ABOUT_1, Texts.T_ABOUT_2, Texts.T_ABOUT_3, Texts.T_ABOUT_4, Texts.T_ABOUT_5, Texts.T_ABOUT_6, Texts.T_ABOUT_7, Texts.T_ABOUT_8};
    static byte[] m_arrItemTextGameType = new byte[]{Texts.T_teach, Texts.T_Games1, Texts.T_Games2, Texts.T_Games3, Texts.T_Games4};
    static byte[] m_arrItemTextGameTypeTraining= new byte[]{Texts.T_Games5, Texts.T_Games7};
    static byte[] m_arrItemTextGameTypeMain = new byte[]{Texts.T_RUSSIAN, Texts.T_AMERICAN};
    static byte[] m_arrItemTextGameTypeMain_R = new byte[]{Texts.T_Games10, Texts.T_Games11, Texts.T_Games12, Texts.T_Games13, Texts.T_Games14};
 
    static byte[] m_arrItemTextGameTypeMain_A = new byte[]{Texts.T_Games15, Texts.T_Games16, Texts.T_Games17, Texts.T_Games18, Texts.T_Games19, Texts.T_Games20, Texts.T_Games21, Texts.T_Games22};
    //Highscores
    public static final int SCORES_COUNT = 10;
    public static int []  m_arrScoreValues= new int[]{386,232,201,120,87,20,8,7,3,0};
    public static int[] m_arrScoreOrders = {1, 2, 3, 4, 5,6,7,8,9,10};
    /**
     * Scene queued for the next paint; init_scene applies it and then resets it to SCENE_NONE.
     */
    public int m_iQuerySceneId=SCENE_LOGO;
    public int m_iOldSceneInd=m_iQuerySceneId;
    public int m_iQuerySceneIdHelpText=0;
    public int _idHelpText=0;

    public static int m_INP_iOldX = 0, m_INP_iOldY = 0;
    public static int m_INP_iActiveX = 0, m_INP_iActiveY = 0;
    private static final int FRAME_HEIGH = 16;
    private static final int FRAME_INDENT = 10;

    /**
     * True when the key code matches any of the three codes listed in KEYS for the key type.
     */
    public static final boolean isKeyPressed(int a_iKeyCode, int a_iType) {
        final int iIndex = a_iType * 3;
        if ( KEYS[iIndex] == a_iKeyCode) {
            return true;
        }
        return KEYS[iIndex + 1] == a_iKeyCode || KEYS[iIndex + 2] == a_iKeyCode;

    }

    /**
     * Draws a title top-right; ids of 0 or below are skipped, so -1 means no title.
     */
    public static void render_Title(Graphics g, int str) {
        if (str > 0)
            renderText(g, FNT_MENU, str, W - TITLE_INDENT, INSCRIPTION_INDENT, _Texts, _TextIndexes, AA_TOPRIGHT);
    }
    /**
     * Fills the target rectangle with black using a full-screen clip.
     */
    public static final void RenderTexture(Graphics a_g, int aX, int aY, int cX, int cY, int cW, int cH) {
        a_g.setColor(0);
        a_g.setClip(0, 0, W, H);
        a_g.fillRect(cX, cY, cW, cH);
    }
    /**
     * Draws the menu background: black fill and strips of img_menu_4 along the top and bottom
     * edges. Type 0 adds a framed panel, type 1 a highlight bar over the upper or lower of two
     * items; other types draw only the background.
     */
    public static void render_ground_menu(Graphics a_g,int type,int iActiveItem)
    {
        RenderTexture(a_g, 0,0, 0,0, W, H);
        a_g.setClip( 0, 0, W, H);

		if(img_menu_4!=null)
            for (int i = 0; i < W; i += img_menu_4.getWidth()/2) {
            a_g.setClip(i, 0,img_menu_4.getWidth()/2, img_menu_4.getHeight());
            a_g.drawImage(img_menu_4, i, 0, 0);
			
            a_g.setClip(i, H - img_menu_4.getHeight(), img_menu_4.getWidth()/2, img_menu_4.getHeight());
            a_g.drawImage(img_menu_4, i, H - img_menu_4.getHeight(), 0);
        }

        if(type==0)
       {
           int iX = 4;
           int iY = img_menu_0.getHeight()+TITLE_INDENT-1;
           int iW = W-8;
           int iH = H-img_menu_0.getHeight()-13-img_menu_3.getHeight()-9;
            a_g.setClip( 0, 0, W, H);
            a_g.setColor(Pal.clBackGroundLight);
            a_g.fillRect(iX,iY,iW,iH);
            a_g.setColor(Pal.clBackGroundLightFrame);
            a_g.drawRect(iX,iY,iW-2,iH-2);
            a_g.setColor(0);
            a_g.drawRect(iX-1,iY-1,iW,iH);
       }
       if(type==1)
       {
           int FH=FNT_MENU_HEIGHT+5;
           int iYC=H2+FH/2;
           // With two items, the bar sits above the centre for item 0 and below it for item 1.
           int iY=iActiveItem==0?iYC-FH-4:iYC+4;
           
            for (int i = 1; i < W; i += img_menu_4.getWidth()/2) {
            a_g.setClip(i, iY-2,Math.min(img_menu_4.getWidth()/2, W-i-1), img_menu_4.getHeight());
            a_g.drawImage(img_menu_4, i-img_menu_4.getWidth()/2, iY-2, 0);
        }
       }
    }
    /**
     * Draws soft-key labels in the bottom corners; an id of 0 or below leaves that side empty.
     */
    public static void render_cmd(Graphics g, int left, int right) {
        if (left > 0)
            renderText(g, FNT_MENU, left, MENU_CUE_INDENT, H - MENU_CUE_INDENT + 1, _Texts, _TextIndexes, AA_BOTTOMLEFT);
        if (right > 0)
            renderText(g, FNT_MENU, right, W - MENU_CUE_INDENT, H - MENU_CUE_INDENT + 1, _Texts, _TextIndexes, AA_BOTTOMRIGHT);
    }


    /**
     * Draws a wrapped list menu: the selected item in the centre on a highlight bar, with
     * neighbours above and below wrapping around through Utils.cutPeriods. Two-item menus are
     * drawn in fixed positions instead.
     */
    protected final void render_text_menu(Graphics a_g,byte[] _arrItemText,int _iActiveItem)
    {
        final int FH=FNT_MENU_HEIGHT+10;
        final int NUM=_arrItemText.length;
        // Items shown on each side: for 7 items with 18 px rows, min((7 + 1) / 2, 181 / 2 / 18) =
        // min(4, 5) = 4, so 3 neighbours on each side and all 7 items are visible.
        final int NUM2=Math.min((NUM+1)/2,(CONTENT_Y2-CONTENT_Y1)/2/FH);
        final int iYC=H2+FNT_MENU_HEIGHT/2;

        if(NUM!=2)
        {
            a_g.setColor(Pal.clMenuCursor);
            final int iX=MENU_TEXT_X_INDENT;
            final int iY=iYC-FH/2;
            final int iW=W-2*MENU_TEXT_X_INDENT;
            final int iH=FH;

				Utils.setClip(a_g, RC_SCR);
            for (int i = MENU_TEXT_X_INDENT; i <iW+MENU_TEXT_X_INDENT ; i += img_menu_4.getWidth()/2) {
            a_g.setClip(i, iY,Math.min(img_menu_4.getWidth()/2, iW+MENU_TEXT_X_INDENT-i-1), img_menu_4.getHeight());
            a_g.drawImage(img_menu_4, i-img_menu_4.getWidth()/2, iY, 0);
        }
            renderText(a_g,FNT_MENU, _arrItemText[_iActiveItem], W/2, iYC,_Texts, _TextIndexes, AA_CENTER);

            for(int i=1;i<NUM2;i++)
            {
                renderText(a_g, FNT_MENU,_arrItemText[Utils.cutPeriods(_iActiveItem-i, NUM)],W/2 , iYC- FH*i, _Texts, _TextIndexes, AA_CENTER);
                renderText(a_g, FNT_MENU,_arrItemText[Utils.cutPeriods(_iActiveItem+i, NUM)],W/2 , iYC+FH*i, _Texts, _TextIndexes, AA_CENTER);
            }
        }
        else
        if (_iActiveItem == 0) {
            renderText(a_g,FNT_MENU, _arrItemText[_iActiveItem], W/2, iYC-FH/2,_Texts, _TextIndexes, AA_CENTER);
            renderText(a_g,FNT_MENU, _arrItemText[_iActiveItem+1], W/2, iYC+FH/2+3, _Texts, _TextIndexes, AA_CENTER);
        }
        else
        if (_iActiveItem == 1) {
            renderText(a_g,FNT_MENU, _arrItemText[_iActiveItem], W/2, iYC+FH/2+3, _Texts, _TextIndexes, AA_CENTER);
            renderText(a_g,FNT_MENU, _arrItemText[_iActiveItem-1], W/2, iYC-FH/2, _Texts, _TextIndexes, AA_CENTER);
        }

    }

    /**
     * Applies the scene queued in m_iQuerySceneId. It swaps image sets between menus and the game
     * to limit memory, sets up per-scene state, then makes the queued scene current and clears the
     * queue.
     */
    protected final void init_scene() {
    	
    	// Choosing highscores opens the site URL through the platform and then closes the
    	// application.
    	if (m_iQuerySceneId == SCENE_HIGHSCORES)
            {
		try 
		{
			M._instance.platformRequest(url);
		}catch (Exception e)
		{e.printStackTrace();}
		M._instance.destroyApp(true);
            }
            
        switch (m_iQuerySceneId) {
            case SCENE_NONE:
                return;
            case SCENE_MAIN_MENU:
                // The first main-menu visit plays the intro sound, since the loading phases
                // already loaded the menu images; later visits reload the menu images that the
                // game released.
                if (first_main_menu_visit) {
                    Snd.sndPlay(SND_INTRO);
                    first_main_menu_visit = false;
                } else LoadRes();
                has_rs_tourn = Utils.hasRS(RS_TOURNAMENT);
                break;
            // Entering a game drops the menu images, loads the game images if they are missing,
            // computes the cue sprite's rest position from image sizes, racks a new game and
            // starts with cue-ball placement.
            case SCENE_GAME:
			   _bFullRepaint = true;
        
			try
            {
                    img_menu_arrows_MainMenu=null;
                    img_arrows_scroll_text=null;
                    img_menu_0=null;
                    img_menu_1=null;
                    img_menu_2=null;
                    img_menu_3=null;
                    img_menu_4=null;
                    img_menu_ground=null;
                    img_menu_curs=null;
        		    System.gc();
			    if(img_game_table==null||img_game_big_ball==null)
			    {
		        img_game_table = Image.createImage("/t"+m_bTableColor+".png");
		        img_game_ground_text = Image.createImage("/game_gr_txt.png");
		        img_game_cursor_ball = Image.createImage("/cursor.png");
		        img_game_numbers = Image.createImage("/0_3.png");
		        img_game_numbers_9 = Image.createImage("/0_9_2.png");
                        
                        balls_img = Image.createImage("/boll.png");
                        balls_matrix_img = Image.createImage("/balls_matrix.png");
                        
                        img_game_kiy = Image.createImage("/kiy.png");
		        img_game_big_ball = Image.createImage("/boll2.png");
		        img_ball_shadow = Image.createImage("/shodou_boll.png");
			}
		 // Rest height of the cue: two panel images plus 10 px, plus the big ball image, plus 3
		 // px.
		 key_pos_y_def = img_game_ground_text.getHeight()*2 + 10 + img_game_big_ball.getHeight() + 3;
		 key_pos_x_def = GAME_TABLE_W + (W - GAME_TABLE_W)/2  - img_game_kiy.getWidth()/2;
		 key_pos_x = key_pos_x_def;
		 key_pos_y = key_pos_y_def;
		 
		 init_new_game();
		 _bFullRepaint = true;
		 game_state = GS_MOVING_BALL;
		 game_get_move_time = System.currentTimeMillis();
		 
		}catch (IOException e){e.printStackTrace();}
                break;
            case SCENE_SET_INP_NAME:
				enter_length = PlayerName_length;
				System.arraycopy(ArrPlayerName, 0, enter_text, 0, PlayerName_length);
                break;
            case SCENE_SET_DIFF:
                m_Set_Diff_iActiveItem=m_bGameDifficulty;
                break;
             case SCENE_SET_SOUND:
                m_Set_Snd_iActiveItem =Snd._bEnabled ? 0 : 1;
                break;
            // Help opened from a game swaps the game images for the menu images, because the help
            // screen draws menu artwork.
            case SCENE_HELP_TYPE_RENDER:
                if(play_view)
                {
                    try
            			{
                    img_game_table = null;
		    balls_img = null;
		    balls_matrix_img = null;
		    img_game_kiy=null;
		    img_game_big_ball=null;
		    img_game_ground_text = null;
		    img_game_cursor_ball = null;
		    img_game_numbers = null;
		    img_game_numbers_9 = null;
                    System.gc();
                    if (img_logo==null||img_menu_3==null)
		  {
                    img_menu_arrows_MainMenu = Image.createImage("/strelka_menu.png");
                    img_arrows_scroll_text=Image.createImage("/menu_arrows.png");
                
		    img_menu_0=Image.createImage("/menu0.png");
		    img_menu_1=Image.createImage("/menu1.png");
		    img_menu_2=Image.createImage("/menu2.png");
		    img_menu_3=Image.createImage("/menu3.png");
		    img_menu_4=Image.createImage("/menu.png");
                    img_menu_ground=Image.createImage("/menu_board_1.png");
                    img_menu_curs=Image.createImage("/menu_board_2.png");
		    }
		 }catch (IOException e){e.printStackTrace();}
                }
                // Wraps the help text for the chosen topic into lines before the first help frame.
                Help_WrapText(m_TextHelp[m_iQuerySceneIdHelpText]);
                System.gc();
                break;
            case SCENE_SET_TABLECOLOR:
                m_Set_TableColour_iActiveItem = m_bTableColor;
                break;
            default:
                break;
        }

        // Commits the scene change and marks the queue empty so the next paint does not apply it
        // again.
        scene = m_iQuerySceneId;
        _idHelpText = m_iQuerySceneIdHelpText;
        m_iQuerySceneId = SCENE_NONE;
        m_bInvalidate = true;
    }
    /**
     * Sets up the object balls for a rack. Rows step 10 px up from the apex at y = 48 (so 48, 38,
     * 28, 18, 8 px), and x positions step 5 px around the centre line at x = 47. count_ball 15
     * gives a full rack; 9 and 6 deactivate balls 10..15 and 7..15, with lose = 0 so they count as
     * already off the table. With color false, every object ball uses colour index 8 and the cue
     * ball 7.
     */
    public void make_piramid(int count_ball,boolean color)
	{//color - false - hard game, color - true - normal
		int _h = 10;
		int y_def = 5;

					if(count_ball==15)
					{
						// The cue ball starts at (47, 129) px.
						balls[0] = new Ball(47L<<BITS, 129L<<BITS, 0L, 0L, (color ? 8 : 7));//bitok
						
						balls[1] = new Ball(47L<<BITS, ((43+y_def)<<BITS), 0L, 0L, (color ? 3 : 8));
	
						balls[2] = new Ball(27L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (color ? 1 : 8));
						balls[3] = new Ball(67L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (color ? 2 : 8));
						balls[4] = new Ball(37L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (color ? 0 : 8));
						balls[5] = new Ball(42L<<BITS, ((43-_h+y_def)<<BITS), 0L, 0L, (color ? 4 : 8));
						balls[6] = new Ball(52L<<BITS, ((43-_h+y_def)<<BITS), 0L, 0L, (color ? 5 : 8));
						balls[7] = new Ball(37L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (color ? 6 : 8));
						balls[8] = new Ball(57L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (color ? 7 : 8));
						balls[9] = new Ball(32L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (color ? 1 : 8));
						balls[10] = new Ball(62L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (color ? 2 : 8));
						balls[11] = new Ball(57L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (color ? 3 : 8));
						balls[12] = new Ball(47L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (color ? 4 : 8));
						balls[13] = new Ball(52L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (color ? 5 : 8));
						balls[14] = new Ball(42L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (color ? 6 : 8));
						balls[15] = new Ball(47L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (color ? 0 : 8));
                            // Recording the new positions as last drawn keeps the first erase pass
                            // from clearing areas left over from the previous game.
                            for(int i=0;i<BALLS_CNT;i++)
                            {
                                old_pos[i][0] = balls[i].x;
                                old_pos[i][1] = balls[i].y;
                            }
                            // Outside game types 3..7, balls 9..15 are marked animated, which
                            // among other things picks their alternate trajectory colour.
                            if(!(game_type>=3 && game_type<=7))
							{
								balls[9].animated = true;
								balls[10].animated = true;
								balls[11].animated = true;
								balls[12].animated = true;
								balls[13].animated = true;
								balls[14].animated = true;
								balls[15].animated = true;
							}
					}
				else
			       if(count_ball==14)
					{
					
						balls[2] = new Ball(42L<<BITS, ((43-_h+y_def)<<BITS), 0L, 0L, (1));
						balls[3] = new Ball(52L<<BITS, ((43-_h+y_def)<<BITS), 0L, 0L, (2));
						balls[4] = new Ball(37L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (3));
						balls[5] = new Ball(47L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (4));
						balls[6] = new Ball(57L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (5));
						balls[7] = new Ball(32L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (6));
						balls[8] = new Ball(42L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (7));
						balls[9] = new Ball(52L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (1));
						balls[10] = new Ball(62L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (2));
						balls[11] = new Ball(27L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (3));
						balls[12] = new Ball(37L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (4));
						balls[13] = new Ball(47L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (5));
						balls[14] = new Ball(57L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (6));
						balls[15] = new Ball(67L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (0));
                        for(int i=0;i<BALLS_CNT;i++)
												{
													old_pos[i][0] = balls[i].x;
													old_pos[i][1] = balls[i].y;
												}
						if(!(game_type>=3 && game_type<=7))
							{
								balls[9].animated = true;
								balls[10].animated = true;
								balls[11].animated = true;
								balls[12].animated = true;
								balls[13].animated = true;
								balls[14].animated = true;
								balls[15].animated = true;
							}
					}
				else if(count_ball==9)
				{
					balls[1] = new Ball(47L<<BITS, ((43+y_def)<<BITS), 0L, 0L, (0));
                    balls[2] = new Ball(42L<<BITS, ((43-_h+y_def)<<BITS), 0L, 0L, (1));
                    balls[3] = new Ball(52L<<BITS, ((43-_h+y_def)<<BITS), 0L, 0L, (2));
                    balls[4] = new Ball(37L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (3));
                    balls[5] = new Ball(52L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (4));
                    balls[6] = new Ball(57L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (5));
                                
                    balls[7] = new Ball(47L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (6));
                    balls[8] = new Ball(42L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (7));
                    balls[9] = new Ball(47L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (4));
                    balls[10] = new Ball(62L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (2));
                    balls[11] = new Ball(27L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (3));
                    balls[12] = new Ball(37L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (4));
                    balls[13] = new Ball(32L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (6));
                    balls[14] = new Ball(57L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (6));
                    balls[15] = new Ball(67L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (0));
                    for(int i=0;i<BALLS_CNT;i++)
					{
						old_pos[i][0] = balls[i].x;
						old_pos[i][1] = balls[i].y;
					}
					balls[13].active = false;
					balls[13].lose = 0;
					balls[11].active = false;
					balls[11].lose = 0;
					balls[12].active = false;
					balls[12].lose = 0;
					balls[14].active = false;
					balls[14].lose = 0;
					balls[15].active = false;
					balls[15].lose = 0;
					balls[10].active = false;
					balls[10].lose = 0;
					balls[9].animated = true;
				}
				else if(count_ball==6)
				{

						balls[1] = new Ball(47L<<BITS, ((43+y_def)<<BITS), 0L, 0L, (0));
						
						balls[2] = new Ball(42L<<BITS, ((43-_h+y_def)<<BITS), 0L, 0L, (1));
						balls[3] = new Ball(52L<<BITS, ((43-_h+y_def)<<BITS), 0L, 0L, (2));
						balls[4] = new Ball(37L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (3));
						balls[5] = new Ball(57L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (5));
						balls[6] = new Ball(47L<<BITS, ((43-2*_h+y_def)<<BITS), 0L, 0L, (4));
						balls[7] = new Ball(32L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (6));
						balls[8] = new Ball(42L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (7));
						balls[9] = new Ball(52L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (1));
						balls[10] = new Ball(62L<<BITS, ((43-3*_h+y_def)<<BITS), 0L, 0L, (2));
						balls[11] = new Ball(27L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (3));
						balls[12] = new Ball(37L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (4));
						balls[13] = new Ball(47L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (5));
						balls[14] = new Ball(57L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (6));
						balls[15] = new Ball(67L<<BITS, ((43-4*_h+y_def)<<BITS), 0L, 0L, (0));
						
						for(int i=0;i<BALLS_CNT;i++)
                            {
							old_pos[i][0] = balls[i].x;
							old_pos[i][1] = balls[i].y;
							}
							for(int i=7;i<BALLS_CNT;i++)
								{
								balls[i].active = false;
								balls[i].lose = 0;
								}
				}
	}

    /**
     * Resets the match for the current game_type: speed scale, scores, fouls, winner flags, rule
     * groups and the opponent name, then racks the balls.
     */
    protected void init_new_game() {

		if(game_type>=3 && game_type<=7)
			game_max_speed = 10;
		else game_max_speed = 21;

		deg = 0;
        if(game_type==7) RulesAn.amer_first_hit = true;
        game_win_player1 = false;
        game_win_player2 = false;
        game_win_tourn = false;
        game_draw = false;
		game_score_player1 = 0;
        game_score_player2 = 0;
		game_fall_player1 = 0;
		game_fall_player2 = 0;
		
		// The tutorial always starts with player 0; other games pick the first player through
		// Utils.rndInt.
		game_player_active = game_help_mode?0:Utils.rndInt(1);
		
		// In a tournament the saved round is reloaded and the opponent name is the text at T_NAMES
		// + round; otherwise it is a random one of the texts starting at T_NAMES.
		if(game_tourn_mode)
		{
			load_tournament();
			Player2Name_length = copyText(Texts.T_NAMES + game_tourn_place, ArrPlayer2Name);
		}
		else
			Player2Name_length = copyText(Texts.T_NAMES + Utils.rndInt(8), ArrPlayer2Name);

		RulesAn.player1_group = -1;
		RulesAn.player2_group = -1;
		RulesAn.first_intern = true;
        // The cue ball is recreated at (47, 129) px before make_piramid, since the 14-ball layout
        // leaves it untouched.
        balls[0] = new Ball(47L<<BITS, 129L<<BITS, 0L, 0L, 8);
        // Game types 3..7 use the second colour scheme, 10 the 9-ball layout, 0 the 6-ball layout
        // and the rest the full 15-ball rack.
        if (game_type>=3 && game_type<=7)
			make_piramid(15, false);
		else
		if(game_type==10)
			make_piramid(9, true);
			else
				if(game_type==0)
					make_piramid(6, true);
		else make_piramid(15, true);
		
		// Game type 10 lets the cue ball be placed anywhere on the table.
		MOVING_BALL_IN_HOUSE = game_type!=10;

    }
    /**
     * Chooses the next shot phase after a result or placement. The tutorial always aims; a CPU
     * turn gets its shot from StupidAi and ends in GS_CPU. Otherwise the game type decides whether
     * a pocket and ball must be called first.
     */
    protected void init_game_state()
    {
    	if(game_help_mode)
    	{
            game_state = GS_AIMING;
            return;
		}
		if(playing_with_cpu && game_player_active == 1)
		{
		 StupidAi.choose_shot(balls);
		 game_num_sel_ball = StupidAi.ball;
		 game_selected_ball = game_num_sel_ball;
		 game_num_sel_lose = StupidAi.lose;
		 game_selected_lose = game_num_sel_lose;
		 //prepare cue
		 cn = (StupidAi.vx*110)/100;
		 sn = (StupidAi.vy*110)/100;
		 	game_state = GS_CPU;
		}

    	// These game types call pocket and ball before shooting, and the CPU view highlights them.
    	if(game_type==2 || game_type==3 || game_type==4 || game_type==5 || game_type==8 || game_type==9 || game_type==11)//pick ball and lose
    	{	
        	render_cpu_sel_ball_and_lose = true;
        	// Opening shots in game types 3..5 skip the call.
        	if(game_type>=3 && game_type<=5 && RulesAn.first_intern)
			{
        		render_cpu_sel_ball_and_lose = false;
        		if(playing_with_cpu && game_player_active == 1) game_state = GS_CPU;
        		else
        		{
					game_selected_ball = game_num_sel_ball;
					game_state = GS_AIMING;
				}
				return;
			}
			// In game type 11, calling a pocket applies only once RulesAn.eightball_last_hit is
			// set.
			if(game_type==11 && !RulesAn.eightball_last_hit)
			{
				RulesAn.eightball_last_hit = false;
				render_cpu_sel_ball_and_lose = false;
				game_state = playing_with_cpu && game_player_active == 1?GS_CPU:GS_AIMING;
				return;
			}
			game_state = playing_with_cpu && game_player_active == 1?GS_CPU:GS_SELECTING_LOSE;
			
    	}
		else
    	{
    		render_cpu_sel_ball_and_lose = false;
    		if(game_type==7)
    		{
				// After the opening shot, game type 7 preselects the lowest-numbered active object
				// ball and asks which ball to use.
				if(!RulesAn.amer_first_hit)  
				{
					int num = -1;
					// Scanning downward and overwriting num leaves the lowest active index; if no
					// ball is active, num stays -1.
					for (int k=DATA.BALLS_CNT-1; k>=1; k--)
					if(_instance.balls[k].active) num = k;
					game_num_sel_ball = num;
    				game_state = playing_with_cpu && game_player_active == 1?GS_CPU:GS_SELECTING_BALL;
        		}	
                else
                    game_state = playing_with_cpu && game_player_active == 1?GS_CPU:GS_AIMING;
            }
    		else
    				game_state = playing_with_cpu && game_player_active == 1?GS_CPU:GS_AIMING;
    	}
		
		// Starts the 1 s delay before the CPU fires.
		if(game_state == GS_CPU)
			time_render_cpu_state = System.currentTimeMillis();
    }
    /**
     * Per-frame game animation: the cue sprite while power is chosen and while it strikes,
     * free-spot search for the hand-placed cue ball, and firing the CPU's shot after its delay.
     */
    protected void update_game()
    {
            switch (game_state)
            {
            	case GS_SELECTING_SPEED:
            	
					// The cue is pulled back 5 px per frame while the key is held, at most to H -
					// 10 = 194.
					if(key_pos_y<H-10)
						key_pos_y+=5;

            	break;
            	
            	case GS_MOVING_KEY:
            	
					// The cue returns 40 px per frame, then snaps to rest: a pull of 55 px goes to
					// 15 px and then to 0, and the next frame sets key_finished_motion.
					if(key_pos_y>key_pos_y_def)
					{
						if(key_pos_y - key_pos_y_def > 40)
							key_pos_y-=40;
						else key_pos_y = key_pos_y_def;
					}
					else
						key_finished_motion = true;
            		
            	break;
            	
            	case GS_MOVING_BALL:
            	// move the cue ball, skipping positions occupied by other balls
            	if(moving_left)
            	{
            	// Searches for a free spot to the left, growing the step by 1 per try for the
            	// first second of the hold, by 3 until 1.5 s and by 5 after. A spot is blocked
            	// when any other ball's centre is within D on both axes. The first free spot is
            	// taken only if it stays at least R from the left edge.
            	while (finding)
            	{
					
            		// Since step starts at step_def (1) and grows before the first test, a short
            		// press moves the ball 2 px.
            		if(getSysTime() - time_move_bit <= 1000)
						step++;
					else if(getSysTime() - time_move_bit <= 1500)
						step+=3;
					else step+=5;

					for(int i=1;i<=BALLS_CNT-1;i++)
					if(balls[0].x-(step<<BITS) < balls[i].x+D
					&& balls[0].x-(step<<BITS) > balls[i].x-D
					&& balls[0].y > balls[i].y-D 
					&& balls[0].y < balls[i].y+D)
						{
							not_moving=true;
						}
						if(!not_moving)
						{
            	finding=false;
            	if(balls[0].x - (step<<BITS)>=R)
						balls[0].x=(balls[0].x - (step<<BITS));
						}
						else
						not_moving=false;
					}
		
						// Resets the search flags and step for the next frame or direction.
						finding=true;
						step=step_def;
				}
				if(moving_right)
            	{
            		while (finding)
            		{
					
            		if(getSysTime() - time_move_bit <= 1000)
						step++;
					else if(getSysTime() - time_move_bit <= 1500)
						step+=3;
					else step+=5;

					// Same search to the right; the move is taken only if the ball stays at least
					// R from the right edge.
					for(int i=1;i<=BALLS_CNT-1;i++)
					not_moving=(balls[0].x+(step<<BITS) < balls[i].x+D
					&& balls[0].x+(step<<BITS) > balls[i].x-D
					&& balls[0].y > balls[i].y-D 
					&& balls[0].y < balls[i].y+D)?true:not_moving;
										if(!not_moving)
					{
						finding=false;
            	if(balls[0].x + (step<<BITS)<=TABLE_W-R)
						balls[0].x=(balls[0].x + (step<<BITS));	
					}
					else
					not_moving=false;
					}	
						finding=true;
						step=step_def;
				}
				if(moving_up)
				{
					while (finding)
            		{
            		if(getSysTime() - time_move_bit <= 1000)
						step++;
					else if(getSysTime() - time_move_bit <= 1500)
						step+=3;
					else step+=5;

					// Upward search; the upper limit is y = 129 px when placement is restricted to
					// that area, otherwise R from the top.
					for(int i=1;i<=BALLS_CNT-1;i++)
					not_moving=(balls[0].y-(step<<BITS) > balls[i].y-D
					&& balls[0].y-(step<<BITS) < balls[i].y+D
					&& balls[0].x-D < balls[i].x 
					&& balls[0].x+D > balls[i].x)?true:not_moving;
						if(!not_moving)
					{
						finding=false;
            					if(balls[0].y - (step<<BITS)>=(MOVING_BALL_IN_HOUSE?129L<<BITS:R))
						balls[0].y=(balls[0].y - (step<<BITS));
					}
					else
					not_moving=false;
					}
						finding=true;
						step=step_def;
				}
				if(moving_down)
				{
					while (finding)
            		{
            		if(getSysTime() - time_move_bit <= 1000)
						step++;
					else if(getSysTime() - time_move_bit <= 1500)
						step+=3;
					else step+=5;

					// Downward search; the move is taken only if the ball stays at least R from
					// the bottom edge.
					for(int i=1;i<=BALLS_CNT-1;i++)
						not_moving=(balls[0].y+(step<<BITS) > balls[i].y-D
					&& balls[0].y+(step<<BITS) < balls[i].y+D
					&& balls[0].x-D < balls[i].x 
					&& balls[0].x+D> balls[i].x)?true:not_moving;
					
						if(!not_moving)
					{
						finding=false;
            	if(balls[0].y + (step<<BITS)<=TABLE_H-R)
						balls[0].y=(balls[0].y + (step<<BITS));
					}
					else
					not_moving=false;
				}
						finding=true;
						step=step_def;
				}
				
				break;
				
				case GS_CPU:
					// One second after entering GS_CPU, the CPU shoots at full power: it snapshots
					// positions, prepares the shot and requests the calculation. State -1 lets
					// run_game start playback without waiting for a cue animation.
					if(System.currentTimeMillis() - time_render_cpu_state >= 1000)
					{
                 		speed = H-key_pos_y_def;
				 
            			for(int i=0;i<BALLS_CNT;i++)
						{
							old_balls_pos[i][0] = balls[i].x;
							old_balls_pos[i][1] = balls[i].y;
						}
					prepare_shoot();
            			start_calculation = true;
				 
					game_state = -1;
				}
				break;
				default:
				break;
		}
		}
		
		/**
		 * Evaluates the finished shot with the rule method for game_type; the outcome is read
		 * afterwards from RulesAn fields such as foul, change_player, place_bitok and points.
		 */
		public static void get_result()
		{
			switch(game_type)	
			{
				case 0:
					RulesAn.SixBall();
				break;
				case 1:
				 RulesAn.Kiribidg();
				break;
				case 2:
					RulesAn.Honolulu();
				break;
				case 3:
					RulesAn.Pyramid();
					break;
				case 4:
					RulesAn.InternationalPyramid();
				break;
				case 5:
                    RulesAn.SmallRussianPyramid();
				break;
				case 6:
					RulesAn.MoscowPyramid();
				break;
				case 7:	
					RulesAn.Americanka();
				break;
				case 8:
					RulesAn.ContinuousPool();
				break;
				case 9:
					RulesAn.StraightPool();
				break;
				case 10:
					RulesAn.NineBall();
				break;
				case 11:
					RulesAn.EightBall();
				break;
				case 12:					
					RulesAn.FifteenBall();
				break;
				case 13:
					RulesAn.Rotation();	
				break;
				case 14:
					RulesAn.BoardPool();
				break;
                case 15:
					RulesAn.OnePocket();
				break;
                case 16:
					RulesAn.help_mode();
				break;
				default:
				break;
			}
		}

   /**
    * Draws a yellow frame FRAME_HEIGH px tall, FRAME_INDENT px below y.
    */
   protected final void render_curs(Graphics g,int x,int y,int width)
	{
		g.setClip(x,y+FRAME_INDENT,width + 1,FRAME_HEIGH);
		g.setColor(Pal.clCursorYellow);
		g.drawRect(x, y+FRAME_INDENT , width, FRAME_HEIGH-1);
	}
    /**
     * Draws the table image and, unless info is set, the side panel: shadow tiles, name boxes, a
     * cursor on the active player, names, scores (or ball-group labels in game type 11) and foul
     * counters. Exceptions are logged and the rest of the frame is skipped.
     */
    protected final void render_game_interface(Graphics g, boolean info)
    {
        try
        {
            int h = 1;
            int y = 2*h+86;
			int x = GAME_TABLE_W;
			//Render game table
			RenderTexture(g, GAME_TABLE_W, y, 0, 0, W, H);
			g.setClip(0, 0, W, H);
            g.drawImage(img_game_table,0,0, 0);
			g.setColor(0);
            g.fillRect(0, GAME_TABLE_H - 2, W, H - GAME_TABLE_H + 2);
		if(!info)
		{
            // Tiles the vertical shadow frame every 36 px down the panel edge, and the horizontal
            // one every 30 px along y = 189.
            for(int i=0;(y+i*36)<H;i++)
			drawFrame(g, Frames.FR_SHADOW_VERT, x, y+i*36,0,0,W,H);
			
			for(int i=0;(x+i*30)<W;i++)
			drawFrame(g, Frames.FR_SHADOW_GORIZONT, x+i*30, 189,0,0,W,H);

			g.setClip(0, 0, W, H);
			g.setColor(0);
            g.fillRect(0, GAME_TABLE_H - 2, W, H - GAME_TABLE_H + 2);
			
			g.drawImage(img_game_ground_text, x, h, 0);
									
            g.drawImage(img_game_ground_text, x, 2*h+GROUND_TEXT_H, 0);
            			
			drawFrame(g, Frames.FR_MENU_ONE, x, h*2,0,0,W,H);

            //render cursor for current player
			if(game_player_active ==0)
            render_curs(g,x,h,57);
	else
            render_curs(g,x,2*h+GROUND_TEXT_H,57);

			//render names and fall of players
			 g.setClip(0,0,W,H);
            g.setColor(Pal.clWhite);
				int dx = 10;
				int dy = 7;

				int h_pl_fall = 35;//fall pos

				// Player 2 is named from the opponent name against the CPU, otherwise from the
				// generic T_PLAYER2 text.
				renderText(g,FNT_MENU, ArrPlayerName, 0, PlayerName_length, x + (W - GAME_TABLE_W)/2, GROUND_TEXT_NUMBERS_Y, AA_BOTTOM);
				if(!game_help_mode)
				{
				if(playing_with_cpu)
				renderText(g, FNT_MENU, ArrPlayer2Name, 0, Player2Name_length, x + (W - GAME_TABLE_W)/2, 71, AA_BOTTOM);				
				else
				renderText(g,FNT_MENU, Texts.T_PLAYER2, x + (W - GAME_TABLE_W)/2, 71, _Texts, _TextIndexes, AA_BOTTOM);
				}
           			
				int string1=0;
				int string2=0;
					// In game type 11, once player 1 has a group (0 or 1), each player's score is
					// replaced by a label naming their ball range.
					if(game_type==11)
			   		{
						if(RulesAn.player1_group==0)
						{
							string1=Texts.T_ONE_SEVEN;
							string2=Texts.T_NINE_FIFTEEN;
						}
						if(RulesAn.player1_group==1)
						{
							string1=Texts.T_NINE_FIFTEEN;
							string2=Texts.T_ONE_SEVEN;
						}
				   	}
				   	else
				   	{
				   		string1=game_score_player1;
				   		string2=game_score_player2;
					}			    	
					if(!(string1==Texts.T_NINE_FIFTEEN || string1==Texts.T_ONE_SEVEN))
						renderNumber(g,0, string1, GROUND_TEXT_NUMBERS_X, GROUND_TEXT_NUMBERS_Y, AA_TOP);
					else
						renderText(g, FNT_MENU, string1, GROUND_TEXT_NUMBERS_X, GROUND_TEXT_NUMBERS_Y, _Texts, _TextIndexes, AA_TOP);
						
					if(!(string2==Texts.T_NINE_FIFTEEN || string2==Texts.T_ONE_SEVEN))
						renderNumber(g,0, string2, GROUND_TEXT_NUMBERS_X, 72, AA_TOP);
					else
						renderText(g, FNT_MENU, string2, GROUND_TEXT_NUMBERS_X, 72, _Texts, _TextIndexes, AA_TOP);

				//number of fouls per player
				g.setClip(161, h + h_pl_fall, img_game_numbers.getWidth()/4, img_game_numbers.getHeight());
				// img_game_numbers holds four frames side by side; shifting it left by count *
				// frame width shows the frame for 0, 1 or 2 fouls.
				g.drawImage(img_game_numbers, 161 - game_fall_player1*(img_game_numbers.getWidth()/4), h + h_pl_fall, 0);
				
				g.setClip(161, 2*h + img_game_ground_text.getHeight() + h_pl_fall, img_game_numbers.getWidth()/4, img_game_numbers.getHeight());
				g.drawImage(img_game_numbers, 161 - game_fall_player2*(img_game_numbers.getWidth()/4), 2*h + img_game_ground_text.getHeight() + h_pl_fall, 0);
		}
        }
		catch (Exception e){e.printStackTrace();}
	}
    
    
    /**
     * Draws a standard menu screen. It also sets game_state to -20, which keyPressed_Help_Type
     * reads to tell that help was opened from a menu.
     */
    protected final void render_scene_menu(Graphics a_g, int title, int left, int right, byte[] arrItemText, int iActiveItem,int type_menu,byte[] Texts,short[] TextIndexes)
    {
    	game_state =-20;
		render_ground_menu(a_g,type_menu,iActiveItem);
        render_Title(a_g, title);
		render_cmd(a_g,left,right);
		render_text_menu(a_g,arrItemText,iActiveItem);
    }
    
    boolean info_start=true;
    boolean info_end=false;
    int info_counter=0;
    int info_num_line=4;
    long info_view_time = Long.MIN_VALUE;
    
    /**
     * Draws the name-entry screen: a grid of selectable characters read from T_MATRIX, the current
     * name on a black line, and a frame around the character under the cursor.
     */
    protected final void render_ChangeName(Graphics a_g)
    {
    	// T_MATRIXWH holds the grid width and height as its first two bytes.
    	int q = _TextIndexes[Texts.T_MATRIXWH];
		enter_matrix_width	= _Texts[q++];
		enter_matrix_height = _Texts[q++];
		enter_matrix_size = textLength(Texts.T_MATRIX);
        // Column step = 160 / columns and row step = (184 - 43) / (rows + 1).
        enter_matrix_xstep	= MENU_BAR_WIDTH / enter_matrix_width;
        enter_matrix_ystep	= (MENU_BOX_Y2 - ENTER_MATRIX_Y1) / (enter_matrix_height + 1);
    	// Centres the grid: x0 = (176 - (columns - 1) * xstep) / 2, since `>>` applies after the
    	// subtraction.
    	enter_matrix_x0		= W-(enter_matrix_width-1)*enter_matrix_xstep >>1;
    	enter_matrix_y0		= MENU_BOX_Y2 + ENTER_MATRIX_Y1 -MENU_BAR_HEIGHT-(enter_matrix_height-1)*enter_matrix_ystep >>1;

    	q = _TextIndexes[Texts.T_MATRIX];
    	render_ground_menu(a_g,3,0);
        render_Title(a_g, Texts.T_ENTER_NAME);
        render_cmd(a_g, Texts.T_DONE, Texts.T_ACCEPT);
    	
        for(int i = 0; i<enter_matrix_size; i++)
    	{		
        	int i_y = i/enter_matrix_width;
        	int i_x = i%enter_matrix_width;
    		int x = enter_matrix_x0 + i_x*enter_matrix_xstep;
        	int y = enter_matrix_y0 + i_y*enter_matrix_ystep + MENU_TEXTOFFSET_Y;

        	renderText(a_g,FNT_MENU, _Texts, q+i, q+i+1, x, y, AA_TOP);
    	}
    	
        a_g.setClip(0, 0, W, H);
    	a_g.setColor(0);
    	a_g.fillRect(ENTER_LINE_TEXT_X_INDENT,ENTER_LINE_TEXT_Y,W - ENTER_LINE_TEXT_X_INDENT * 2,FNT_MENU_HEIGHT+ 5);
		
        renderText(a_g,FNT_MENU, enter_text, 0, enter_length, W2, ENTER_LINE_TEXT_Y, AA_TOP);

        int ix = enter_cursorpos%enter_matrix_width;
    	int iy = enter_cursorpos/enter_matrix_width;
       int ax = enter_matrix_x0 + ix*enter_matrix_xstep;
      int ay = enter_matrix_y0 + iy*enter_matrix_ystep;
        enter_cursorpos_old = enter_cursorpos;
        a_g.setColor(Pal.clWhite);
    	a_g.setClip(0, 0, W, H);
		a_g.drawRect(ax-(enter_matrix_xstep>>1), ay - 1, enter_matrix_xstep, MENU_BAR_HEIGHT);
    }
    public static final int MENU_CUE_INDENT = 2;
    public static final int AA_TOPLEFT = 0;
    public static final int AA_LEFT = 4;
    public static final int AA_BOTTOMLEFT = 8;
    public static final int AA_TOP = 1;
    public static final int AA_CENTER = 5;
    public static final int AA_BOTTOM = 9;
    public static final int AA_TOPRIGHT = 2;
    public static final int AA_RIGHT = 6;
    public static final int AA_BOTTOMRIGHT = 10;
    public static final int KEY_SOFTKEY1 = 21;
    public static final int KEY_SOFTKEY2 = 22;
    public static final int KEY_SEND = -10;
    public static final int KEY_END = -11;
    public static final int KEY_SOFTKEY3 = 20;
    public static final int KEY_UP_ARROW = 1;
    public static final int KEY_DOWN_ARROW =6;
    public static final int KEY_LEFT_ARROW = 2;
    public static final int KEY_RIGHT_ARROW = 5;
    /**
     * Draws the wrapped help text scrolled by menu_current lines, then paints the header and
     * footer bars over it. That order hides the lines that scroll outside the text area.
     */
    protected static final void render_Help(Graphics a_g)
    {
        RenderTexture(a_g, 0, 0, 0, 0, W, H);
        for (int i = 0; i < help_numlines; i++) {
            final int y = HELP_Y1 + i * HELP_STEP;
            // Each line ends one byte before the next line's start, which drops the space or
            // line-break byte that ended it.
            renderText(a_g,FNT_MENU, _Texts, help_linestart[i], help_linestart[i + 1] - 1, HELP_X1, y + HELP_TEXTOFFSET - menu_current * HELP_STEP, 0);
		}
        final int UP_BORDER=27;
        final int jMax=W/TEXTURE_WH;
        a_g.setClip(0, 0, W, H);
	    a_g.setColor(Pal.clBackGroundLight);
		a_g.fillRect(0, 0, W, 13);
		a_g.fillRect(0, H-13,W,13);
	    a_g.setColor(Pal.clBackGroundLightFrame);
	    a_g.drawRect(0, 0, W-1, 13);
		a_g.drawRect(0, H-13, W-1, 12);
			
		if(img_menu_4!=null)
        for (int i = 0; i < W; i += img_menu_4.getWidth()/2) {
            a_g.setClip(i, 0,img_menu_4.getWidth()/2, img_menu_4.getHeight());
            a_g.drawImage(img_menu_4, i, 0, 0);
		
            a_g.setClip(i, H - img_menu_4.getHeight(), img_menu_4.getWidth()/2, img_menu_4.getHeight());
            a_g.drawImage(img_menu_4, i, H - img_menu_4.getHeight(), 0);
        }

        //title menu
        a_g.setClip(0, 0, W, H);
		render_Title(a_g, Texts.T_HELP);
        if(play_view)
        render_cmd(a_g, Texts.T_GAME, -1);
        else render_cmd(a_g, -1, Texts.T_BACK);
    }
    //menu selecting up-down
    long _time_pr = 0;
    /**
     * Returns the new menu index after an arrow key: up/left steps back and down/right steps
     * forward, both wrapping. In a 4-item menu, up from 0 gives 3. Other keys leave the index
     * unchanged.
     */
    protected int keyPressed_Scene(int a_iKeyCode,int _iOldActiveItem,byte[] _arrItemText)
    {
    	int _iActiveItem = _iOldActiveItem;
        if (isKeyPressed(a_iKeyCode, KT_UP)||isKeyPressed(a_iKeyCode, KT_LEFT))
        {
            if(_iActiveItem > 0)
            {
                _iActiveItem--;
            }
            else 
            _iActiveItem = _arrItemText.length-1;

        } 
        else if (isKeyPressed(a_iKeyCode, KT_DOWN)||isKeyPressed(a_iKeyCode, KT_RIGHT))
        {
            if( _iActiveItem < _arrItemText.length-1)
            {
                _iActiveItem++;
            }
            else 
            _iActiveItem = 0;
        }  
    	return _iActiveItem;
    }
    /**
     * Main-menu keys. The index-to-action mapping depends on whether a saved tournament adds
     * Continue at index 0 and whether a site URL adds the top-ten entry, hence four switch tables
     * that mirror the item arrays.
     */
    protected void keyPressed_MainMenu(int a_iKeyCode)
    {
    	if(has_rs_tourn)
    	{
    		m_MM_iActiveItem = keyPressed_Scene(a_iKeyCode, m_MM_iActiveItem, m_arrItemText);
			// game_help_mode is cleared here only while a saved tournament exists.
			game_help_mode = false;
		}
    	else
    		m_MM_iActiveItem = keyPressed_Scene(a_iKeyCode, m_MM_iActiveItem, m_arrItemText_noSave);
		
        if ((isKeyPressed(a_iKeyCode, KT_FIRE))|(isKeyPressed(a_iKeyCode, KT_SOFT1)))
        {

        	if(has_rs_tourn)
        	{
        		// Plays the press sound for items 1..5; Continue and the last item stay silent.
        		if(m_MM_iActiveItem > 0 && m_MM_iActiveItem < 6)Snd.sndPlay(SND_PRESS);
			    if(urlTrue) 
			    switch (m_MM_iActiveItem)//game menu
                    {
                    // Continue resumes the saved tournament against the CPU, through the waiting
                    // scene.
                    case 0:
						load_tournament();
						game_tourn_mode = true;
		     			playing_with_cpu = true;
                        m_iQuerySceneId = SCENE_WAITING;
                        break;
                    case 1:
						game_tourn_mode = false;
                        m_iQuerySceneId = SCENE_GAME_SELECT_TYPE;
                        break;
                     case 2:
                        m_iQuerySceneId=SCENE_HIGHSCORES;
                        break;
                     case 3:
                        m_iQuerySceneId = SCENE_SETTINGS;
                        break;
                    case 4:
                        m_iQuerySceneId = SCENE_HELP_TYPE_RENDER;
                        break;
					case 5:
						m_iQuerySceneId = SCENE_ABOUT;
                        break;
                    case 6:
                    m_iQuerySceneId = SCENE_EXIT;
                        break;
                    default:
                        break;
		    }

				else
				
			    switch (m_MM_iActiveItem)//game menu
                    {
                    case 0:
						load_tournament();
						game_tourn_mode = true;
		     			playing_with_cpu = true;
                        m_iQuerySceneId = SCENE_WAITING;
                        break;
                    case 1:
						game_tourn_mode = false;
                        m_iQuerySceneId = SCENE_GAME_SELECT_TYPE;
                        break;
                     case 2:
                        m_iQuerySceneId = SCENE_SETTINGS;
                        break;
                    case 3:
                        m_iQuerySceneId = SCENE_HELP_TYPE_RENDER;
                        break;
					case 4:
						m_iQuerySceneId = SCENE_ABOUT;
                        break;
                    case 5:
                    m_iQuerySceneId = SCENE_EXIT;
                        break;
                    default:
                        break;
		    }
		}
		else
		{
			// Without a saved tournament, every item except index 5 plays the press sound.
			if(m_MM_iActiveItem != 5)Snd.sndPlay(SND_PRESS);
			if(urlTrue)
				switch (m_MM_iActiveItem)//game new menu
                    {
                    case 0:
						game_tourn_mode = false;
							m_iQuerySceneId = SCENE_GAME_SELECT_TYPE;
                        break;
                     case 1:
                        m_iQuerySceneId =SCENE_HIGHSCORES;
                        break;
                     case 2:
                        m_iQuerySceneId = SCENE_SETTINGS;
                        break;
                    case 3:
                        m_iQuerySceneId = SCENE_HELP_TYPE_RENDER;
                        break;
                   case 4:
						m_iQuerySceneId = SCENE_ABOUT;
                        break;
                    case 5:
                    m_iQuerySceneId = SCENE_EXIT;
                        break;
                    default:
                        break;
		    }
			else
							switch (m_MM_iActiveItem)//game new menu
                    {
                   case 0:
						game_tourn_mode = false;
                        m_iQuerySceneId = SCENE_GAME_SELECT_TYPE;
                        break;
                     case 1:
                        m_iQuerySceneId = SCENE_SETTINGS;
                        break;
                    case 2:
                        m_iQuerySceneId = SCENE_HELP_TYPE_RENDER;
                        break;
					case 3:
						m_iQuerySceneId = SCENE_ABOUT;
                        break;
                    case 4:
                    m_iQuerySceneId = SCENE_EXIT;
                        break;
                    default:
                        break;
		    }
		}
        }
    }

    /**
     * Game mode menu. Item 0 starts the tutorial (game type 16), 1 opens training, 2 two-player
     * games, 3 games against the CPU, and 4 a new tournament from round 0 against the CPU.
     */
    protected void keyPressed_Game_Type(int a_iKeyCode)
    {
		playing_with_cpu =  false;

        m_Game_Type_iActiveItem = keyPressed_Scene(a_iKeyCode, m_Game_Type_iActiveItem, m_arrItemTextGameType);

        if ((isKeyPressed(a_iKeyCode, KT_FIRE)) | (isKeyPressed(a_iKeyCode, KT_SOFT1))) {
            _bHelpV = _bGame;
			game_tourn_mode = false;
            switch (m_Game_Type_iActiveItem) {
                case 0://help 
					game_help_mode = true;
					game_type = 16;
                    m_iQuerySceneId = SCENE_WAITING;
                    break;
                case 1://training
                    m_iQuerySceneId = SCENE_GAME_TYPE_TRAINING;
                    break;
                case 2:
                    m_iQuerySceneId = SCENE_GAME_TYPE_MAIN;
                    break;
                case 3:
                playing_with_cpu =  true;
                m_iQuerySceneId = SCENE_GAME_TYPE_MAIN;
                break;
                case 4://tournament
	                playing_with_cpu =  true;
					game_tourn_mode = true;
					game_tourn_place = 0;
					game_win_tourn = false;
	               	m_iQuerySceneId = SCENE_GAME_TYPE_MAIN;
					break;
                default:
                    break;
            }
        }
        if (a_iKeyCode == KEY_SOFTKEY2) {
            m_iQuerySceneId = SCENE_MAIN_MENU;
        }
    }
    
    /**
     * Chooses between the two rule-family menus; SOFT2 goes back to mode selection.
     */
    protected void keyPressed_Game_Type_Main(int a_iKeyCode)
    {
        m_Game_Type_M_iActiveItem = keyPressed_Scene(a_iKeyCode, m_Game_Type_M_iActiveItem, m_arrItemTextGameTypeMain);
        game_help_mode = false;
        if ((isKeyPressed(a_iKeyCode, KT_FIRE)) | (isKeyPressed(a_iKeyCode, KT_SOFT1)))
        {
            switch (m_Game_Type_M_iActiveItem) {
                case 0:
                m_iQuerySceneId = SCENE_GAME_TYPE_MAIN_R;
                break;
                case 1:
                m_iQuerySceneId = SCENE_GAME_TYPE_MAIN_A;
                break;
                default:
                break;
            }
        }
        if (a_iKeyCode == KEY_SOFTKEY2) {
            m_iQuerySceneId = SCENE_GAME_SELECT_TYPE;
        }
    }
    /**
     * Training items start game types 0 or 2. When the menu was reached from help, they open help
     * texts 0 or 2 instead.
     */
    protected void keyPressed_Game_Type_Tr(int a_iKeyCode)
    {
        m_Training_iActiveItem = keyPressed_Scene(a_iKeyCode, m_Training_iActiveItem, m_arrItemTextGameTypeTraining);
        game_help_mode = false;
        if ((isKeyPressed(a_iKeyCode, KT_FIRE)) | (isKeyPressed(a_iKeyCode, KT_SOFT1))) {
            
            if (_bHelpV == _bGame) {
                if(m_Training_iActiveItem==0) game_type = 0;
	              else game_type = 2; 

                 m_iQuerySceneId = SCENE_WAITING;
            }
            else
            {
                if(m_Training_iActiveItem==0) m_iQuerySceneIdHelpText = 0;
                else m_iQuerySceneIdHelpText= 2;
                m_iQuerySceneId = SCENE_HELP_TYPE_RENDER;
            }
        }
        if (a_iKeyCode == KEY_SOFTKEY2) {
            
            if (_bHelpV == _bGame) {
                m_iQuerySceneId = SCENE_GAME_SELECT_TYPE;
            }
            else
            {
                m_iQuerySceneId = SCENE_HELP;
            }
        }
    }
    /**
     * Items map to game types 3..7 (index + 3). A new tournament saves round 0 with the chosen
     * type; from help, the item opens that type's help text.
     */
    protected void keyPressed_Game_Type_R(int a_iKeyCode)
    {
        m_Game_Type_M_R_iActiveItem = keyPressed_Scene(a_iKeyCode, m_Game_Type_M_R_iActiveItem, m_arrItemTextGameTypeMain_R);
        
        if ((isKeyPressed(a_iKeyCode, KT_FIRE)) | (isKeyPressed(a_iKeyCode, KT_SOFT1)))
        {
            if (_bHelpV == _bGame)
		    {
                // Example: item 2 starts game type 5.
                game_type = m_Game_Type_M_R_iActiveItem + 3;//3 - first game type in this menu
				if(game_tourn_mode)
				{
					game_tourn_place = 0;
					save_tournament();
				}
                m_iQuerySceneId = SCENE_WAITING;
			}

            else
            {
                m_iQuerySceneId = SCENE_HELP_TYPE_RENDER;
                m_iQuerySceneIdHelpText = m_Game_Type_M_R_iActiveItem + 3 ;
			}
        }
        if (a_iKeyCode == KEY_SOFTKEY2) 
        {
            if (_bHelpV == _bGame)
             m_iQuerySceneId = SCENE_GAME_SELECT_TYPE;

            else
               m_iQuerySceneId = SCENE_HELP;
        }
    }
    /**
     * Items map to game types 8..15 (index + 8), with the same tournament and help handling as the
     * other rules menu.
     */
    protected void keyPressed_Game_Type_A(int a_iKeyCode)
    {
        m_Game_Type_M_A_iActiveItem = keyPressed_Scene(a_iKeyCode, m_Game_Type_M_A_iActiveItem, m_arrItemTextGameTypeMain_A);
        
        if ((isKeyPressed(a_iKeyCode, KT_FIRE)) | (isKeyPressed(a_iKeyCode, KT_SOFT1))) {

            if (_bHelpV == _bGame) {
                game_type = m_Game_Type_M_A_iActiveItem+3+5;
				if(game_tourn_mode)
				{
					game_tourn_place = 0;
					save_tournament();
				}	
        	m_iQuerySceneId=SCENE_WAITING; 
            }
            else {
                m_iQuerySceneId = SCENE_HELP_TYPE_RENDER;
                m_iQuerySceneIdHelpText = m_Game_Type_M_A_iActiveItem+3+5;
            }
        }
        if (a_iKeyCode == KEY_SOFTKEY2) 
        {
            if (_bHelpV == _bGame)
                m_iQuerySceneId = SCENE_GAME_TYPE_MAIN;
            else
              {
                    m_iQuerySceneId = SCENE_HELP;
                }
        }
    }
    /**
     * Settings menu. FIRE or SOFT1 opens the chosen sub-setting; SOFT2 saves all settings and
     * returns to the main menu.
     */
    protected void keyPressed_Settings(int a_iKeyCode)
    {
    	m_Set_iActiveItem = keyPressed_Scene(a_iKeyCode, m_Set_iActiveItem, m_arrItemTextSett);

        if ((isKeyPressed(a_iKeyCode, KT_FIRE)) | (isKeyPressed(a_iKeyCode, KT_SOFT1))) {
            switch (m_Set_iActiveItem)//game settings
            {
                case 0://Change name
                m_iQuerySceneId = SCENE_SET_INP_NAME;
                break;

                case 1://Change Difficulty
                m_iQuerySceneId = SCENE_SET_DIFF;
                break;

                case 2://Sound
                 m_iQuerySceneId = SCENE_SET_SOUND;
                 break;
                 case 3://Table color
                 m_iQuerySceneId = SCENE_SET_TABLECOLOR;
                 break;
                 default:
                 break;
            }
        }
        else if (isKeyPressed(a_iKeyCode, KT_SOFT2)) {

            saveSettings();
            m_iQuerySceneId = SCENE_MAIN_MENU;
        }
    }
    /**
     * SOFT1 stores the chosen colour; the new table image is loaded the next time game images are
     * loaded.
     */
    protected void keyPressed_Set_TableColor(int a_iKeyCode)
    {
        m_Set_TableColour_iActiveItem = keyPressed_Scene(a_iKeyCode, m_Set_TableColour_iActiveItem, m_arrItemTextTableColour);
	if(a_iKeyCode==KEY_SOFTKEY1)
	{
        	m_bTableColor = m_Set_TableColour_iActiveItem;
        	m_iQuerySceneId = SCENE_SETTINGS;
	}
	
	if(a_iKeyCode==KEY_SOFTKEY2)
        {
        	m_iQuerySceneId = SCENE_SETTINGS;
        }

    }
    /**
     * SOFT1 stores the chosen difficulty and SOFT2 discards it; both return to settings.
     */
    protected void keyPressed_Set_Diff(int a_iKeyCode)
    {
    	m_Set_Diff_iActiveItem = keyPressed_Scene(a_iKeyCode, m_Set_Diff_iActiveItem, m_arrItemTextDiff);
    	
    	if(a_iKeyCode==KEY_SOFTKEY1)
    	{
        m_bGameDifficulty = m_Set_Diff_iActiveItem;
        m_iQuerySceneId = SCENE_SETTINGS;
    	}
    	
    	if(a_iKeyCode==KEY_SOFTKEY2)
        {
        m_iQuerySceneId = SCENE_SETTINGS;
        }
    }
    /**
     * SOFT1 or FIRE applies the sound choice at once (item 0 means on).
     */
    protected void keyPressed_Sett_Snd(int a_iKeyCode)
    {

    	m_Set_Snd_iActiveItem = keyPressed_Scene(a_iKeyCode, m_Set_Snd_iActiveItem, m_arrItemTextSound);

    	if (a_iKeyCode == KEY_SOFTKEY1 || isKeyPressed(a_iKeyCode, KT_FIRE))
    	{
        		Snd._bEnabled = m_Set_Snd_iActiveItem == 0;
        		m_iQuerySceneId = SCENE_SETTINGS;
    	}
    	
        if (a_iKeyCode == KEY_SOFTKEY2) {
            m_iQuerySceneId = SCENE_SETTINGS;
        }
        
    }
    /**
     * Name entry. SOFT2 copies the edited name back and returns to settings; arrows move the grid
     * cursor, clamped to the grid; FIRE or SOFT1 appends the selected character, or deletes the
     * last one when the cursor is on the final cell; the erase key also deletes.
     */
    protected void keyPressed_ChangeName(int a_iKeyCode)
    {
        // The copy and scene request happen first, and the rest of the method still runs for the
        // same key.
        if(isKeyPressed(a_iKeyCode, KT_SOFT2))
        {
            m_iQuerySceneId = SCENE_SETTINGS;
			System.arraycopy(enter_text, 0, ArrPlayerName, 0, enter_length);
            PlayerName_length = enter_length;
        }
			final int q = _TextIndexes[Texts.T_MATRIXWH];
			enter_matrix_width = _Texts[q];
			enter_matrix_height = _Texts[q + 1];

            if(isKeyPressed(a_iKeyCode, KT_LEFT)) enter_cursorpos = Math.max(enter_cursorpos - 1, 0);
            else
            if(isKeyPressed(a_iKeyCode, KT_RIGHT)) enter_cursorpos = Math.min(enter_cursorpos + 1, enter_matrix_size-1);
            else
            if(isKeyPressed(a_iKeyCode, KT_UP)) enter_cursorpos = Math.max(enter_cursorpos - enter_matrix_width, 0);
            else
            if(isKeyPressed(a_iKeyCode, KT_DOWN)) enter_cursorpos = Math.min(enter_cursorpos + enter_matrix_width, enter_matrix_size-1);
            else
            if(isKeyPressed(a_iKeyCode, KT_FIRE) | isKeyPressed(a_iKeyCode, KT_SOFT1))
            {
                // the last matrix cell deletes a character
                if(enter_cursorpos == enter_matrix_size-1)
                {
		                if(enter_length > 0) enter_length--;
                }
                else
                {
        		    enter_text[enter_length++] = _Texts[_TextIndexes[Texts.T_MATRIX] + enter_cursorpos];
                    // A character that would make the name wider than 50 px is removed again
                    // straight away.
                    if(textWidth(FNT_MENU,enter_text, 0, enter_length)>ENTER_MAXWIDTH) enter_length--;
		        }
            }
            if (a_iKeyCode == -KT_ERASE && enter_length > 0) {
                m_bInvalidate = true;
                enter_length--;
            }    
    }
    /**
     * Help menu. It marks that the game-type menus were opened for help and chooses help text 17
     * for the first item or 16 otherwise. Items 0 and 1 show help directly; 2..4 open the
     * game-type menus to pick a topic.
     */
    protected void keyPressed_Help(int a_iKeyCode)
    {
        m_Help_M_iActiveItem = keyPressed_Scene(a_iKeyCode, m_Help_M_iActiveItem, m_arrItemTextHelp);
        if ((isKeyPressed(a_iKeyCode, KT_FIRE)) | (isKeyPressed(a_iKeyCode, KT_SOFT1))) {
            _bHelpV = _bHelp;
        	if (m_Help_M_iActiveItem ==0) m_iQuerySceneIdHelpText = 17;
            else m_iQuerySceneIdHelpText = 16;
        		switch (m_Help_M_iActiveItem)
        		{
        		case 0:
				case 1:
					m_iQuerySceneId = SCENE_HELP_TYPE_RENDER;
					m_iOldSceneInd = SCENE_HELP;
					break;
					
			case 2:
        		m_iQuerySceneId = SCENE_GAME_TYPE_TRAINING;
            	m_iOldSceneInd = m_iQuerySceneId;
            	break;

			case 3:
        		m_iQuerySceneId = SCENE_GAME_TYPE_MAIN_R;
        		m_iOldSceneInd = m_iQuerySceneId;
            break;
            case 4:
        		m_iQuerySceneId = SCENE_GAME_TYPE_MAIN_A;
        		m_iOldSceneInd = m_iQuerySceneId;
            break;
            default:
            break;
        }
        }
        if (a_iKeyCode == KEY_SOFTKEY2) {
            m_iQuerySceneId = SCENE_MAIN_MENU;
        }
    }
    /**
     * Scrolls help with up/down within 0..menu_numitems. When help was opened from a game, SOFT1
     * returns to it; otherwise SOFT2 returns to the main menu.
     */
    protected void keyPressed_Help_Type(int key) {
        // Menus set game_state to -20, so any other value means help was opened from a running
        // game.
        play_view = game_state!=-20;
        
        if (isKeyPressed(key, KT_UP) && menu_current > 0) menu_current--;
        if (isKeyPressed(key, KT_DOWN) && menu_current < menu_numitems) menu_current++;
	
	if(!play_view&&key == KEY_SOFTKEY2)
        {
            m_iQuerySceneId = SCENE_MAIN_MENU;
            play_view=false;
        }

        // return from the in-game help back to the game
        if(key == KEY_SOFTKEY1 && play_view)
        {
        	// Switching scene directly instead of through m_iQuerySceneId skips init_scene's game
        	// setup, which would rack a new game; the current game continues with its images
        	// reloaded.
        	scene = SCENE_GAME;
			try
            {
                    img_menu_arrows_MainMenu=null;
                    img_arrows_scroll_text=null;
                    img_menu_0=null;
                    img_menu_1=null;
                    img_menu_2=null;
                    img_menu_3=null;
                    img_menu_4=null;
                    img_menu_ground=null;
                    img_menu_curs=null;
        		    System.gc();
			    if(img_game_table==null||img_game_big_ball==null)
			    {
		        img_game_table = Image.createImage("/t"+m_bTableColor+".png");
		        img_game_ground_text = Image.createImage("/game_gr_txt.png");
		        img_game_cursor_ball = Image.createImage("/cursor.png");
		        img_game_numbers = Image.createImage("/0_3.png");
		        img_game_numbers_9 = Image.createImage("/0_9_2.png");
                        balls_img = Image.createImage("/boll.png");
                        balls_matrix_img = Image.createImage("/balls_matrix.png");
			img_game_kiy = Image.createImage("/kiy.png");
		        img_game_big_ball = Image.createImage("/boll2.png");
			}
		}catch (IOException e){e.printStackTrace();}
		// Makes the next paint skip init_scene once and clear the in-game help flag.
		init_scene_false=true;
        }
    }
    public static boolean init_scene_false=false;
	/**
	 * Sprite data read by loadFrames. Sub-image n is a w x h rectangle at (x, y) in atlas image_n;
	 * frame f is made of parts frame_start[f] .. frame_start[f + 1] - 1, each placing sub-image
	 * part_sub at offset (part_x, part_y).
	 */
	public static byte[] subimage_image;
	public static byte[] subimage_x;
	public static byte[] subimage_y;
	public static byte[] subimage_w;
	public static byte[] subimage_h;
	public static short[] frame_start;
	public static short[] part_x;
	public static short[] part_y;
	public static short[] part_sub;
	public static Image[] imgMatrices;
	/**
	 * Graphics.TOP | Graphics.LEFT (16 | 4 = 0x14), the anchor used for all atlas and font
	 * drawing.
	 */
	public static final int ANC_TOPLEFT		= 0x14;
	public static final int DEF_ANCHOR		= ANC_TOPLEFT;
    private static final int CHARACTER_SPACE = -1;
    private static final int STRING_INDENT = 15;
    private static final int STRING_MAX = 10;
	/**
	 * One font is used; every FNT_ id refers to font 0.
	 */
	public static final int _FNT_COUNT			= 1;
	public static final int FNT_MENU	= 0;
	public static final int FNT_MESSAGE	= 0;
	public static final int FNT_MAIN	= 0;
	public static final int FNT_MAX				= 1 ;
	protected void keyPressed_About(int a_iKeyCode)
    {
        if (a_iKeyCode == KEY_SOFTKEY2) {
            m_iQuerySceneId = SCENE_MAIN_MENU;
        }
    }
    
    /**
     * Clears the help scroll flags when the keys are released.
     */
    protected void keyReleased_Help_Type(int key) {

        if (isKeyPressed(key, KT_UP)) m_bUp = false;
        if (isKeyPressed(key, KT_DOWN)) m_bDown = false;
    }
    
    protected void keyReleased_MainMenu(int a_iKeyCode)
    {
        if ((isKeyPressed(a_iKeyCode, KT_UP)) || (isKeyPressed(a_iKeyCode, KT_LEFT)))
            m_Flag_PrL = false;
        else if ((isKeyPressed(a_iKeyCode, KT_DOWN)) || (isKeyPressed(a_iKeyCode, KT_RIGHT)))
            m_Flag_PrR = false;
    }
    /**
     * Draws eight about lines evenly spaced: row height = (195 - 14 - 13) / 8 = 21 px, each line
     * centred in its row starting at y = 20.
     */
    protected final void render_About(Graphics a_g)
    {
        render_ground_menu(a_g,2,0);
        render_Title(a_g, Texts.T_TITLE_ABOUT);
        render_cmd(a_g, -1, Texts.T_BACK);
        final int FH=FNT_MENU_HEIGHT+5;
        final int NUM=8;
        final int LH= (CONTENT_Y2 - CONTENT_Y1 - FH) / NUM;
		for (int i = 0; i < NUM; i++) {
             renderText(a_g,FNT_MENU, m_arrItemTextAbout[i], W/2, MENU_BOX_Y1+LH*i+LH/2, _Texts, _TextIndexes, AA_CENTER);
			}
    }
    /**
     * Draws a message box, GAME_TABLE_W - 2 px wide, with corner frames at (aX, aY). One text is
     * centred vertically; with a second text the first sits at 1/3 and the second at 2/3 of the
     * height. isPoints draws Text as a number, and the player-text ids are replaced by the
     * players' names.
     */
    private final void DrawGroundMessage(Graphics g,int Text,int Text2,boolean isPoints,int aX,int aY,int aMessageHeigh)
	{
		g.setClip(0, 0, W, H);
		g.setColor(Pal.clBackGroundLight);
		g.fillRect(aX + 1, aY + 1, GAME_TABLE_W -2, aMessageHeigh-2);
        drawFrame(g, Frames.FR_RAMKA_UP_LEFT, aX, aY ,0,0,W,H);//left-top
		drawFrame(g, Frames.FR_RAMKA_DOWN_LEFT, aX ,aY + aMessageHeigh,0,0,W,H);//left-bottom

		drawFrame(g, Frames.FR_RAMKA_UP_RIGHT, aX + GAME_TABLE_W ,aY,0,0,W,H);//right-top
		drawFrame(g, Frames.FR_RAMKA_DOWN_RIGHT, aX + GAME_TABLE_W ,aY + aMessageHeigh,0,0,W,H);//right-bottom
		
		int x = aX + MESSAGE_W/2;
		int y;
		if(Text2==-1)
		{
			y = aY + MESSAGE_H/2;
		}
		else
		{
			// In the 60 px box both lines move down 10 px: y = aY + 30 and y2 = aY + 50.
			int indent = aMessageHeigh == MESSAGE_2H?MESSAGE_2H_INDENT:0;
			y = aY + aMessageHeigh/3+indent;
			int y2 = aY + aMessageHeigh/3*2+indent;
			renderText(g,0, Text2,  x, y2, _Texts, _TextIndexes, AA_CENTER);
		}
        
				if(Text != -1)
				{
			if(isPoints)
				renderNumber(g,0, Text, x, y,AA_CENTER);
			else
			switch(Text)
			{
				case Texts.T_PLAYER1:
					renderText(g,0, ArrPlayerName, 0, PlayerName_length, x, y, AA_CENTER);
				break;
				case Texts.T_PLAYER2:
					if(playing_with_cpu)
						renderText(g, FNT_MENU, ArrPlayer2Name, 0, Player2Name_length, x, y, AA_CENTER);			
					else	
						renderText(g, FNT_MENU, Texts.T_PLAYER2, x, y, _Texts, _TextIndexes, AA_CENTER);
				break;
				default:renderText(g,0, Text,  x, y, _Texts, _TextIndexes, AA_CENTER);break;
			}
			}
	}
    /**
     * Draws a text split into lines at -1 bytes, centred at x = 59 from y = 98 in 15 px steps. The
     * Index array holds at most 9 lines.
     */
    private static final void DrawMessage(Graphics g, int Str)
	{
		int a_iIndexFrom = _TextIndexes[Str];
		int a_iIndexTo = _TextIndexes[Str+1];
		int a_iStrCount = 0;
		short [] Index = new short[10];
		Index[a_iStrCount]= (short) a_iIndexFrom;
		// split the text into lines at -1 separators
		for (int i = a_iIndexFrom; i<=a_iIndexTo;i++)
		{
			if(_Texts[i] == -1 || i == a_iIndexTo)
			{
				a_iStrCount++;
				Index[a_iStrCount] = (short) i;	
				renderText(g,0, _Texts, Index[a_iStrCount-1], Index[a_iStrCount],  59, 98+(a_iStrCount-1)*STRING_INDENT, AA_CENTER);
			}
		}
	}
	/**
	 * Builds one byte string from text aTextId1, the digits of aNumber and text aTextId2, then
	 * draws it centred. ARR_SIZE of 3 or 4 assumes the first text is exactly two bytes long.
	 * Digits are stored as glyph indices 0..9, so 16 becomes bytes 1 and 6.
	 */
	public static final void RenderFraction(Graphics g, int aTextId1, int aTextId2, int aNumber, int aX, int aY)
	{
        boolean isOneDigit = aNumber < 10;
        int ARR_SIZE = isOneDigit?3:4;
		byte [] b = new byte[ARR_SIZE];
		int a_iIndexFrom = _TextIndexes[aTextId1];
		int a_iIndexTo = _TextIndexes[aTextId1+1];
		int aI=0;//aI to fill array
		for (int i = a_iIndexFrom; i<a_iIndexTo;i++)
		{
			b[aI]=_Texts[i];
			aI++;
		}
        if(isOneDigit)
        b[aI]=(byte)aNumber;
        else
        {
            b[aI]=(byte)(aNumber/10);
            b[aI+1]=(byte)(aNumber-(aNumber/10)*10);
        }
		byte[] f = new byte [100];
		System.arraycopy(b,0,f,0,ARR_SIZE);
		int length = textLength(aTextId2);
		System.arraycopy(_Texts, _TextIndexes[aTextId2], f, ARR_SIZE, length);
		renderText(g, 0, f, 0, ARR_SIZE + length,  aX, aY, AA_CENTER);
	}

    /**
     * Loads the sprite atlases /m0.png .. /m2.png; a missing file leaves its slot null.
     */
    public static final void R_Init()
        {
            imgMatrices = new Image[NUMMATRICES];
            for (int i = 0; i < NUMMATRICES; i++) {
                try{
					imgMatrices[i] = Image.createImage("/m" + i + ".png");
				}catch (IOException e){}
            }
        }
    /**
     * Reads the frame tables from /ch: count n and five byte arrays of sub-image data, then the
     * frame_start array, then count m and three short arrays of parts. Any read error is swallowed
     * and leaves the remaining tables as they were.
     */
    public static final void loadFrames()
	{
	try
	{
		DataInputStream dis = Utils.getFile("/ch");
		int n = dis.readShort();
		subimage_image = Utils.readByteArray(dis,n);
		subimage_x = Utils.readByteArray(dis,n);
		subimage_y = Utils.readByteArray(dis,n);
		subimage_w = Utils.readByteArray(dis,n);
		subimage_h = Utils.readByteArray(dis,n);
		n = dis.readShort();
		frame_start = Utils.readShortArray(dis,n);
		n = dis.readShort();
		part_sub = Utils.readShortArray(dis, n);
		part_x = Utils.readShortArray(dis, n);
		part_y = Utils.readShortArray(dis, n);
		dis.close();
	} catch (Exception e){}
    }
    /**
     * Draws one sub-image by clipping to its size at (x, y) and offsetting the atlas by its source
     * position. Bytes are masked with 0xFF so values 128..255 are read as positive.
     */
    public static final void drawSubimage(Graphics g,int number,int x,int y)
	{
		g.setClip(x, y, 0xFF & subimage_w[number], 0xFF & subimage_h[number]);
		g.drawImage(imgMatrices[subimage_image[number]], x - (0xFF & subimage_x[number]), y - (0xFF & subimage_y[number]), DEF_ANCHOR);
    }
    /**
     * Draws every part of a frame, each clipped to its own sub-image rectangle; parts wholly
     * outside the screen are skipped by X_setClip.
     */
    public static final void drawFrame(Graphics g,int number,int x,int y,int cX,int cY,int cW,int cH)
	{
		g.setClip(cX,cY,cW,cH);
		for (int part = frame_start[number], frame_end = frame_start[number+1]; part < frame_end; ++part)
		{
			final int sub = part_sub[part];
			final int partx,party;
			if(X_setClip(g,partx=x + part_x[part], party=y + part_y[part], 0xFF & subimage_w[sub], 0xFF & subimage_h[sub]))
			g.drawImage(imgMatrices[subimage_image[sub]], partx - (0xFF & subimage_x[sub]), party - (0xFF & subimage_y[sub]), DEF_ANCHOR);
		}
	}
	/**
	 * Sets the clip and returns true unless the rectangle lies wholly left of or above the screen,
	 * or starts past its right or bottom edge.
	 */
	public static final boolean X_setClip(Graphics g,int x,int y,int w,int h)
	{
		if (w + x < 0) return false;
		if (h + y < 0) return false;
		if (x > W) return false;
		if(y > H) return false;
		g.setClip(x, y, w, h);
		return true;
	}
	/**
	 * Like drawFrame, but each part's clip is also cut to the area (aX, aY, aW, aH), so a frame
	 * can be drawn partly inside a window.
	 */
	public static final void drawFrameInArea(Graphics g,int number,int x,int y,int aX,int aY,int aW,int aH)
	{
		g.setClip(0, 0, W, H);
		for (int part = frame_start[number], frame_end = frame_start[number+1]; part < frame_end; ++part)
		{
		
			int sub = part_sub[part];
			final int lM = aX;
			final int tM = aY;
			final int partx,party;
			int l = Math.max(partx = x + part_x[part], lM);
			int t = Math.max(party = y + part_y[part], tM);
			int r = Math.min(partx + (0xFF & subimage_w[sub]), lM + aW);
			int b = Math.min(party + (0xFF & subimage_h[sub]), tM + aH);
		if(X_setClip(g,l, t, r - l, b - t))
			g.drawImage(imgMatrices[subimage_image[sub]], partx  - (0xFF & subimage_x[sub]), party - (0xFF & subimage_y[sub]), DEF_ANCHOR);
		}
	}
	/**
	 * Per-font glyph tables: source x, y and width for each symbol id, plus line height, space
	 * width and shadow size.
	 */
	private static final byte[][] _FontX = new byte[FNT_MAX][];
	private static final byte[][] _FontY = new byte[FNT_MAX][];
	private static final byte[][] _FontW = new byte[FNT_MAX][];
	private static final byte[] _FontH = new byte[FNT_MAX];
	private static final byte[] _FontSpace = new byte[FNT_MAX];
	private static final byte[] _FontShadowSize = new byte[FNT_MAX];
	public static Image[] _FontImage = new Image[FNT_MAX];
	/**
	 * Loads a font once: /f<id>.def gives a glyph count, the x, y and width arrays, then the
	 * height and space width; the glyph image is /f<id>.png. Shadow size is always 1.
	 */
	public static final void loadFont(int a_iFontId) throws Exception
	{
		if(_FontImage[a_iFontId] == null)
		{
			final DataInputStream f = Utils.getFile("/f"+a_iFontId+".def");
			int num = f.readUnsignedByte();
			_FontX[a_iFontId] = Utils.readByteArray(f,num);
			_FontY[a_iFontId] = Utils.readByteArray(f,num);
			_FontW[a_iFontId] = Utils.readByteArray(f,num);
			_FontH[a_iFontId] = f.readByte();
			_FontSpace[a_iFontId] = f.readByte();
			f.close();
			_FontShadowSize[a_iFontId] = (byte)1;
			_FontImage[a_iFontId] = Image.createImage("/f"+a_iFontId+".png");
		}
	}
	/**
	 * Advance for a symbol: glyph width + 1 - shadow size, so it equals the glyph width for shadow
	 * 1; symbol ids outside the table advance by the space width.
	 */
	public static final int charWidth(int a_iFntId, int a_iSymbolId) {return  ( a_iSymbolId < _FontW[a_iFntId].length && a_iSymbolId >= 0 ? _FontW[a_iFntId][a_iSymbolId]: _FontSpace[a_iFntId] ) + 1 - _FontShadowSize[a_iFntId];}
	/**
	 * Draws one glyph by clipping to its width and the font height and offsetting the font image,
	 * then returns the advance. Masking with 0xFF turns negative bytes into 128..255; if that is
	 * past the glyph table, nothing is drawn and the space advance is used.
	 */
	public static final int renderChar(Graphics a_g, int a_iFntId, int a_iSymbolId, int a_iX, int a_iY)
    {
		a_iSymbolId &= 0xff;
        if (a_iSymbolId < _FontW[a_iFntId].length && a_iSymbolId >= 0)
        {
            a_g.setClip(a_iX, a_iY, _FontW[a_iFntId][a_iSymbolId], textHeight(a_iFntId));
	        a_g.drawImage(_FontImage[a_iFntId], a_iX-( _FontX[a_iFntId][a_iSymbolId] & 0xff), a_iY-( _FontY[a_iFntId][a_iSymbolId] & 0xff), DEF_ANCHOR);
        }
        return charWidth(a_iFntId, a_iSymbolId);
    }
	//================  text rendering begin
	private static final int[] __anchorShift = new int[] {0x01F,0x001,0};
	/**
	 * Text set: text i is the bytes _Texts[_TextIndexes[i]] up to _TextIndexes[i + 1], so the
	 * index table has one more entry than there are texts.
	 */
	public static short[] _TextIndexes;
	public static byte[] _Texts;
	
	public static final int __anchorOffset(int a_iAnchor, int a_iSize) {return -( a_iSize >>> __anchorShift[a_iAnchor] );}
	/**
	 * Loads the text set for the JAD property Lang, or "0" if it is absent, from /t<lang>: an
	 * index table and then the text bytes, each preceded by its unsigned 16-bit length.
	 */
	public static final void loadTextSet() throws Exception
	{
        String txt = M._instance.getAppProperty("Lang");

        if (txt == null) txt = "0";

		DataInputStream f = Utils.getFile("/t" + txt);

		_TextIndexes = Utils.readShortArray(f, f.readUnsignedShort());
		_Texts = Utils.readByteArray(f, f.readUnsignedShort());
		f.close();
	}
	/**
	 * Text length is the gap between two consecutive index entries.
	 */
	public static final int textLength(int a_iTextId) {return _TextIndexes[a_iTextId + 1]-_TextIndexes[a_iTextId];}
	public static final int textWidth(int a_iFntId, int a_iTextId) {return textWidth(a_iFntId, _Texts, _TextIndexes[a_iTextId], _TextIndexes[a_iTextId+1]);}
	public static final int textWidth(int a_iFntId, byte[] a_iText, int a_iIndexFrom, int a_iIndexTo){int result = 0;for(int i=a_iIndexFrom;i<a_iIndexTo;++i)result+=charWidth(a_iFntId, a_iText[i]);return result;}
	public static final int textHeight(int a_iFntId) {return _FontH[a_iFntId] ;}
	public static final void renderText(Graphics a_g, int a_iFntId, int a_iTextId, int a_iX, int a_iY, byte[] Texts, short[] TextIndexes, int a_iAnchor) {renderText(a_g, a_iFntId, Texts, TextIndexes[a_iTextId], TextIndexes[a_iTextId+1], a_iX, a_iY, a_iAnchor);}
	/**
	 * Draws bytes a_iIndexFrom .. a_iIndexTo - 1 from the given anchor. AA_BOTTOMRIGHT (10), for
	 * example, has 10 & 3 = 2 and 10 >>> 2 = 2, so the text moves left by its width and up by the
	 * font height.
	 */
	public static final void renderText(Graphics a_g, int a_iFntId, byte[] a_Text, int a_iIndexFrom, int a_iIndexTo, int a_iX, int a_iY, int a_iAnchorXY)
	{
		// low two bits: horizontal anchor, higher bits: vertical anchor
		if( (a_iAnchorXY & 3) != 0 ) a_iX += __anchorOffset( a_iAnchorXY & 3, textWidth(a_iFntId, a_Text, a_iIndexFrom, a_iIndexTo) );
		if( a_iAnchorXY  > 3 ) a_iY += __anchorOffset( a_iAnchorXY >>> 2, textHeight(a_iFntId) );
		// Each character advances x by its width, so glyphs sit side by side with no extra
		// spacing.
		for(int i=a_iIndexFrom; i<a_iIndexTo; ++i) a_iX += renderChar(a_g, a_iFntId, a_Text[i], a_iX, a_iY);
	}
    /**
     * Draws an integer using glyphs 0..9 for digits and CHAR_MINUS for the sign. Example: -305
     * gives charnum 4 and bytes {10, 3, 0, 5}.
     */
    public static final void renderNumber(Graphics g, int aFontId, int aNumber, int aX, int aY, int aAnchor)
    {
        final byte[] b = new byte[10];
        boolean negative = aNumber<0;
        int charnum = 0;
        if (negative)
        {
            aNumber = Math.abs(aNumber);
            ++charnum;
        }
        int n = aNumber;
        // Counts digits; a do-while gives 0 one digit.
        do
        {
            ++charnum;
        } while ((n /= 10) != 0);

        int i = charnum;
        n = aNumber;
        // Fills digits from the right; for negatives the loop also writes a 0 into slot 0, which
        // the minus sign then replaces.
        do
        {
            b[--i] = (byte) (n % 10);
            n /= 10;
        } while (i > 0);
        if (negative) b[0] = CHAR_MINUS;

        renderText(g, aFontId, b, 0, charnum, aX, aY, aAnchor);
    }
    /**
     * Copies a text's bytes into aText, which must be long enough, and returns the length as a
     * byte.
     */
    public static final byte copyText(int aTextId, byte[] aText)
    {
        int len = textLength(aTextId);
        System.arraycopy(_Texts, _TextIndexes[aTextId], aText, 0, len);
        return (byte)len;
    }
	/**
	 * Wraps a help text greedily to 155 px. Byte -2 forces a break, -1 is a space and a possible
	 * break point, and overflowing a line breaks after the last space. Results go to
	 * help_linestart and help_numlines; the temporary array allows up to 99 lines.
	 */
	public static final void Help_WrapText(int a_Index)
	{
		help_numlines = 0;
		int start[] = new int[100];
		start[0] = 0;
		int linew = 0, spacew = 0;
		int lastspace = -1;
		final int end = _TextIndexes[a_Index + 1];
		for (int i = start[0] = _TextIndexes[a_Index]; i < end; ++i) {
			byte b;
			switch (b = _Texts[i]) {
				case -2://line break
					start[++help_numlines] = i + 1;
					spacew = linew = 0;
					lastspace = -1;
					break;

				case -1://space
					lastspace = i;
					// spacew records the line width up to and including this space, to be
					// subtracted when the line breaks here.
					spacew = linew += charWidth(FNT_MAIN, b);
					break;

				default:
					linew += charWidth(FNT_MAIN, b);
					if (linew > HELP_HSPACE && lastspace >= 0) {
						start[++help_numlines] = lastspace + 1;
						lastspace = -1;
						// The width carried to the new line is what followed the space: a line at
						// 160 px whose last space ended at 120 px starts the next line at 40 px.
						linew -= spacew;
					}
					break;
			}
		}
		// Closes the last line at the text end, so help_numlines ends up as the line count.
		start[++help_numlines] = end;
		help_linestart = new short[help_numlines + 1];
		for (int i = 0; i <= help_numlines; ++i) help_linestart[i] = (short) start[i];
	}
            /**
             * Draws one wrapped help line without scrolling; out-of-range indexes draw nothing.
             */
            public static final void Help_DrawLine(int aIndex, Graphics a_g) {
        if (aIndex >= help_numlines) return;
        int y = HELP_Y1 + aIndex * HELP_STEP;
        renderText(a_g, FNT_MENU, _Texts, help_linestart[aIndex], help_linestart[aIndex + 1] - 1, HELP_X1, y + HELP_TEXTOFFSET, 0);

    }
    /**
     * Draws help and clears the scroll flags.
     */
    public static final void Help_Render(Graphics g)
    {
        render_Help(g);
        m_bUp = false;
        m_bDown = false;
    }
    /**
     * Reads record 1 of an existing store into memory and closes the store before returning a
     * stream over the bytes.
     */
    public static final DataInputStream storeGet(String aName) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(aName, false);
        final byte[] a = rs.getRecord(1);
        rs.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(a));
    }

    /**
     * Replaces a store with a single record holding the stream's bytes; failures are ignored.
     */
    public static void storeSet(String aName, ByteArrayOutputStream aBaos) {
        try
        {
            storeDelete(aName);
            final RecordStore rs = RecordStore.openRecordStore(aName, true);
            rs.addRecord(aBaos.toByteArray(), 0, aBaos.size());
            rs.closeRecordStore();
        } catch (final Exception e)
        {
        }
    }

    /**
     * Deletes a store, ignoring the error if it does not exist.
     */
    public static void storeDelete(String aName) {
        try
        {
            RecordStore.deleteRecordStore(aName);
        } catch (final Exception e) {
        }
    }
    /**
     * Checks existence by opening without create and closing again.
     */
    public static final boolean storeExists(String a_name)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(a_name, false);
            rs.closeRecordStore();
            return true;
        } catch (Exception e)
        {
        }
        return false;
    }

    /**
     * Draws a question with soft-key labels. During a game, the 27 px band behind it is first
     * cross-hatched with black lines every 2 px so the text stands out over the table.
     */
    public void RenderYesNo(Graphics g,int aTextId,int aSoft1,int aSoft2)
	{
        if (scene == SCENE_GAME)
        {
        	// hatch the area behind the question
    		g.setClip(0, 0, W, H);
        	g.setColor(0);
        	int x0 = 20;
        	for (int i = 0; i<= 26; i+=2) g.drawLine(x0, H2 - 13 + i, W - x0,H2 - 13 + i);
        	for (int i = 0; i<= W-2*x0; i+=2) g.drawLine(x0 + i, H2 - 13, x0 + i, H2+13);
        }
        renderText(g, FNT_MENU, aTextId, W2, H2, _Texts, _TextIndexes, AA_CENTER);
        render_cmd(g, aSoft1, aSoft2);
    }        
    /**
     * Releases the game images and loads the menu images if they are missing. Memory is collected
     * between the two so both sets are not held at once.
     */
    private final void LoadRes()
	{
            try
            {
                    img_game_table = null;
		    balls_img = null;
		    balls_matrix_img = null;
		    img_game_kiy=null;
		    img_game_big_ball=null;
		    img_game_ground_text = null;
		    img_game_cursor_ball = null;
		    img_game_numbers = null;
		    img_game_numbers_9 = null;
                    img_ball_shadow = null;
                    System.gc();
                    if (img_logo==null||img_menu_3==null)
		  {
                    img_menu_arrows_MainMenu = Image.createImage("/strelka_menu.png");
                    img_arrows_scroll_text=Image.createImage("/menu_arrows.png");
                
		    img_menu_0=Image.createImage("/menu0.png");
		    img_menu_1=Image.createImage("/menu1.png");
		    img_menu_2=Image.createImage("/menu2.png");
		    img_menu_3=Image.createImage("/menu3.png");
		    img_menu_4=Image.createImage("/menu.png");
                    img_menu_ground=Image.createImage("/menu_board_1.png");
                    img_menu_curs=Image.createImage("/menu_board_2.png");
		    }
            }catch (IOException e){e.printStackTrace();} 
	}
	//cheat key sequence, given as key types
	private static final int[] cheat={KT_LEFT, KT_FIRE, KT_LEFT, KT_RIGHT, KT_SOFT1};
	/**
	 * Index of the next expected key type in cheat; keyPressed_Game resets it to 0 on any key that
	 * breaks the sequence.
	 */
	private static int curCheat=0;
  }
