/**
 * Keeps the colour palette as mutable static 0xRRGGBB ints. clTableColor, clCursorYellow and
 * clScroll copy other fields once, at class load, so later changes to those fields do not reach
 * them.
 */
public class Pal
{
	public static int clTableViolet      	=0x7b1dbd;
	public static int clTableRed         	=0xe62500;
	public static int clTableGreen       	=0x16840a;
	/**
	 * Index 0 is green, 1 is red and 2 is violet.
	 */
	public static int[] clTableColor     	={clTableGreen,clTableRed,clTableViolet};
	public static int clWhite            	=0xffffff;
	public static int clMessage          	=0xfffccb;
	public static int clBackGroundDark   	=0x4a4a4a;
	public static int clBackGroundLight  	=0x171717;
	public static int clBackGroundLightFrame=0x4a4a4a;
	public static int clCursorYellow        =clWhite;
	public static int clMenuCursor			=0xaa9db0;
	
	public static int clMiText           	=0xe0e0ff;
	public static int clMiShadow         	=0x000000;
	public static int clMiText1          	=0xffffff;
	public static int clMiShadow1        	=0x000000;
	public static int clMiText0          	=0x8c849b;
	public static int clMiShadow0        	=0x000000;
	public static int clHighScoresLine   	=0x817495;
	public static int clHighScoresText   	=0xAA55DD;
	
	public static int clScrollBar 			=0x7A6E8F;
	public static int clScroll 				=clBackGroundLight;
}
