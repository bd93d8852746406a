/*
 * Sets the game type and speed limit, places balls through Emu.balls with the cue ball first, runs
 * StupidAi.choose_shot and reads the ball, pocket and velocity it leaves in StupidAi's static
 * fields.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** StupidAi.choose_shot: the ball, the pocket and the direction the computer shoots in. */
public class AiTest extends Playing
{
	static void think(int type, Ball[] balls)
	{
		C.game_type = type;
		C.game_max_speed = 10;
		c.balls = balls;
		StupidAi.choose_shot(balls);
	}

	@Test
	public void itAimsTheFreeBallAtThePocketBehindIt()
	{
		think(3, Emu.balls(60, 60, 30, 30));
		assertEquals(1, StupidAi.ball);
		assertEquals(DATA.UL_LOSE, StupidAi.lose);
		assertTrue(StupidAi.vx < 0 && StupidAi.vy < 0);
		assertTrue(Math.abs(StupidAi.vx - StupidAi.vy) <= 1);
		// vx² + vy² within 300 of 10000 keeps the shot's length near 100, about 98.5 to 101.5.
		assertTrue(Math.abs(StupidAi.vx * StupidAi.vx + StupidAi.vy * StupidAi.vy - 10000) < 300);
	}

	@Test
	public void aBlockedBallIsPassedOver()
	{
		// Ball 3 at (45,45) sits on the line from the cue ball at (60,60) to ball 1 at (30,30).
		think(3, Emu.balls(60, 60, 30, 30, 75, 30, 45, 45));
		assertEquals(2, StupidAi.ball);
		assertEquals(DATA.UR_LOSE, StupidAi.lose);
	}

	@Test
	public void nineBallAndOnePocketHaveTheirOwnChoice()
	{
		Ball[] balls = Emu.balls(60, 60, 30, 30, 75, 30, 45, 45);
		balls[1].active = false;
		think(10, balls);
		assertEquals(2, StupidAi.ball);
		think(15, Emu.balls(60, 60, 30, 30));
		assertEquals(DATA.UR_LOSE, StupidAi.lose);
	}
}
