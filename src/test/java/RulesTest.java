/*
 * Scores single shots for each game type without running physics. table starts a rack with player
 * 1 to shoot, pocket and clear set balls as Update would leave them, call sets the called ball and
 * pocket, and result sets the first ball hit and runs C.get_result, which fills RulesAn's flags
 * and C's scores and win fields. All of this state is static, so shot clears the per-shot counters
 * between shots while scores, fall counts and pocketed balls carry on; starting over needs a new
 * table.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** RulesAn for every game type the menus reach: the result of a shot as Update leaves it, through C.get_result. */
public class RulesTest extends Playing
{
	/** A new rack of the game type, player 1 to shoot. */
	static void table(int type)
	{
		// init_new_game is called after game_type is set, so the rack is for this type.
		C.game_type = type;
		c.init_new_game();
		// Set after init_new_game, so each test starts with player 1 to shoot.
		C.game_player_active = 0;
		shot();
	}

	/** What Update.calc_trajectories clears before a shot. */
	static void shot()
	{
		// -1 in balls_in_loses marks a ball that did not fall this shot.
		Arrays.fill(Update.balls_in_loses, -1);
		RulesAn.cnt_balls_in_lose = RulesAn.cnt_solid_balls_in_lose = RulesAn.cnt_animated_balls_in_lose = 0;
	}

	/** The ball went into the pocket during the shot, counted as Update counts it. */
	static void pocket(int ball, int lose)
	{
		c.balls[ball].active = false;
		c.balls[ball].lose = Update.balls_in_loses[ball] = lose;
		// The cue ball counts in neither total; other balls count as animated or solid by their
		// flag, and cnt_balls_in_lose is the sum of the two.
		if (ball != 0 && c.balls[ball].animated)
			RulesAn.cnt_animated_balls_in_lose++;
		else if (ball != 0)
			RulesAn.cnt_solid_balls_in_lose++;
		RulesAn.cnt_balls_in_lose = RulesAn.cnt_animated_balls_in_lose + RulesAn.cnt_solid_balls_in_lose;
	}

	/** Balls already off the table before the shot. */
	static void clear(int from, int to, int except)
	{
		for (int i = from; i <= to; i++)
			if (i != except)
			{
				c.balls[i].active = false;
				// lose 0 rather than -1 marks a ball that was off the table before the shot.
				c.balls[i].lose = 0;
			}
	}

	static void call(int ball, int lose)
	{
		C.game_selected_ball = ball;
		C.game_selected_lose = lose;
	}

	static void result(int firstHit)
	{
		// Tests pass -1 where the cue ball should touch no ball.
		RulesAn.first_ball_hitted_by_bitok = firstHit;
		C.get_result();
	}

	@Test
	public void sixBall()
	{
		table(0);
		// A first hit on ball 2 while ball 1 stands is a foul that passes the turn; a legal hit
		// with nothing pocketed passes it too.
		result(2);
		assertTrue(RulesAn.foul && RulesAn.change_player);
		shot();
		result(1);
		assertFalse(RulesAn.foul);
		assertTrue(RulesAn.change_player);
		shot();
		// Losing the cue ball is a foul with the cue ball in hand, but no one wins.
		pocket(0, DATA.L_LOSE);
		result(1);
		assertTrue(RulesAn.foul && RulesAn.place_bitok && RulesAn.change_player);
		assertFalse(C.game_win_player1 || C.game_win_player2);

		table(0);
		// Pocketing ball 6 wins at once; a foul with two already counted gives the game to player
		// 2.
		pocket(6, DATA.UL_LOSE);
		result(1);
		assertTrue(C.game_win_player1);
		table(0);
		C.game_fall_player1 = 2;
		pocket(0, DATA.L_LOSE);
		result(1);
		assertTrue(C.game_win_player2);
	}

