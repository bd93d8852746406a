import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts the MIDlet M in MicroEmulator (headless, this JVM) and presses the handset's buttons. */
public class Emu
{
	static C c;
	/** The scenes the start went through. */
	static final List<Integer> scenes = new ArrayList<Integer>();

	/** Starts the game once a JVM and answers "Turn sound on?" with yes: the main menu is up. */
	static synchronized void start(String... jad) throws Exception
	{
		// One start per JVM: every later test class reuses the running game, and synchronized
		// keeps two callers from starting two emulators.
		if (c != null)
			return;
		// The system class loader lets the tests and the MIDlet share one copy of each class, so
		// the statics read here are the game's own.
		final List<String> args = new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--rms", "memory", "--device", "org/microemu/device/default/motorola.xml", "M"));
		if (jad.length > 0)
		{
			args.add("--propertiesjad");
			args.add(jad[0]);
		}
		Thread t = new Thread(() -> org.microemu.app.Headless.main(args.toArray(new String[0])));
		// A daemon thread, so the emulator does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		waitFor("the MIDlet", () -> M._instance != null);
		waitFor("the canvas", () -> C._instance != null);
		c = C._instance;
		// Records each scene that differs from the last one seen; a scene shorter than one 20 ms
		// poll can be missed.
		waitFor("Turn sound on?", () -> {
			if (scenes.isEmpty() || scenes.get(scenes.size() - 1) != c.scene)
				scenes.add(c.scene);
			return c.scene == DATA.SCENE_TURNSOUNDON;
		});
		press("SOFT1");
		// The scene after the answer is recorded by hand, since the poll has stopped.
		scenes.add(c.scene);
	}

	/** A private static field of the game's, for what no screen shows. */
	static Object field(Class<?> owner, String name) throws Exception
	{
		java.lang.reflect.Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static J2SEButton button(String name)
	{
		for (Object b : DeviceFactory.getDevice().getButtons())
			if (((J2SEButton) b).getName().equals(name))
				return (J2SEButton) b;
		throw new IllegalArgumentException(name);
	}

	static void down(String name)
	{
		((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonPressed(button(name), '\0');
		sync();
	}

	static void up(String name)
	{
		((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonReleased(button(name), '\0');
		pause(80); // the emulator hands a release on after 50 ms
		sync();
	}

	/** A press and release, as a player taps a key; then a few frames for the scene to follow. */
	static void press(String name)
	{
		down(name);
		up(name);
	}

	static void press(String name, int times)
	{
		for (int i = 0; i < times; i++)
			press(name);
	}

	/** Waits until the events sent so far are handled and a frame has been painted after them. */
	static void sync()
	{
		// Two rounds, so that a frame is also painted after any state the first frame changed;
		// after the MIDlet ends, nothing is painted any more and the loop stops.
		for (int i = 0; i < 2 && !M._bTerminated; i++)
		{
			CountDownLatch done = new CountDownLatch(1);
			c.repaint();
			// Under MIDP, a callSerially runnable runs only after the pending repaint has been
			// serviced.
			Display.getDisplay(M._instance).callSerially(done::countDown);
			try
			{
				// 500 waits of 20 ms: about 10 s without a frame before failing.
				for (int wait = 0; !done.await(20, TimeUnit.MILLISECONDS) && !M._bTerminated; wait++)
					if (wait == 500)
						throw new AssertionError("the display stopped");
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		// 30 s from now, checked every 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			pause(20);
		}
	}

	/** The active item of the menu on screen. */
	static int item()
	{
		switch (c.scene)
		{
			case DATA.SCENE_GAME_SELECT_TYPE: return C.m_Game_Type_iActiveItem;
			case DATA.SCENE_GAME_TYPE_TRAINING: return C.m_Training_iActiveItem;
			case DATA.SCENE_GAME_TYPE_MAIN: return C.m_Game_Type_M_iActiveItem;
			case DATA.SCENE_GAME_TYPE_MAIN_R: return C.m_Game_Type_M_R_iActiveItem;
			case DATA.SCENE_GAME_TYPE_MAIN_A: return C.m_Game_Type_M_A_iActiveItem;
			// The main menu, and every scene without a menu of its own.
			default: return C.m_MM_iActiveItem;
		}
	}

	/** Moves down the menu on screen to an item and selects it. */
	static void choose(int index)
	{
		// The menus wrap around, so an item that is never reached would loop forever without this
		// cap.
		for (int i = 0; item() != index; i++)
		{
			if (i == 20)
				throw new AssertionError("no item " + index + " in scene " + c.scene);
			press("DOWN");
		}
		press("SELECT");
	}

	/** From the main menu through the menus given by their items, into the game: its cue ball waits to be placed. */
	static void newGame(int... items)
	{
		// Item 0 of the main menu is the new game.
		choose(0);
		for (int i = 0; i < items.length; i++)
			choose(items[i]);
		waitFor("the game", () -> c.scene == DATA.SCENE_GAME && c.game_state == DATA.GS_MOVING_BALL);
	}

	/** "Exit?" in the game, yes: back to the main menu. */
	static void exitGame()
	{
		// In the game, SOFT2 asks "Exit?" and SOFT1 answers yes.
		for (int i = 0; c.scene != DATA.SCENE_MAIN_MENU; i++)
		{
			if (i == 10)
				throw new AssertionError("no way out of the game");
			press(c.game_state == DATA.GS_EXIT ? "SOFT1" : "SOFT2");
		}
	}

	/** Aimed at deg, through spin when the difficulty asks for it, select held for the power; waits for the result. */
	static void shoot(int deg, int power)
	{
		// The angle is set directly; sync lets a frame take it before select goes down.
		c.deg = deg;
		sync();
		down("SELECT");
		// When spin is asked for, the first press only opens its choice; a second press starts the
		// power.
		if (c.game_state == DATA.GS_SELECTING_ROTATION)
		{
			up("SELECT");
			down("SELECT");
		}
		// Power grows as key_pos_y moves away from key_pos_y_def while select is held.
		waitFor("the power", () -> c.key_pos_y - c.key_pos_y_def >= power);
		up("SELECT");
		// A shot that ends the game leaves the game scene instead of showing the result.
		waitFor("the result", () -> c.game_state == DATA.GS_GET_RESULT || c.scene != DATA.SCENE_GAME);
	}

	/** Sixteen balls: the first at the pixel positions given (x, y pairs), standing; the rest off the table. */
	static Ball[] balls(int... px)
	{
		Ball[] balls = new Ball[DATA.BALLS_CNT];
		for (int i = 0; i < balls.length; i++)
		{
			boolean on = 2 * i < px.length;
			// Pixels shifted by DATA.BITS give the table's fixed-point units. With (60, 60, 30,
			// 30), balls 0 and 1 are placed and 2 to 15 are off.
			balls[i] = new Ball(on ? (long) px[2 * i] << DATA.BITS : 0, on ? (long) px[2 * i + 1] << DATA.BITS : 0, 0, 0, i);
			balls[i].active = on;
			// -1 marks a ball on the table; 0 marks one already off it.
			balls[i].lose = on ? -1 : 0;
		}
		return balls;
	}
}
