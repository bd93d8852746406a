/*
 * Boots the program: the constructor stores this instance, loads sounds, then shows a new C;
 * destroyApp sets _bTerminated before notifying.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class M extends MIDlet
{
	public static M _instance = null;
   	public static boolean _bTerminated = false;
	public M()
	{
			// Must precede Snd.load1, which reads M._instance to find resources.
			_instance = this;
    		Snd.load1();
    		Display.getDisplay( this ).setCurrent( new C() );
	}

protected final void startApp()
{
}

protected final void pauseApp()
{
   	notifyPaused();
}

protected final void destroyApp(boolean flag)
{
	_bTerminated = true;
	notifyDestroyed();
}
}