	@Test
	public void honolulu()
	{
		table(2);
		call(3, DATA.R_LOSE);
		pocket(3, DATA.R_LOSE);
		// The point counts with hit_board set and the called ball in the called pocket: 0 → 1, and
		// the turn stays.
		c.balls[3].hit_board = true;
		result(3);
		assertEquals(1, C.game_score_player1);
		assertFalse(RulesAn.change_player);
		shot();
		call(4, DATA.R_LOSE);
		pocket(4, DATA.R_LOSE);
		// last_hit_ball 0 means the cue ball sent ball 4 in directly, so it scores nothing and the
		// turn passes.
		c.balls[4].last_hit_ball = 0;
		result(4);
		assertTrue(RulesAn.change_player);
		assertEquals(1, C.game_score_player1);
		shot();
		// Losing the cue ball takes the point back: 1 → 0.
		pocket(0, DATA.L_LOSE);
		result(5);
		assertTrue(RulesAn.foul && RulesAn.place_bitok);
		assertEquals(0, C.game_score_player1);

		table(2);
		// With ball 3 already off and a score of 2, the foul costs one point, 2 → 1, and ball 3
		// returns to the table.
		C.game_score_player1 = 2;
		clear(3, 3, -1);
		pocket(0, DATA.L_LOSE);
		result(4);
		assertEquals(1, C.game_score_player1);
		assertTrue(c.balls[3].active);

		table(2);
		// From −1, a scored ball only clears the debt: −1 → 0, and ball 3 is respotted at the
		// centre x.
		C.game_score_player1 = -1;
		call(3, DATA.L_LOSE);
		pocket(3, DATA.L_LOSE);
		c.balls[3].hit_board = true;
		result(3);
		assertEquals(0, C.game_score_player1);
		assertTrue(c.balls[3].active);
		assertEquals(DATA.TABLE_W / 2, c.balls[3].x);
		C.game_score_player1 = 7;
		shot();
		pocket(5, DATA.L_LOSE);
		call(5, DATA.L_LOSE);
		c.balls[5].hit_board = true;
		result(5);
		assertTrue(C.game_win_player1);
	}

	@Test
	public void pyramid()
	{
		table(3);
		call(2, DATA.UL_LOSE);
		pocket(2, DATA.UL_LOSE);
		// Ball 2 as called scores 2 and keeps the turn; ball 1 then adds 11, 2 → 13.
		result(2);
		assertEquals(2, C.game_score_player1);
		assertFalse(RulesAn.change_player);
		shot();
		call(1, DATA.DL_LOSE);
		pocket(1, DATA.DL_LOSE);
		result(1);
		assertEquals(13, C.game_score_player1);
		shot();
		call(4, DATA.UL_LOSE);
		// Called for UL but falling into DR, ball 4 scores nothing and passes the turn.
		pocket(4, DATA.DR_LOSE);
		result(4);
		assertTrue(RulesAn.change_player);
		assertEquals(13, C.game_score_player1);
		shot();
		pocket(0, DATA.L_LOSE);
		// A foul with ball 5 hit first moves 5 points: player 1 13 → 8, player 2 0 → 5.
		result(5);
		assertTrue(RulesAn.foul && RulesAn.place_bitok);
		assertEquals(8, C.game_score_player1);
		assertEquals(5, C.game_score_player2);
		// place_bitok puts the cue ball back before the next shot; with two fouls counted, this
		// one costs 25, 8 → −17.
		c.place_bitok();
		shot();
		C.game_fall_player1 = 2;
		pocket(0, DATA.L_LOSE);
		result(5);
		assertEquals(-17, C.game_score_player1);

		table(3);
		C.game_score_player1 = 70;
		call(2, DATA.UL_LOSE);
		pocket(2, DATA.UL_LOSE);
		result(2);
		assertTrue(C.game_win_player1);
		table(3);
		// With ball 2 as the only ball left, pocketing it ends in a draw with player 1 at 12.
		clear(1, 15, 2);
		call(2, DATA.UL_LOSE);
		pocket(2, DATA.UL_LOSE);
		result(2);
		assertEquals(12, C.game_score_player1);
		assertTrue(C.game_draw);
	}

