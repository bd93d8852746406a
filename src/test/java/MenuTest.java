/*
 * Checks start-up, the main menu, help, about, sound and exit by key presses on the one game that
 * Playing starts. Tests run in name order, and each puts the main menu cursor back on item 0,
 * because the next test moves by counting presses. The exit test must run last, since it ends the
 * MIDlet.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start-up, the main menu, help, about, sound and exit (jobs 1, 2, 4, 5, 6, 16). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends Playing
{
	@Test
	public void a_startUpShowsLogoLoadingSoundQuestionThenMenu()
	{
		// Emu.scenes holds each distinct scene seen before "Turn sound on?" was answered, plus the
		// one shown after the answer.
		assertEquals("[0, -2, 20, 1]", Emu.scenes.toString());
		assertEquals(120, C._TextIndexes.length);
		assertEquals(8, C.textHeight(C.FNT_MENU));
		assertEquals(37, C.frame_start.length);
		assertNotNull(C.imgMatrices[0]);
		assertNotNull(C.img_menu_4);
		assertTrue(Snd._bEnabled);
	}

	@Test
	public void b_mainMenuWrapsAroundBothWays()
	{
		assertArrayEquals(new byte[] {Texts.T_MENU_NEW_GAME, Texts.T_MENU_SETTINGS, Texts.T_MENU_HELP, Texts.T_MENU_ABOUT, Texts.T_MENU_EXIT}, C.m_arrItemText_noSave);
		assertEquals(0, C.m_MM_iActiveItem);
		Emu.press("UP");
		// With five items, UP from the first wraps to the last and DOWN wraps back.
		assertEquals(4, C.m_MM_iActiveItem);
		Emu.press("DOWN");
		assertEquals(0, C.m_MM_iActiveItem);
		Emu.press("DOWN", 3);
		assertEquals(3, C.m_MM_iActiveItem);
		Emu.press("UP", 3);
	}

	@Test
	public void c_helpIsWrappedAndScrolls() throws Exception
	{
		Emu.press("DOWN", 2);
		Emu.press("SELECT");
		assertEquals(DATA.SCENE_HELP_UPDATE, c.scene);
		// The -2 entries in the help text's range of _Texts are forced breaks; more lines than
		// breaks + 1 means long lines were wrapped.
		int breaks = 0;
		for (int i = C._TextIndexes[Texts.T_HLP]; i < C._TextIndexes[Texts.T_HLP + 1]; i++)
			if (C._Texts[i] == -2)
				breaks++;
		assertTrue(C.help_numlines > breaks + 1);
		short[] start = (short[]) Emu.field(C.class, "help_linestart");
		// Line i runs from help_linestart[i] to the character before help_linestart[i + 1], so the
		// array holds help_numlines + 1 starts.
		for (int i = 0; i < C.help_numlines; i++)
			assertTrue("line " + i, C.textWidth(C.FNT_MAIN, C._Texts, start[i], start[i + 1] - 1) <= (Integer) Emu.field(C.class, "HELP_HSPACE"));
		Emu.press("DOWN", 3);
		assertEquals(3, C.menu_current);
		Emu.press("UP");
		assertEquals(2, C.menu_current);
		// Scrolling stops once the last line is visible, at help_numlines minus the visible line
		// count.
		Emu.press("DOWN", C.help_numlines);
		assertEquals(C.help_numlines - C.HELP_NUMVISIBLELINES, C.menu_current);
		Emu.press("SOFT2");
		assertEquals(DATA.SCENE_MAIN_MENU, c.scene);
		Emu.press("UP", 2);
	}

	@Test
	public void d_aboutShowsItsEightLines()
	{
		Emu.press("DOWN", 3);
		Emu.press("SELECT");
		assertEquals(DATA.SCENE_ABOUT, c.scene);
		assertArrayEquals(new byte[] {105, 106, 21, 22, 23, 24, 25, 26}, C.m_arrItemTextAbout);
		Emu.press("SOFT2");
		assertEquals(DATA.SCENE_MAIN_MENU, c.scene);
		Emu.press("UP", 3);
	}

	@Test
	public void e_menuPressPlaysUnlessSoundIsOff() throws Exception
	{
		final List<Integer> started = new Vector<Integer>();
		// Replaces Snd's private MIDI players with proxies that log each sound index started and
		// report PREFETCHED from getState; every other call returns null.
		Player[] players = (Player[]) Emu.field(Snd.class, "plMidi");
		for (int k = 0; k < players.length; k++)
		{
			final int sound = k;
			players[k] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class}, (proxy, method, args) -> {
				if (method.getName().equals("start"))
					started.add(sound);
				return method.getName().equals("getState") ? Player.PREFETCHED : null;
			});
		}
		Emu.press("DOWN", 3);
		Emu.press("SELECT");
		Emu.waitFor("the press sound", () -> started.contains(DATA.SND_PRESS));
		Emu.press("SOFT2");

		Emu.press("UP", 2);
		Emu.press("SELECT");
		assertEquals(DATA.SCENE_SETTINGS, c.scene);
		// Settings item 2 opens the sound choice, whose second item turns sound off and returns to
		// settings.
		Emu.press("DOWN", 2);
		Emu.press("SELECT");
		assertEquals(DATA.SCENE_SET_SOUND, c.scene);
		Emu.press("DOWN");
		Emu.press("SELECT");
		assertEquals(DATA.SCENE_SETTINGS, c.scene);
		assertFalse(Snd._bEnabled);
		Emu.press("SOFT2");
		started.clear();
		Emu.press("DOWN", 2);
		Emu.press("SELECT");
		// With sound off, opening help must start no player within 300 ms.
		Emu.pause(300);
		assertEquals("[]", started.toString());
		Emu.press("SOFT2");
		Emu.press("UP", 3);
		// Empties the player array so the proxies go no further than this test.
		Arrays.fill(players, null);
	}

	@Test
	public void f_exitAsksThenQuits()
	{
		Emu.press("UP");
		Emu.press("SELECT");
		assertEquals(DATA.SCENE_EXIT, c.scene);
		Emu.press("SOFT2");
		assertEquals(DATA.SCENE_MAIN_MENU, c.scene);
		Emu.press("SELECT");
		assertEquals(DATA.SCENE_EXIT, c.scene);
		Emu.press("SOFT1");
		// Once M._bTerminated is set, Emu.sync stops waiting for frames.
		assertTrue(M._bTerminated);
	}
}
