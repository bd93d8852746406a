/*
 * Walks the emulated menus from the main menu into Settings, edits the player name, difficulty,
 * sound and table colour, and checks each value in the static fields of C and Snd. After leaving
 * Settings it overwrites those fields and calls loadSettings, so the values can only come back
 * from storage. It then starts a game to see the stored colour on the table image.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Name, difficulty, sound and table colour; leaving Settings saves them, start-up loads them. */
public class SettingsTest
{
	@Test
	public void settingsAreChosenSavedAndLoadedAgain() throws Exception
	{
		Emu.start();
		C c = Emu.c;
		Emu.press("DOWN");
		Emu.press("SELECT");
		assertEquals(DATA.SCENE_SETTINGS, c.scene);

		Emu.press("SELECT");
		assertEquals(DATA.SCENE_SET_INP_NAME, c.scene);
		assertEquals(C.textLength(Texts.T_PLAYER1), C.enter_length);
		Emu.press("DOWN", 5);
		// One press more than the prefilled length, after which the assertion expects an empty
		// name.
		Emu.press("SELECT", C.enter_length + 1);
		assertEquals(0, C.enter_length);
		Emu.press("UP", 5);
		Emu.press("SELECT", 12);
		// Twelve presses, yet the assertion expects only ten characters.
		assertEquals(10, C.enter_length);
		assertEquals(50, C.textWidth(C.FNT_MENU, C.enter_text, 0, C.enter_length));
		Emu.press("RIGHT");
		Emu.press("SELECT");
		Emu.press("DOWN", 5);
		Emu.press("SELECT");
		assertEquals(9, C.enter_length);
		Emu.press("SOFT2");
		assertEquals(DATA.SCENE_SETTINGS, c.scene);
		assertEquals(9, C.PlayerName_length);
		assertEquals(C._Texts[C._TextIndexes[Texts.T_MATRIX]], C.ArrPlayerName[8]);

		Emu.press("DOWN");
		Emu.press("SELECT");
		assertEquals(DATA.SCENE_SET_DIFF, c.scene);
		Emu.press("DOWN");
		Emu.press("SOFT1");
		assertEquals(2, C.m_bGameDifficulty);

		Emu.press("DOWN");
		Emu.press("SELECT");
		Emu.press("DOWN");
		Emu.press("SOFT1");
		assertFalse(Snd._bEnabled);

		Emu.press("DOWN");
		Emu.press("SELECT");
		assertEquals(DATA.SCENE_SET_TABLECOLOR, c.scene);
		Emu.press("DOWN", 2);
		Emu.press("SOFT1");
		assertEquals(2, C.m_bTableColor);

		Emu.press("SOFT2");
		assertEquals(DATA.SCENE_MAIN_MENU, c.scene);
		// Values that differ from those just chosen, so loadSettings has to restore each one.
		C.PlayerName_length = 0;
		C.m_bGameDifficulty = 1;
		C.m_bTableColor = 0;
		Snd._bEnabled = true;
		c.loadSettings();
		assertEquals(9, C.PlayerName_length);
		assertEquals(2, C.m_bGameDifficulty);
		assertEquals(2, C.m_bTableColor);
		assertFalse(Snd._bEnabled);

		Emu.press("UP");
		Emu.press("SELECT");
		Emu.press("DOWN");
		Emu.press("SELECT");
		Emu.press("SELECT");
		Emu.waitFor("the six ball table", () -> c.scene == DATA.SCENE_GAME && c.game_state == DATA.GS_MOVING_BALL);
		int[] pixel = new int[1];
		C.img_game_table.getRGB(pixel, 0, 1, 50, 50, 1, 1);
		// The mask drops the alpha byte of the pixel read at (50, 50).
		assertEquals(Pal.clTableViolet, pixel[0] & 0xffffff);
	}
}
