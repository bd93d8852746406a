/**
 * Plain holder of five long fields plus a lose_point flag starting false.
 */
public class BallInfo
{
	long x,y;
	long dx,dy;
	long t;
	boolean lose_point=false;
}
