/*
 * Plays MIDI sounds held in one Player slot per index. load1 fills the slots from resources
 * "/k.mid", realizes them and sets volume 50. sndPlay only queues an index in iPendingSound and
 * starts a thread on C._instance with C.iTaskId set to 2. sndPlayImmediate frees every other
 * player and starts the chosen one. sndStop and reverse clear the queue and free all players.
 */
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Snd
{
public static boolean _bEnabled=true;
public static boolean vibra_on=true;

private final static Player[] plAmr = new Player[DATA.SND_MAX];
private final static Player[] plMidi = new Player[DATA.SND_MAX];
private final static short[] vibra_length = { 0,0,0,0,0,0, 0, 0};

    public static final void reverse()
    {
        // Both enabling and disabling stop all sound.
        _bEnabled = !_bEnabled;
        sndStop();
    }

    public static final void load1()
    {
        for( int k = 0; k < DATA.SND_MAX; k++ )
        {
            try
            {
            	// Any load failure is swallowed and leaves that slot null, which sndPlayImmediate
            	// skips.
            	DataInputStream is = new DataInputStream(
            	M._instance.getClass().getResourceAsStream("/"+ k + ".mid" )
            );
                plMidi[k]=Manager.createPlayer(is,"audio/midi");
            	plMidi[k].realize();
				VolumeControl vc=(VolumeControl)plMidi[k].getControl("VolumeControl");
                 vc.setLevel(50);
            }
            catch( Exception e )
            {
            }
        }
    }

    public static final void load2()
    {
    }


    public static final void sndPlayImmediate( int aIndex  )
    {
        Player thisplr;    	
    	if(  (thisplr=plMidi[aIndex] ) == null  )
            return;        
		// A player that is already running is freed along with the others, then started again.
		int except_one = thisplr.getState() != Player.STARTED ? aIndex : -1;

		for( int k = 0; k < DATA.SND_MAX; k++ )
			if (k != except_one)
				try
				{
					// Null slots throw here and are silently caught.
					plMidi[k].deallocate();
				}
				catch( Exception e ){}
				
		Thread.yield();
		
		try
		{
			thisplr.start();
		}
		catch( Exception e )
		{}
				
           
    }

public static int iPendingSound = -1;
    private static int lastSnd = -1;

    public static final void sndPlay( int aIndex  )
    {
        if( aIndex < 0  ) return;
        // Recorded even when sound is disabled.
        lastSnd = aIndex;
        if( !_bEnabled ) return;
        if( aIndex < 0 ) return;
		// Only one sound may be pending; a second request before it is taken is dropped.
		if (iPendingSound < 0)
		{
			iPendingSound = aIndex;
            while(C.iTaskId != 0) Thread.yield();
			C.iTaskId = 2;
			new Thread(C._instance).start();
		}
   }

   public static final void sndStop()
   {
	  
	  iPendingSound = -1;
      for( int k = 0; k < DATA.SND_MAX; k++ )
	   try
	   {
		   plMidi[k].deallocate();
	   } catch( Exception e ){}	    

  }
}
