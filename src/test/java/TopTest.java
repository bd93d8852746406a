/*
 * Starts the emulator with a descriptor that sets a site address and checks the six-item main
 * menu. It then picks the second item and expects the page request on standard output and
 * M._bTerminated set.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** With SiteURL set the main menu has "Top", which opens that page and quits. */
public class TopTest
{
	@Test
	public void topOpensTheSitePageAndQuits() throws Exception
	{
		Emu.start("src/test/resources/site.jad");
		assertArrayEquals(new byte[] {Texts.T_MENU_NEW_GAME, Texts.T_MENU_TOP_TEN, Texts.T_MENU_SETTINGS, Texts.T_MENU_HELP, Texts.T_MENU_ABOUT, Texts.T_MENU_EXIT}, C.m_arrItemText_noSave);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try
		{
			Emu.press("DOWN");
			Emu.press("SELECT");
			Emu.waitFor("the page request", () -> log.toString().contains("http://localhost/top"));
		}
		finally
		{
			// Restored in finally so that a timed-out wait does not leave output captured.
			System.setOut(out);
		}
		assertTrue(M._bTerminated);
	}
}
