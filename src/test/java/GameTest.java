/*
 * Plays whole games by key presses on the one game that Playing starts, then checks the state that
 * C, RulesAn, Update and StupidAi hold after each step. Tests run in name order, and each starts
 * and ends on the main menu, mostly through Emu.exitGame, so the menu paths given to Emu.newGame
 * hold for the next test. Some steps set ball positions or the aim directly, so that a shot's
 * outcome is fixed.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The games through the menus, a shot, the computer's turn and the win sequence (jobs 8-13, 15). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest extends Playing
{
	@Test
	public void a_teachingDrawsPathsAndEndsWhenTheTableIsClear()
	{
		// Item 0 after "new game" is the teaching game, type 16.
		Emu.newGame(0);
		assertEquals(16, C.game_type);
		Emu.press("SELECT");
		assertEquals(DATA.GS_AIMING, c.game_state);
		// ASTERISK while aiming turns trajectory drawing on, after which the cue ball's path has
		// more than one control point.
		Emu.press("ASTERISK");
		assertTrue(C.draw_trajectories);
		assertTrue(c.balls[0].cur_contr_pt > 1);
		assertEquals(129L << DATA.BITS, c.balls[0].y);

		// Clears every ball but the cue ball and ball 1, then lines both up on the table's middle
		// row, the cue ball at x 50 and ball 1 at x 20, so the 90-degree shot is expected to put
		// ball 1 in the left pocket; a clear table ends the teaching game.
		for (int i = 2; i < DATA.BALLS_CNT; i++)
		{
			c.balls[i].active = false;
			c.balls[i].lose = 0;
		}
		c.balls[1].x = 20L << DATA.BITS;
		c.balls[1].y = c.balls[0].y = DATA.TABLE_H / 2;
		c.balls[0].x = 50L << DATA.BITS;
		Emu.shoot(90, 40);
		Emu.waitFor("the main menu", () -> c.scene == DATA.SCENE_MAIN_MENU);
		assertEquals(DATA.L_LOSE, Update.balls_in_loses[1]);
	}

	@Test
	public void b_aRussianGameAfterTeachingHasTwoPlayers()
	{
		// Follows test a in name order; item 2 then offers the Russian and American lists.
		Emu.choose(0);
		Emu.choose(2);
		assertEquals(DATA.SCENE_GAME_TYPE_MAIN, c.scene);
		assertArrayEquals(new byte[] {Texts.T_RUSSIAN, Texts.T_AMERICAN}, C.m_arrItemTextGameTypeMain);
		Emu.choose(0);
		assertEquals(DATA.SCENE_GAME_TYPE_MAIN_R, c.scene);
		Emu.choose(0);
		Emu.waitFor("the game", () -> c.scene == DATA.SCENE_GAME);
		assertEquals(3, C.game_type);
		assertFalse(C.game_help_mode);
		Emu.exitGame();
	}

	@Test
	public void c_trainingOffersSixBallAndHonolulu()
	{
		Emu.newGame(1, 0);
		assertEquals(0, C.game_type);
		// In six-ball, ball 6 is on the table (lose -1) and ball 7 is not.
		assertFalse(c.balls[6].lose != -1 || c.balls[7].lose == -1);
		Emu.exitGame();
		Emu.newGame(1, 1);
		assertEquals(2, C.game_type);
		// In Honolulu, SELECT after placing the cue ball asks for a pocket rather than the aim.
		Emu.press("SELECT");
		assertEquals(DATA.GS_SELECTING_LOSE, c.game_state);
		Emu.exitGame();
	}

	@Test
	public void d_russianGamesAreTypesThreeToSeven()
	{
		// Russian items 0 to 4 map to types 3 to 7, each with speed limit 10 and an unanimated
		// ball 15 carrying idx 8.
		for (int i = 0; i < 5; i++)
		{
			Emu.newGame(2, 0, i);
			assertEquals(3 + i, C.game_type);
			assertEquals(10, C.game_max_speed);
			assertEquals(8, c.balls[15].idx);
			assertFalse(c.balls[15].animated);
			Emu.exitGame();
		}
	}

	@Test
	public void e_americanGamesAreTypesEightToFifteen()
	{
		// American items 0 to 7 map to types 8 to 15 with speed limit 21; ball 10 is off the table
		// only in type 10.
		for (int i = 0; i < 8; i++)
		{
			Emu.newGame(2, 1, i);
			assertEquals(8 + i, C.game_type);
			assertEquals(21, C.game_max_speed);
			assertTrue(c.balls[9].animated);
			assertEquals(C.game_type != 10, c.balls[10].active);
			Emu.exitGame();
		}
	}

	@Test
	public void f_aShotRunsFromPlacingTheCueBallToTheNextTurn()
	{
		Emu.newGame(2, 0, 0);
		long x = c.balls[0].x;
		// Holding LEFT for 200 ms, rather than a tap, moves the cue ball left while it is placed.
		Emu.down("LEFT");
		Emu.pause(200);
		Emu.up("LEFT");
		assertTrue(c.balls[0].x < x);
		Emu.press("SELECT");
		assertEquals(DATA.GS_AIMING, c.game_state);
		int deg = c.deg;
		Emu.press("RIGHT");
		assertTrue(c.deg > deg);
		Emu.press("SELECT");
		assertEquals(DATA.GS_SELECTING_ROTATION, c.game_state);
		Emu.press("LEFT");
		assertEquals(-1, c.rotation_l_r);
		Emu.press("UP");
		assertEquals(-1, c.rotation_f_b);
		int player = C.game_player_active;
		long y = c.balls[0].y;
		// The angle is set directly, and holding SELECT for 300 ms charges the power above 5.
		c.deg = 0;
		Emu.down("SELECT");
		assertEquals(DATA.GS_SELECTING_SPEED, c.game_state);
		Emu.pause(300);
		Emu.up("SELECT");
		assertTrue(c.speed > 5);
		Emu.waitFor("the balls rolling", () -> c.game_state == DATA.GS_MOVING_BALLS);
		Emu.waitFor("the result", () -> c.game_state == DATA.GS_GET_RESULT);
		assertTrue(c.balls[0].y != y || !c.balls[0].active);
		// change_player is read while the result is still up, before the game moves on, and then
		// predicts who shoots next.
		boolean change = RulesAn.change_player;
		Emu.waitFor("the next turn", () -> c.game_state != DATA.GS_GET_RESULT);
		assertEquals(change ? 1 - player : player, C.game_player_active);
		Emu.exitGame();
	}

	@Test
	public void g_callingPocketAndBallThenTheGameKeys()
	{
		Emu.newGame(1, 1);
		Emu.press("SELECT");
		Emu.press("LEFT");
		// From the first pocket offered, LEFT then UP twice reaches the upper-left pocket; RIGHT
		// and DOWN then reach the right one.
		Emu.press("UP", 2);
		assertEquals(DATA.UL_LOSE, C.game_num_sel_lose);
		Emu.press("RIGHT");
		Emu.press("DOWN");
		assertEquals(DATA.R_LOSE, C.game_num_sel_lose);
		Emu.press("SELECT");
		assertEquals(DATA.R_LOSE, C.game_selected_lose);
		assertEquals(DATA.GS_SELECTING_BALL, c.game_state);
		// Ball selection starts at ball 1, and UP moves it to ball 2.
		assertEquals(1, C.game_num_sel_ball);
		Emu.press("UP");
		Emu.press("SELECT");
		assertEquals(2, C.game_selected_ball);
		assertEquals(DATA.GS_AIMING, c.game_state);

		// Ball numbers show only while key 0 is held.
		Emu.down("0");
		assertTrue(C.game_view_num_balls);
		Emu.up("0");
		assertFalse(C.game_view_num_balls);
		Emu.press("ASTERISK");
		assertEquals(DATA.SCENE_HELP_UPDATE, c.scene);
		Emu.press("SOFT1");
		assertEquals(DATA.SCENE_GAME, c.scene);
		assertEquals(DATA.GS_AIMING, c.game_state);
		// SOFT2 opens the exit question, and a second SOFT2 declines it, back to aiming.
		Emu.press("SOFT2");
		assertEquals(DATA.GS_EXIT, c.game_state);
		Emu.press("SOFT2");
		assertEquals(DATA.GS_AIMING, c.game_state);
		Emu.exitGame();
	}

	@Test
	public void h_theComputerPlaysItsTurn()
	{
		Emu.newGame(3, 0, 0);
		assertTrue(C.playing_with_cpu);
		long y = c.balls[0].y;
		// Giving player 2 the turn against the computer makes it shoot on its own, with StupidAi's
		// ball as the selected ball.
		C.game_player_active = 1;
		Emu.waitFor("the computer's shot", () -> c.game_state == DATA.GS_MOVING_BALLS);
		assertEquals(StupidAi.ball, C.game_num_sel_ball);
		assertTrue(c.balls[StupidAi.ball].active);
		Emu.waitFor("the result", () -> c.game_state == DATA.GS_GET_RESULT);
		assertTrue(c.balls[0].y != y || !c.balls[0].active);
		Emu.exitGame();
	}

	@Test
	public void i_theKeySequenceWinsForPlayerOne()
	{
		Emu.newGame(2, 0, 0);
		// LEFT, SELECT, LEFT, RIGHT then SOFT1 marks player 1 as winner. After the next shot,
		// SOFT1 at the result returns to the main menu, so no exitGame is needed.
		Emu.press("LEFT");
		Emu.press("SELECT");
		Emu.press("LEFT");
		Emu.press("RIGHT");
		assertFalse(C.game_win_player1);
		Emu.press("SOFT1");
		assertTrue(C.game_win_player1);
		Emu.shoot(0, 40);
		Emu.press("SOFT2");
		assertEquals(DATA.GS_GET_RESULT, c.game_state);
		Emu.press("SOFT1");
		assertEquals(DATA.SCENE_MAIN_MENU, c.scene);
	}

	@Test
	public void j_aFoulIsCountedAndTheOtherPlayerPlacesTheCueBall()
	{
		Emu.newGame(2, 0, 0);
		C.game_player_active = 0;
		Emu.press("SELECT");
		// The cue ball on the middle row at x 20, shot at 90 degrees with power 20, is expected to
		// foul with the cue ball in hand and cost player 1 five points.
		c.balls[0].x = 20L << DATA.BITS;
		c.balls[0].y = DATA.TABLE_H / 2;
		Emu.shoot(90, 20);
		assertTrue(RulesAn.foul && RulesAn.place_bitok);
		assertEquals(-5, C.game_score_player1);
		Emu.press("SOFT1");
		// Once SOFT1 confirms, player 2 places the cue ball, starting at the centre x and at y 129
		// or beyond.
		Emu.waitFor("the cue ball in hand", () -> c.game_state == DATA.GS_MOVING_BALL);
		assertEquals(1, C.game_fall_player1);
		assertEquals(1, C.game_player_active);
		assertTrue(c.balls[0].active);
		assertEquals(DATA.TABLE_W / 2, c.balls[0].x);
		assertTrue(c.balls[0].y >= 129L << DATA.BITS);
		Emu.exitGame();
	}
}