	@Test
	public void internationalPyramid()
	{
		table(4);
		call(1, DATA.UL_LOSE);
		// Any ball pocketed scores one, even with another ball and pocket called: 0 → 1, turn
		// kept.
		pocket(5, DATA.DR_LOSE);
		result(5);
		assertEquals(1, C.game_score_player1);
		assertFalse(RulesAn.change_player);
		shot();
		// The earlier call is still set, so ball 6 falling elsewhere passes the turn.
		pocket(6, DATA.DR_LOSE);
		result(6);
		assertTrue(RulesAn.change_player);
		assertEquals(1, C.game_score_player1);
		shot();
		pocket(0, DATA.L_LOSE);
		result(7);
		assertTrue(RulesAn.foul && RulesAn.place_bitok);
		assertEquals(0, C.game_score_player1);
		assertEquals(1, Update.balls_in_loses[5]);

		table(4);
		// Pocketing the last ball gives a draw; in a new rack, a score of 7 plus one ball wins.
		clear(2, 15, -1);
		call(1, DATA.UL_LOSE);
		pocket(1, DATA.UL_LOSE);
		result(1);
		assertTrue(C.game_draw);
		table(4);
		C.game_score_player1 = 7;
		pocket(3, DATA.UL_LOSE);
		result(3);
		assertTrue(C.game_win_player1);
	}

	@Test
	public void smallRussianPyramidLowersTheTargetByANegativeScore()
	{
		table(5);
		// Player 1 wins at 62 points while player 2 stands at −10.
		C.game_score_player1 = 60;
		C.game_score_player2 = -10;
		call(2, DATA.UL_LOSE);
		pocket(2, DATA.UL_LOSE);
		result(2);
		assertTrue(C.game_win_player1);
	}

	@Test
	public void moscowPyramid()
	{
		table(6);
		// Two balls together score 2 and keep the turn.
		pocket(3, DATA.UL_LOSE);
		pocket(4, DATA.UR_LOSE);
		result(3);
		assertEquals(2, C.game_score_player1);
		assertFalse(RulesAn.change_player);
		shot();
		pocket(5, DATA.UL_LOSE);
		// Ball 5 falls with the cue ball and scores, 2 → 4. The cue ball is in hand with no foul,
		// and ball 1 is taken off the table.
		pocket(0, DATA.L_LOSE);
		result(5);
		assertEquals(4, C.game_score_player1);
		assertTrue(RulesAn.place_bitok);
		assertFalse(RulesAn.foul || c.balls[1].active);
		c.place_bitok();
		shot();
		pocket(0, DATA.L_LOSE);
		// A shot that hits nothing and loses the cue ball is a foul: 4 → 3, and the turn passes.
		result(-1);
		assertTrue(RulesAn.foul && RulesAn.change_player);
		assertEquals(3, C.game_score_player1);

		table(6);
		C.game_score_player1 = 7;
		pocket(2, DATA.UL_LOSE);
		result(2);
		assertTrue(C.game_win_player1);
	}

	@Test
	public void americanka()
	{
		table(7);
		pocket(5, DATA.UL_LOSE);
		result(5);
		assertEquals(1, C.game_score_player1);
		shot();
		pocket(6, DATA.UL_LOSE);
		pocket(0, DATA.L_LOSE);
		// x is read before result, which takes ball 1 off and puts the cue ball where ball 1
		// stood.
		long x = c.balls[1].x;
		result(6);
		assertEquals(3, C.game_score_player1);
		assertTrue(c.balls[0].active);
		assertEquals(x, c.balls[0].x);
		assertFalse(c.balls[1].active);
		shot();
		pocket(0, DATA.L_LOSE);
		// A miss that loses the cue ball costs one, 3 → 2, and ball 1 comes back.
		result(-1);
		assertTrue(RulesAn.foul && RulesAn.change_player);
		assertEquals(2, C.game_score_player1);
		assertTrue(c.balls[1].active);
	}

	@Test
	public void continuousPool()
	{
		table(8);
		call(3, DATA.DL_LOSE);
		pocket(3, DATA.DL_LOSE);
		result(3);
		assertEquals(1, C.game_score_player1);
		assertFalse(RulesAn.change_player);
		shot();
		call(4, DATA.DL_LOSE);
		// Called for DL but falling into UL, ball 4 scores nothing and passes the turn.
		pocket(4, DATA.UL_LOSE);
		result(4);
		assertTrue(RulesAn.change_player);
		assertEquals(1, C.game_score_player1);
		shot();
		// With two fouls already counted, losing the cue ball takes 1 → −15 and sets no foul flag;
		// ball 3 and the cue ball return to the table.
		C.game_fall_player1 = 2;
		pocket(0, DATA.L_LOSE);
		result(5);
		assertEquals(-15, C.game_score_player1);
		assertFalse(RulesAn.foul);
		assertTrue(c.balls[0].active && c.balls[3].active);

		table(8);
		// With one ball left and 29 points, pocketing it wins at 30, and the balls go back on the
		// table, 1 and 15 included.
		clear(2, 15, -1);
		C.game_score_player1 = 29;
		call(1, DATA.UL_LOSE);
		pocket(1, DATA.UL_LOSE);
		result(1);
		assertTrue(C.game_win_player1);
		assertTrue(c.balls[1].active && c.balls[15].active);
	}

