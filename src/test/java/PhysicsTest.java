/*
 * Builds tables with Emu.balls, gives a ball a velocity and runs Update.calc_trajectories. The
 * checks cover each ball's time_tbl segments, its final state and pocket, and the counters that
 * RulesAn and Update keep.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Update.calc_trajectories and Ball: the paths a shot leaves in each ball's time table. */
public class PhysicsTest extends Playing
{
	@Test
	public void aStraightShotSlowsDownAndStops()
	{
		Ball[] balls = Emu.balls(47, 129);
		balls[0].dy = balls[0].time_tbl[0].dy = -150;
		Update.calc_trajectories(balls);
		Ball cue = balls[0];
		assertTrue(Update.cur_time < Update.Time);
		assertEquals(47L << DATA.BITS, cue.x);
		assertTrue(cue.y < 100L << DATA.BITS);
		assertEquals(0, cue.dy);
		// Each segment's dy is FRIC_PERCENT percent of the one before, by integer division, until
		// it reaches 0.
		for (int k = 1; cue.time_tbl[k].dy != 0; k++)
			assertEquals(DATA.FRIC_PERCENT * cue.time_tbl[k - 1].dy / 100, cue.time_tbl[k].dy);
		long t = cue.time_tbl[1].t / 2;
		cue.update_at_time(t);
		// Halfway through the first segment the ball has moved 150 per 1000 time units: y = start
		// − 150·t/1000.
		assertEquals((129L << DATA.BITS) - 150 * t / 1000, cue.y);
	}

	@Test
	public void aHeadOnCollisionPassesTheSpeedOn()
	{
		Ball[] balls = Emu.balls(47, 100, 47, 60);
		balls[0].dy = -1500;
		Update.calc_trajectories(balls);
		assertEquals(1, RulesAn.first_ball_hitted_by_bitok);
		// The cue ball stops at y 70, ten pixels short of ball 1 at y 60. Ball 1 leaves with
		// BALL_PERCENT percent of the −1500 velocity, along y only.
		assertEquals(70L << DATA.BITS, balls[0].time_tbl[1].y);
		assertEquals(0, balls[0].time_tbl[1].dy);
		assertEquals(DATA.BALL_PERCENT * -1500 / 100, balls[1].time_tbl[1].dy);
		assertEquals(0, balls[1].time_tbl[1].dx);
	}

	@Test
	public void aCushionTurnsTheBallBack()
	{
		Ball[] balls = Emu.balls(47, 150, 60, 60);
		balls[1].dx = 1500;
		Update.calc_trajectories(balls);
		assertTrue(balls[1].hit_board);
		assertEquals(-1, Update.balls_in_loses[1]);
		assertTrue(Math.abs(balls[1].time_tbl[1].x - (11 * 1024 + 128)) < 1 << DATA.BITS);
		// The cushion reverses dx at full size, and the ball stays on the table.
		assertEquals(-1500, balls[1].time_tbl[1].dx);
		assertTrue(balls[1].active);
	}

	@Test
	public void eachOfTheSixPocketsTakesItsBall()
	{
		int[][] shots = { // x, y, dx, dy, pocket
			{20, 20, -1000, -1000, DATA.UL_LOSE}, {20, 86, -1000, 0, DATA.L_LOSE}, {20, 153, -1000, 1000, DATA.DL_LOSE},
			{74, 20, 1000, -1000, DATA.UR_LOSE}, {74, 86, 1000, 0, DATA.R_LOSE}, {74, 153, 1000, 1000, DATA.DR_LOSE}};
		for (int[] s : shots)
		{
			Ball[] balls = Emu.balls(47, 129, s[0], s[1]);
			balls[1].dx = s[2];
			balls[1].dy = s[3];
			Update.calc_trajectories(balls);
			assertEquals(s[4], Update.balls_in_loses[1]);
			assertEquals(s[4], balls[1].lose);
			assertEquals(1, RulesAn.cnt_solid_balls_in_lose);
			// One time unit after the last computed time, the pocketed ball is inactive.
			balls[1].update_at_time(Update.cur_time + 1);
			assertFalse(balls[1].active);
		}
	}
}
