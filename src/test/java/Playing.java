import org.junit.BeforeClass;

/** A test class that shares one start of the game, on its main menu. */
public abstract class Playing
{
	static C c;

	/**
	 * Every test class gets the same running game; Emu.start starts it only once.
	 */
	@BeforeClass
	public static void startGame() throws Exception
	{
		Emu.start();
		c = Emu.c;
	}
}