	@Test
	public void straightPoolRacksFourteenAroundTheLastBall()
	{
		table(9);
		call(3, DATA.DL_LOSE);
		pocket(3, DATA.DL_LOSE);
		result(3);
		assertEquals(1, C.game_score_player1);
		shot();
		pocket(0, DATA.L_LOSE);
		result(4);
		// A foul takes the point back, 1 → 0, and the next player has the cue ball in hand.
		assertTrue(RulesAn.foul && RulesAn.place_bitok && RulesAn.change_player);
		assertEquals(0, C.game_score_player1);

		table(9);
		// Ball 5 stays standing. After the called ball 6 falls, all fifteen balls are active
		// again, ball 1 sits at x 6016 and balls 1 and 5 swap idx values, so the rack forms around
		// the standing ball.
		int idx1 = c.balls[1].idx, idx5 = c.balls[5].idx;
		clear(1, 15, 5);
		c.balls[6].active = true;
		c.balls[6].lose = -1;
		call(6, DATA.UL_LOSE);
		pocket(6, DATA.UL_LOSE);
		result(6);
		for (int i = 1; i < DATA.BALLS_CNT; i++)
			assertTrue("ball " + i, c.balls[i].active);
		assertEquals(6016L, c.balls[1].x);
		assertEquals(idx5, c.balls[1].idx);
		assertEquals(idx1, c.balls[5].idx);

		table(9);
		// With no other ball standing, only balls 2 to 15 come back: fourteen are racked and ball
		// 1 stays off.
		clear(1, 15, 6);
		call(6, DATA.UL_LOSE);
		pocket(6, DATA.UL_LOSE);
		result(6);
		assertFalse(c.balls[1].active);
		for (int i = 2; i < DATA.BALLS_CNT; i++)
			assertTrue("ball " + i, c.balls[i].active);
	}

	@Test
	public void nineBall()
	{
		table(10);
		assertFalse(c.balls[10].active);
		// A legal hit on ball 1 with nothing pocketed passes the turn without a foul; the 9
		// falling after a hit on ball 1 wins.
		result(1);
		assertTrue(RulesAn.change_player);
		assertFalse(RulesAn.foul);
		shot();
		pocket(9, DATA.UL_LOSE);
		result(1);
		assertTrue(C.game_win_player1);

		table(10);
		pocket(9, DATA.UL_LOSE);
		// The 9 falling after a first hit on ball 2 is a foul: no win, the turn passes and the 9
		// goes back on the table.
		result(2);
		assertTrue(RulesAn.foul && RulesAn.change_player);
		assertFalse(C.game_win_player1);
		assertTrue(c.balls[9].active);
		table(10);
		C.game_fall_player1 = 2;
		pocket(0, DATA.L_LOSE);
		result(1);
		assertTrue(C.game_win_player2);
	}

	@Test
	public void eightBall()
	{
		table(11);
		pocket(3, DATA.UL_LOSE);
		// The first ball pocketed picks the groups: ball 3 gives player 1 group 0 and player 2
		// group 1.
		result(3);
		assertEquals(0, RulesAn.player1_group);
		assertEquals(1, RulesAn.player2_group);
		assertFalse(RulesAn.change_player);
		shot();
		// Ball 10 falling after a legal hit on ball 4 passes the turn without a foul.
		pocket(10, DATA.UL_LOSE);
		result(4);
		assertTrue(RulesAn.change_player);
		assertFalse(RulesAn.foul);
		shot();
		result(12);
		assertTrue(RulesAn.foul && RulesAn.place_bitok);
		shot();
		// The 8 falling while other balls remain gives the game to player 2.
		pocket(8, DATA.UL_LOSE);
		result(1);
		assertTrue(C.game_win_player2);

		table(11);
		RulesAn.player1_group = 0;
		RulesAn.player2_group = 1;
		clear(1, 7, -1);
		// With group 0 cleared, the 8 falling into game_num_sel_lose wins for player 1;
		// game_selected_lose is not set here.
		C.game_num_sel_lose = DATA.DR_LOSE;
		pocket(8, DATA.DR_LOSE);
		result(8);
		assertTrue(C.game_win_player1);
	}

