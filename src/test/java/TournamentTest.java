/*
 * Plays a CPU tournament through the emulator. After each won round it checks the record stored
 * under RS_TOURNAMENT, a type int followed by a place int, and the opponent name copied from the
 * text table. It leaves the game and resumes through the first main menu item, then jumps to the
 * last place to win the tournament, which deletes the record. Finally it checks that a lost round
 * resets the saved place to zero.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

/** Nine rounds against named opponents, saved after each won round, resumed by "Continue". */
public class TournamentTest
{
	C c;

	@Test
	public void wonRoundsAreSavedResumedAndTheLastWinsTheTournament() throws Exception
	{
		Emu.start();
		c = Emu.c;
		Emu.newGame(4, 0, 0);
		assertTrue(C.game_tourn_mode && C.playing_with_cpu);
		assertSaved(3, 0);
		assertOpponent(Texts.T_NAMES);

		winRound();
		Emu.press("SOFT1");
		assertEquals(DATA.GS_MOVING_BALL, c.game_state);
		assertSaved(3, 1);
		assertOpponent(Texts.T_NAMES1);

		Emu.exitGame();
		assertEquals(Texts.T_MENU_CONTINUE, C.m_arrItemText[0]);
		assertTrue(c.has_rs_tourn);
		// Cleared so that the place seen after resuming must come from the stored record.
		C.game_tourn_place = -1;
		Emu.choose(0);
		Emu.waitFor("the resumed round", () -> c.scene == DATA.SCENE_GAME && c.game_state == DATA.GS_MOVING_BALL);
		assertEquals(1, C.game_tourn_place);
		assertOpponent(Texts.T_NAMES1);

		// Index 8 is the ninth and last round.
		C.game_tourn_place = 8;
		winRound();
		Emu.press("SOFT1");
		assertTrue(C.game_win_tourn);
		assertFalse(Utils.hasRS(C.RS_TOURNAMENT));
		Emu.press("SOFT1");
		assertEquals(DATA.SCENE_MAIN_MENU, c.scene);
		assertFalse(c.has_rs_tourn);

		Emu.newGame(4, 0, 0);
		C.game_player_active = 0;
		Emu.press("SELECT");
		C.game_win_player2 = true;
		Emu.shoot(0, 40);
		Emu.press("SOFT1");
		assertEquals(DATA.SCENE_MAIN_MENU, c.scene);
		assertSaved(3, 0);
	}

	/** Player 1 on the table, the win sequence, a shot: the result shows the round won. */
	void winRound()
	{
		C.game_player_active = 0;
		Emu.press("LEFT");
		Emu.press("SELECT");
		Emu.press("LEFT");
		Emu.press("RIGHT");
		Emu.press("SOFT1");
		Emu.shoot(0, 40);
		assertTrue(C.game_win_player1);
	}

	void assertSaved(int type, int place) throws Exception
	{
		DataInputStream saved = C.storeGet(C.RS_TOURNAMENT);
		// Read in stored order: type first, then place.
		assertEquals(type, saved.readInt());
		assertEquals(place, saved.readInt());
	}

	void assertOpponent(int text)
	{
		assertEquals(C.textLength(text), C.Player2Name_length);
		for (int i = 0; i < C.Player2Name_length; i++)
			assertEquals(C._Texts[C._TextIndexes[text] + i], C.ArrPlayer2Name[i]);
	}
}
