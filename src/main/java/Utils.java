/*
 * Static helpers for a MIDP game. They load string tables and binary arrays from resources, do
 * anchor, clip and colour math for Graphics, pack fonts into a byte id, and word-wrap text into a
 * short-array layout read through the PTD_ indices. They also provide fixed-point maths scaled by
 * D_MUL (square root and sine), record store checks and bounded random ints. The methods do not
 * depend on each other's call order. The only shared state is numtexts, which each loadText call
 * overwrites, and the Random seeded when the class loads.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Utils
{
	////////////////////////////////////////////////////////////////////////
	// loadText
	////////////////////////////////////////////////////////////////////////
	public static int numtexts;
	
	public static String[] loadText(Object instance, String filename)
	throws IOException
	{
		InputStream is = instance.getClass().getResourceAsStream(filename);
		DataInputStream dis = new DataInputStream(is);

		// The resource is an unsigned 16-bit count followed by that many modified-UTF-8 strings,
		// each with its own two-byte length prefix.
		numtexts = dis.readUnsignedShort();

		String[] TEXTS = new String[numtexts];
		for (int i = 0; i < numtexts; i++)
		{
			TEXTS[i] = dis.readUTF();
		}
		dis.close();

		return TEXTS;
	}


	////////////////////////////////////////////////////////////////////////
	// setClip
	////////////////////////////////////////////////////////////////////////
	public static final void setClip(Graphics a_g, int[] a_rcClip)
	{
		// Rectangles store edges, not sizes, so width and height come from subtraction:
		// {10,20,50,60} clips a 40x40 area at (10,20).
		a_g.setClip(a_rcClip[RC_L], a_rcClip[RC_T], a_rcClip[RC_R] - a_rcClip[RC_L], a_rcClip[RC_B] - a_rcClip[RC_T]);
	}


	/**
	 * Returns the offset to add to an anchored x to reach the left edge. HCENTER is tested first,
	 * and odd widths round down, so width 31 gives -15.
	 */
	public static final int getAnchorX(int a_iW, int a_iAnchor)
	{
		if ( (a_iAnchor & Graphics.HCENTER) == Graphics.HCENTER)
		{
			return -(a_iW >>> 1);
		}
		else if ( (a_iAnchor & Graphics.RIGHT) == Graphics.RIGHT)
		{
			return -a_iW;
		}
		return 0;
	}



	public static final int getAnchorY(int a_iH, int a_iAnchor)
	{
		if ( (a_iAnchor & Graphics.VCENTER) == Graphics.VCENTER)
		{
			return -(a_iH >>> 1);
		}
		else if ( (a_iAnchor & Graphics.BOTTOM) == Graphics.BOTTOM)
		{
			return -a_iH;
		}
		return 0;
	}


	/**
	 * Maps a value into [0, period) for a positive period: -7 with period 5 gives 5-2=3, and -10
	 * gives 5-0=5, which becomes 0.
	 */
	public static final int cutPeriods(int a_Value, int a_Period)
	{
		int result = 0;
		if (a_Value >= 0)
		{
			result = a_Value % a_Period;
		}
		else
		{
			result = a_Period - ( -a_Value % a_Period);
			if (result == a_Period)
			{
				result = 0;
			}
		}
		return result;
	}

	
	/**
	 * Blends each 8-bit channel linearly and drops the top byte. From 0x000000 to 0xFF0000 at step
	 * 2 of 5, red is (0*3+255*2)/5=102.
	 */
	public static final int interpolateColor(int a_rgbColorFrom, int a_rgbColorTo, int a_iStep, int a_iSteps)
	{
		if (a_iStep <= 0)
		{
			return a_rgbColorFrom;
		}
		if (a_iStep >= a_iSteps - 1)
		{
			return a_rgbColorTo;
		}

		int iRevStep = (a_iSteps - a_iStep);
		int r1 = (a_rgbColorFrom & 0x00ff0000) >>> 16;
		int r2 = (a_rgbColorTo & 0x00ff0000) >>> 16;
		int g1 = (a_rgbColorFrom & 0x0000ff00) >>> 8;
		int g2 = (a_rgbColorTo & 0x0000ff00) >>> 8;
		int b1 = (a_rgbColorFrom & 0x000000ff);
		int b2 = (a_rgbColorTo & 0x000000ff);

		int r = ( (r1 * iRevStep) + (r2 * a_iStep)) / a_iSteps;
		int g = ( (g1 * iRevStep) + (g2 * a_iStep)) / a_iSteps;
		int b = ( (b1 * iRevStep) + (b2 * a_iStep)) / a_iSteps;

		return (r << 16) | (g << 8) | (b);
	}


	public final static Font getFont(int a_iFontId)
	{
		// MIDP face, style and size constants occupy disjoint bits (0x60, 0x07, 0x18), so the
		// masks split an id built by getFontId back into its parts.
		return Font.getFont(a_iFontId & 0x00000060, a_iFontId & 0x00000007, a_iFontId & 0x00000018);
	}


	public static final byte getFontId(Font a_Font)
	{
		return (byte)(a_Font.getFace() | a_Font.getStyle() | a_Font.getSize());
	}


	/**
	 * Slot indices into the int[4] rectangles made by rc_new_rect.
	 */
	public static final byte RC_L = 0;
	public static final byte RC_T = 1;
	public static final byte RC_R = 2;
	public static final byte RC_B = 3;


	/**
	 * Header slots of the array parseText returns. From PTD_BASE_INDEX on, each line takes three
	 * shorts: start index, end index (exclusive) and pixel width.
	 */
	public static final int PTD_FONT_ID = 0;
	public static final int PTD_LINE_COUNT = 1;
	public static final int PTD_LINE_MAX_WIDTH = 2;
	public static final int PTD_BOX_LEFT = 3;
	public static final int PTD_BOX_TOP = 4;
	public static final int PTD_BOX_RIGHT = 5;
	public static final int PTD_BOX_BOTTOM = 6;
	public static final int PTD_Y_OFFSET = 7; /* current scroll offset */
	public static final int PTD_Y_OFFSET_MAX = 8; /* max scroll offset */
	public static final int PTD_BASE_INDEX = 9;

	/**
	 * Greedy word wrap. It adds character widths until the next one would overflow the box width.
	 * It then closes the line at the last break point, which is a space or the spot just after
	 * punctuation, or breaks before the current character if none exists. LF closes a line at
	 * once.
	 */
	public static final short[] parseText(String a_sText, Font a_Font, int[] a_rcBox)
	{
		int CLIENT_W = a_rcBox[RC_R] - a_rcBox[RC_L];
		int CLIENT_H = a_rcBox[RC_B] - a_rcBox[RC_T];

		// 84 = 9 header slots + 25 lines * 3 shorts.
		short[] result = new short[84 /* 25 lines default */];

		// Box fields
		result[PTD_FONT_ID] = getFontId(a_Font);
		result[PTD_LINE_COUNT] = 0;
		result[PTD_LINE_MAX_WIDTH] = 0;
		result[PTD_BOX_LEFT] = (short)a_rcBox[RC_L];
		result[PTD_BOX_TOP] = (short)a_rcBox[RC_T];
		result[PTD_BOX_RIGHT] = (short)a_rcBox[RC_R];
		result[PTD_BOX_BOTTOM] = (short)a_rcBox[RC_B];
		result[PTD_Y_OFFSET] = 0;

		// Line fields: start index, end index and width of each line
		int iLineIndex = PTD_BASE_INDEX;

		int iIndex0 = 0;
		int iIndex1 = 0;

		int iIndex = 0;
		int iLineWidth = 0;
		while (iIndex < a_sText.length())
		{
			// Fewer than three free slots remain, so the line area doubles: 84 becomes 9 + 75*2 =
			// 159.
			if (iLineIndex >= result.length - 2)
			{
				short[] tmp = result;
				result = new short[PTD_BASE_INDEX + (result.length - PTD_BASE_INDEX) * 2];
				System.arraycopy(tmp, 0, result, 0, tmp.length);
			}

			char c = a_sText.charAt(iIndex);

			switch (c)
			{
				case 0x20: // SPACE
				{
					// The space is a break candidate, and its width still counts if it fits.
					iIndex1 = iIndex;
					break;
				}
				case 0x0a: // LF
				{
					result[iLineIndex++] = (short)iIndex0;
					result[iLineIndex++] = (short)iIndex;
					result[iLineIndex++] = (short)iLineWidth;

					result[PTD_LINE_COUNT]++;
					result[PTD_LINE_MAX_WIDTH] = (short)Math.max(result[PTD_LINE_MAX_WIDTH], iLineWidth);

					// reset line info
					iLineWidth = 0;
					// The next line starts after the LF, which adds no width.
					iIndex0 = ++iIndex;
					iIndex1 = iIndex;

					continue;
				}
			}


			int iCharW = a_Font.charWidth(c);
			if (iLineWidth + iCharW > CLIENT_W)
			{
				result[iLineIndex++] = (short)iIndex0; // start of line
				// There is no break point since the line began, so the line ends before this
				// character, which starts the next line.
				if(iIndex1 == iIndex0) {
					result[iLineIndex++] = (short)(iIndex);					
				}
				else {
					result[iLineIndex++] = (short)(iIndex1); // end of line
					// Re-measures only the kept part, because the running width includes
					// characters after the break point.
					iLineWidth = a_Font.substringWidth(a_sText, iIndex0, iIndex1 - iIndex0);
					iIndex = a_sText.charAt(iIndex1) == ' ' ? iIndex1 + 1 : iIndex1; // a space ends the line, a mark stays on it
				}
				result[iLineIndex++] = (short)iLineWidth;
				
				result[PTD_LINE_COUNT]++;
				result[PTD_LINE_MAX_WIDTH] = (short)Math.max(result[PTD_LINE_MAX_WIDTH], iLineWidth);

				// reset line info
				iLineWidth = 0;
				iIndex0 = iIndex;
				iIndex1 = iIndex;
			}
			else
			{
				iLineWidth += iCharW;
				++iIndex;

				// Punctuation marks a break just after itself, so the mark stays on the current
				// line; the last character needs no mark because it closes the line below.
				if (iIndex != a_sText.length())
				{
					switch (c)
					{
						case '-':
						case '.':
						case ',':
						case ':':
						case ';':
						case '!':
						case '?':
						{
							iIndex1 = iIndex;
							break;
						}
					}
				}
				else
				{
					// The final character closes the last line.
					result[iLineIndex++] = (short)iIndex0; // start of line
					result[iLineIndex++] = (short)iIndex; // end of line
					result[iLineIndex++] = (short)iLineWidth;

					result[PTD_LINE_COUNT]++;
					result[PTD_LINE_MAX_WIDTH] = (short)Math.max(result[PTD_LINE_MAX_WIDTH], iLineWidth);

					iIndex0 = iIndex;
					iIndex1 = iIndex;
					break;
				}
			}
		}

		// Total text height in pixels: 10 lines of 12 px against a 100 px box gives a maximum
		// scroll of 20.
		int MAX_OFFSET = result[PTD_LINE_COUNT] * a_Font.getHeight();
		result[PTD_Y_OFFSET_MAX] = (short)Math.max(0, MAX_OFFSET - CLIENT_H);

		return result;
	}



	public static final int[] rc_new_rect(int a_iLeft, int a_iTop, int a_iRight, int a_iBottom)
	{
		int[] result =
			{
				a_iLeft, a_iTop, a_iRight, a_iBottom};
		return result;
	}

	
	public static final String getDigits(int a_iNumber, int a_iDigitCount)
	{
		return getDigits("" + a_iNumber, a_iDigitCount);
	}

	
	/**
	 * Left-pads with zeros and leaves longer strings unchanged: getDigits(7, 3) gives "007".
	 */
	public static final String getDigits(String a_sValue, int a_iDigitCount)
	{
		String sResult = "" + a_sValue;
		while(sResult.length() < a_iDigitCount) sResult = "0" + sResult;
		return sResult;
	}


	public static final long cutPeriods(long a_Value, long a_Period)
	{
		long result = 0;
		if (a_Value >= 0)
		{
			result = a_Value % a_Period;
		}
		else
		{
			result = a_Period - ( -a_Value % a_Period);
			if (result == a_Period)
			{
				result = 0;
			}
		}
		return result;
	}





	/**
	 * Fixed-point scale: a long holds real value * 1,000,000, and a product of two such values
	 * carries D_MUL_SQR.
	 */
	public static final long D_MUL = 1000000;
	public static final long D_MUL_SQR = D_MUL * D_MUL;

	public static final long Sqrt(long a_lValue)
	{
		// The starting guess is the value over D_MUL. Below D_MUL that guess is 0, so sqrt skips
		// its loop and returns 0.
		return sqrt(a_lValue, a_lValue / D_MUL);
	}


	/**
	 * Newton iteration from guess y, stopping once estimates differ by less than 2. For x=100,
	 * y=20: 12, then 10, then 10, giving 10. A guess of 0 or less is returned unchanged.
	 */
	public static final long sqrt(long x, long y)
	{
		long yn = 0;
		long diff = 0;
		//iterating Y[n+1] = 1/2 * (Y[n] + (x / Y[n]))
		while (y > 0)
		{
			yn = (y + (x / y)) / 2;
			diff = Math.abs(yn - y);
			y = yn;
			if (diff < 2)
			{
				break;
			}
		}
		return y;
	}

	
	/**
	 * Pi scaled by D_MUL, so angles are radians * 1,000,000.
	 */
	public static final long D180 = 3141592L;
	public static final long D270 = D180 * 3 / 2;
	public static final long D360 = D180 * 2;
	public static final long D90  = D180 / 2;

	public static final long D2Rad(int a_Degree)
	{
		// Adding 179 rounds the division up for positive degrees: 1 degree gives 17454 rather than
		// 17453.
		return (a_Degree * D180 + 179) / 180;
	}


	/**
	 * Returns sin(a_x) * a_N for a fixed-point angle, rounded.
	 */
	public static final long sinMulN(long a_x, long a_N)
	{
		long x = Utils.cutPeriods(a_x, D360);
		// Angles past a half turn have negative sine, and the folding below keeps only the
		// magnitude.
		boolean bChangeSign = x > D180;
		// Folds the angle into [0, D90] by symmetry: 2pi-x, x-pi or pi-x.
		if (x >= D270)
		{
			x = D360 - x;
		}
		else if (x >= D180)
		{
			x -= D180;
		}
		else if (x >= D90)
		{
			x = D180 - x;
		}

		// Taylor series: terms alternate in sign until they vanish
		long _x_2 = -x * x;
		long dy = x;
		long y = dy;
		int _2k = 2;
		while (dy != 0)
		{
			// Each term is the previous one times -x^2/((2k)(2k+1)). The product has scale 10^18,
			// so dividing by D_MUL_SQR returns it to 10^6. With x at most D90, it stays near
			// 3.9e18, below Long.MAX_VALUE.
			dy = (_x_2 * dy) / (_2k * (_2k + 1)) / D_MUL_SQR;
			y += dy;

			_2k += 2;
		}
		return (((bChangeSign ? -y : y) * a_N) + D_MUL - 1) / D_MUL;// Normalize to -1..1 and multiply to R (round if needs)
	}


	public static final boolean hasRS(String a_name)
	{
		boolean result = false;
		try
		{
			// listRecordStores returns null when the MIDlet suite has no stores. Any exception is
			// printed, and false is returned.
			String[] rs = RecordStore.listRecordStores();
			if (rs != null)
			{
				for (int i = 0; i < rs.length; i++)
				{
					String s = rs[i];
					if (s.equals(a_name))
					{
						result = true;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static void deleteRS(String a_name)
	{
		try
		{
			// Deletes only a listed store, and a RecordStoreException from the delete is dropped
			// silently.
			if (hasRS(a_name))
			{
				RecordStore.deleteRecordStore(a_name);
			}
		}
		catch (RecordStoreException rse)
		{
		}
	}

	/**
	 * Seeded once, when the class initialises.
	 */
	private static Random _rnd = new Random(System.currentTimeMillis());
	public static int rndInt(int a_iMaxNumber) //a_iMaxNumber inclusive
	{
		if (a_iMaxNumber < 0) return 0;
		// Clearing the sign bit keeps the remainder non-negative, so rndInt(5) yields 0..5.
		int iRndValue = (_rnd.nextInt() & 0x7fffffff);

		return iRndValue % (a_iMaxNumber + 1);
	}


	public static final DataInputStream getFile(String a_Name)
	{
		// Loads the resource through the class of M._instance; the caller must close the returned
		// stream.
		return new DataInputStream(M._instance.getClass().getResourceAsStream(a_Name));
	}


	public static final byte[] readByteArray(DataInputStream a_dis, int a_iSize) throws Exception
	{
		byte[] result = new byte[a_iSize];
		// readFully blocks until the array is full, or throws EOFException if the stream ends
		// first.
		a_dis.readFully(result);

		return result;
	}

	
	public static final short[] readShortArray(DataInputStream a_dis, int a_iSize) throws Exception
	{
		short[] result = new short[a_iSize];
		for( int i = 0; i < a_iSize; ++i ) {
			// Each value is two big-endian bytes.
			result[i] = a_dis.readShort();
		}

		return result;
	}


	public static final boolean[] readBoolArray(DataInputStream a_dis, int a_iSize) throws Exception
	{
		boolean[] result = new boolean[a_iSize];
		for( int i = 0; i < a_iSize; ++i ) {
			result[i] = a_dis.readBoolean();
		}

		return result;
	}

	
	public static final short[] readShiftedArray(DataInputStream a_dis, int a_iSize, int aShift) throws Exception
	{
		short[] result = new short[a_iSize];
		for( int i = 0; i < a_iSize; ++i ) {
			// Each unsigned byte is scaled by 2^aShift. A result above 32767 wraps negative in the
			// short cast, for example 200 << 8.
			result[i] = (short) (a_dis.readUnsignedByte() << aShift);
		}

		return result;
	}

	
	public static final void writeArray(DataOutputStream dos, short[] a) throws Exception
	{
		// No length prefix is written, so the reader must know the count, as readShortArray
		// expects.
		for( int i = 0; i < a.length; ++i ) {
			dos.writeShort(a[i]);
		}
	}

}