	@Test
	public void fifteenBalls()
	{
		table(12);
		pocket(5, DATA.UL_LOSE);
		pocket(7, DATA.DR_LOSE);
		result(5);
		// Each ball scores its number: 5 + 7 = 12.
		assertEquals(12, C.game_score_player1);
		shot();
		result(1);
		assertTrue(RulesAn.change_player);
		shot();
		pocket(0, DATA.L_LOSE);
		result(1);
		assertTrue(RulesAn.foul);
		// Losing the cue ball costs 3: 12 → 9.
		assertEquals(9, C.game_score_player1);

		table(12);
		C.game_score_player1 = 60;
		pocket(1, DATA.UL_LOSE);
		result(1);
		assertTrue(C.game_win_player1);
		table(12);
		clear(2, 15, -1);
		// With only ball 1 left, player 1 scores it, 0 → 1, and ties player 2 at 1, so the game is
		// a draw.
		C.game_score_player2 = 1;
		pocket(1, DATA.UL_LOSE);
		result(1);
		assertTrue(C.game_draw);
	}

	@Test
	public void rotation()
	{
		table(13);
		pocket(15, DATA.UL_LOSE);
		result(1);
		// Ball 15 falling after a legal hit on ball 1 scores 15.
		assertEquals(15, C.game_score_player1);
		shot();
		pocket(4, DATA.UL_LOSE);
		// A first hit on ball 3 while ball 1 stands is a foul: the turn passes and ball 4 scores
		// nothing.
		result(3);
		assertTrue(RulesAn.foul && RulesAn.change_player);
		assertEquals(15, C.game_score_player1);

		table(13);
		C.game_score_player1 = 60;
		pocket(2, DATA.UL_LOSE);
		result(1);
		assertTrue(C.game_win_player1);
		table(13);
		C.game_fall_player1 = 2;
		pocket(0, DATA.L_LOSE);
		result(1);
		assertTrue(C.game_win_player2);
	}

	@Test
	public void boardPoolWantsACushionFirst()
	{
		table(14);
		pocket(3, DATA.UL_LOSE);
		// A cushion before the pocket scores, 0 → 1, and keeps the turn; ball 4 without one is a
		// foul that costs the point.
		c.balls[3].hit_board = true;
		result(3);
		assertEquals(1, C.game_score_player1);
		assertFalse(RulesAn.change_player);
		shot();
		pocket(4, DATA.UL_LOSE);
		result(4);
		assertTrue(RulesAn.foul && RulesAn.change_player);
		assertEquals(0, C.game_score_player1);
	}

	@Test
	public void onePocketScoresEachPlayersOwnPocket()
	{
		table(15);
		// UL scores for player 1 and UR for player 2, whoever shoots; a ball in any other pocket
		// is respotted and scores nothing.
		pocket(3, DATA.UL_LOSE);
		result(3);
		assertEquals(1, C.game_score_player1);
		assertFalse(RulesAn.change_player);
		shot();
		pocket(4, DATA.UR_LOSE);
		result(4);
		assertEquals(1, C.game_score_player2);
		assertTrue(RulesAn.change_player);
		shot();
		pocket(5, DATA.DR_LOSE);
		result(5);
		assertTrue(c.balls[5].active);
		assertEquals(1, C.game_score_player1);

		table(15);
		C.game_score_player1 = 7;
		pocket(2, DATA.UL_LOSE);
		result(2);
		assertTrue(C.game_win_player1);
	}

	@Test
	public void theCueBallGoesBackOnTheFirstFreeSpot()
	{
		table(3);
		c.balls[0].active = false;
		// Ball 2 takes the centre x at y 129, so place_bitok sets the cue ball 10 pixels further
		// along, at y 139 with the same x.
		c.balls[2].x = DATA.TABLE_W / 2;
		c.balls[2].y = 129L << DATA.BITS;
		c.place_bitok();
		assertTrue(c.balls[0].active);
		assertEquals(-1, c.balls[0].lose);
		assertEquals(DATA.TABLE_W / 2, c.balls[0].x);
		assertEquals(139L << DATA.BITS, c.balls[0].y);
	}
}
