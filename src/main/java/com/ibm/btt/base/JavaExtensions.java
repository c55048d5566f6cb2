/*
 * Static helpers for building attribute text, padding, replacing and sorting strings. They also
 * pack hex-digit text into chars and unpack it, and convert EBCDIC text by round trips through
 * 8859_1. A further group converts between longs and little-endian char arrays; the three lookup
 * tables are shared by compressLongToSize, longAsCharArray and signedCharArrayToLong and are
 * indexed by byte count minus one. Unique codes hash the host address, time, a shared counter and
 * a user string, with the counter and the digest guarded by the class lock.
 */
package com.ibm.btt.base;

import java.awt.Component;
import java.awt.Container;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.security.MessageDigest;

/**
 *
 *	JavaExtensions is a class with a collection of extensions
 *	written in java to the standard ones.
 *
 **/

public class JavaExtensions
{
	public static final String COPYRIGHT =
		"Example Vendor(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 1998 - 2017 Example Vendor Co. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "EXAMPLE VENDOR CO. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, "
			+ "OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CO. "
			+ "000-555-0100 ";

/**
 * Entry n-1 is 256^n, the offset between a signed n-byte value and its two's-complement unsigned
 * form; for one byte, -1 maps to 256 - 1 = 255.
 */
public static long complementaryArray[] = {
	0x100, 					//256^1
	0x10000, 				//256^2
	0x1000000, 				//256^3
	0x100000000L, 			//256^4
	0x10000000000L, 		//256^5
	0x1000000000000L, 		//256^6
	0x100000000000000L}; 	//256^7
/**
 * Entry n-1 is the largest positive signed n-byte value; unsigned results above it are read as
 * negative.
 */
public static long negativeArray[] =
{
	0x7f, 					//256/2 - 1
	0x7fff, 				//256^2/2 - 1
	0x7fffff, 				//256^3/2 - 1
	0x7fffffff, 			//256^4/2 - 1
	0x7fffffffffL, 			//256^5/2 - 1
	0x7fffffffffffL, 		//256^6/2 - 1
	0x7fffffffffffffL}; 	//256^7/2 - 1

/**
 * Entry n-1 is the largest unsigned n-byte value, the upper bound that compressLongToSize
 * enforces.
 */
public static long limitArray[] =
{
	0xff, 					//2^8 - 1
	0xffff, 				//2^16 - 1
	0xffffff, 				//2^24 - 1
	0xffffffffL, 			//2^32 - 1
	0xffffffffffL, 			//2^40 - 1
	0xffffffffffffL, 		//2^48 - 1
	0xffffffffffffffL}; 	//2^56 - 1

/**
 * Charset the hex methods use to turn bytes into chars; if it is unsupported, the platform default
 * is used after tracing.
 */
public static String codepage = "8859_1";

/**
 *
 * return s followed by name="value" and a space
 * if value is not empty, otherwise s unchanged
 *
 **/
public static String addAttribute(String s, String name, String value)
{
	// Null and "" both leave s unchanged; the value is quoted but not escaped, so addAttribute("<a
	// ", "id", "x") gives <a id="x" followed by a space.
	if (!isEmpty(value))
		return s + name + "=" + doubleQuote(value) + " ";
	else
		return s;
}
//endMethod

public static String addAttributeIfNotNullValue(String s, String name, String value)
{
    // Unlike addAttribute, an empty value still yields name="" here; only null is skipped.
    if (!isNull(value) ) {
        return s + name + "=" + doubleQuote(value) + " ";
    }

    return s;
}

public static Component[] allComponents(Container aContainer)
{
    Vector allCompos = new Vector();
    Component[] compos = aContainer.getComponents();
    // Each child is added as a separate element, and the same holds for the components of each
    // nested container.
    allCompos.addAll(new Vector(compos));

    // Direct children come first, then the descendants of each child container appended from the
    // last child to the first.
    for (int i = compos.length - 1; i >= 0; i--)
    {
        if (compos[i] instanceof Container)
            allCompos.addAll(new Vector(allComponents((Container)compos[i])));
    }

    Component[] array = new Component[allCompos.size()];
    for (int i = allCompos.size() - 1; i >= 0 ; i--)
        array[i] = (Component)allCompos.elementAt(i);

    return array;
}
//endMethod

public static long charArrayToLong(char[] charArray)
{
	long number = 0;
	for (int i = 0; i < charArray.length; i++)
	{
		// Little-endian: element i weighs 256^i, so {1, 2} gives 1 + 2*256 = 513.
		number+= (long) charArray[i] * (long) Math.pow(256, i);
	}
	
	return number;
}
//endMethod

public static String compressHexString(byte[] input)
{
	int dataLength = input.length;
	StringBuffer padString = new StringBuffer(dataLength);
	// An odd digit count gets a leading '0' so digits pair up; "ABC" becomes "0ABC" and yields
	// chars 0x0A and 0xBC.
	if (dataLength % 2 == 1)
	{
		padString.append("0");
		try
		{
			padString.append(new String(input, codepage));
		}
		catch (Exception e)
		{
			if (Trace.doTrace("#CHA", Trace.High, Trace.Error))
				Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(),
					"Codepage :" + codepage + " not found, ussing default codepage");
			padString.append(new String(input));
		}
			
	}
	else
	{
		try
		{
			padString.append(new String(input, codepage));
		}
		catch (Exception e)
		{
			if (Trace.doTrace("#CHA", Trace.High, Trace.Error))
				Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(),
					"Codepage :" + codepage + " not found, ussing default codepage");
			padString.append(new String(input));
		}
		
	}

	int newLength = padString.length() / 2;
	StringBuffer newString = new StringBuffer(newLength);

	int dataInt, dataInt2;
	char c;
	for (int i = 1; i <= newLength; i++)
	{
		c = padString.charAt(i * 2 - 2);
		dataInt = (int)c;

		// 'A'-'F' and 'a'-'f' map to 10-15 and '0'-'9' to 0-9; any other char makes the whole
		// result null.
		if ((dataInt >= 65) && (dataInt <= 70))
		{
			dataInt = dataInt - 55;
		}
		else if ((dataInt >= 97) && (dataInt <= 102))
		{
			dataInt = dataInt - 87;
		}
		else if ((dataInt >= 48) && (dataInt <= 57))
		{
			dataInt = dataInt - 48;
		}
		else
		{
			return null;
		}

		// The first digit of each pair is the high nibble.
		dataInt = dataInt << 4;

		c = padString.charAt(i * 2 - 1);
		dataInt2 = (int)c;

		if ((dataInt2 >= 65) && (dataInt2 <= 70))
		{
			dataInt2 = dataInt2 - 55;
		}
		else if ((dataInt2 >= 97) && (dataInt2 <= 102))
		{
			dataInt2 = dataInt2 - 87;
		}
		else if ((dataInt2 >= 48) && (dataInt2 <= 57))
		{
			dataInt2 = dataInt2 - 48;
		}
		else
			return null;

		dataInt+= dataInt2;

		newString.append((char)dataInt);
	}
	return newString.toString();
}
//endMethod

public static String compressHexString(String inputS)
{
	try	{
		// 8859_1 turns each char below 256 into exactly one byte, so the digits reach the byte
		// version unchanged.
		return compressHexString(inputS.getBytes("8859_1"));
	}
	catch (UnsupportedEncodingException e){
		if (Trace.doTrace("#CHA", Trace.High, Trace.Error))
			Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(),
				"Exception in" + e + " compressHexString, Unsoported codepage 8859_1");
		return null;
	}
}
//endMethod


private static long compressLongToSize(long aValue, int size)
	throws DSEInvalidArgumentException
{
	//just Checking that the val is inside limits can be "signed" negative!
	long value = aValue;

	//long size is 8 - this is using the values in an unsigned way
	if (size == 8)
	{
		// (long) of 256^8 saturates to Long.MAX_VALUE, so this mask clears only the sign bit;
		// longAsCharArray restores it for negative input.
		return value & (long)Math.pow(256, size);
	}

	if (value < 0)
	{
		value = -1 * value;
		// Negative values become two's complement; with size 2, -2 becomes 65536 - 2 = 65534
		// (0xFFFE).
		value = complementaryArray[size - 1] - value;
	}

	// Values wider than size bytes are rejected; with size 1, 300 exceeds 255 and throws.
	if (value > limitArray[size - 1])
	{
		throw new DSEInvalidArgumentException(DSEException.harmless,
			(new Long(aValue)).toString(),
			"InvalidClass. Value too long");
	}
	return value;
}
//endMethod


public static String convertFromEBCDIC(String aString)
	throws UnsupportedEncodingException
{
	// Cp037 is the default EBCDIC code page.
	return convertFromEBCDIC(aString, "Cp037");
}
//endMethod

public static String convertFromEBCDIC(String aString, String codeSet)
	throws UnsupportedEncodingException
{
	// 8859_1 maps each char to one byte, so the string is treated as raw EBCDIC bytes and decoded
	// with codeSet.
	return new String(aString.getBytes("8859_1"), codeSet);
}
//endMethod

public static String convertToEBCDIC(String aString)
	throws UnsupportedEncodingException
{
	return convertToEBCDIC(aString, "Cp037");
}
//endMethod

public static String convertToEBCDIC(String aString, String codeSet)
	throws UnsupportedEncodingException
{
	// Reverse direction: encode with codeSet, then 8859_1 turns each resulting byte into one char.
	return new String(aString.getBytes(codeSet), "8859_1");
}
//endMethod


public static String decompressHexString(byte[] input)
{
	int dataLength = input.length;
	// Every input byte becomes two hex digits, so the output is twice the input length.
	int newLength = dataLength * 2;
	StringBuffer newString = new StringBuffer(newLength);
	StringBuffer padString = new StringBuffer(dataLength);

		try{
			padString.append(new String(input, codepage));
		}catch(Exception e){
			if (Trace.doTrace("#CHA", Trace.High, Trace.Error))
				Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(),
					"Codepage :" + codepage + " not found, ussing default codepage");

			padString.append(new String(input));
		}

	int dataInt;

	// Each character is written out as two hex digits,
	// high nibble first.
	char c;
	int n1, n2;
	for (int i = 0; i < dataLength; i++)
	{
		c = padString.charAt(i);
		dataInt = (int)c;
		// Nibbles 0-9 add 48 to give '0'-'9' and 10-15 add 55 to give 'A'-'F', so the output is
		// uppercase; char 0xBC yields "BC".
		n1 = dataInt >> 4; // high nibble
		if ((n1 >= 0) && (n1 <= 9))
		{
			n1+= 48;
		}
		else if ((n1 >= 10) && (n1 <= 15))
		{
			n1+= 55;
		}

		newString.append((char)n1);
		n2 = dataInt & 15; // Mask high bits, place low bits into n2
		if ((n2 >= 0) && (n2 <= 9))
		{
			n2+= 48;
		}
		else if ((n2 >= 10) && (n2 <= 15))
		{
			n2+= 55;
		}

		newString.append((char)n2);
	}
	return newString.toString();
}
//endMethod

public static String decompressHexString(String input)
{
	try
	{
		// 8859_1 gives one byte per char, so each char below 256 becomes two digits.
		return decompressHexString(input.getBytes("8859_1"));
	}
	catch (UnsupportedEncodingException e)
	{
		if (Trace.doTrace("#CHA", Trace.High, Trace.Error))
			Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(),
			"Exception in" + e + " decompressHexString, Unsoported codepage 8859_1");
		return (String)null;
	}
}
//endMethod

/**
 *
 * Retun a string framed with double quote
 */

public static String doubleQuote(String s)
{
	return "\"" + s + "\"";
}
//endMethod

public static String fill(String aString, char paddingChar, int finalLength, boolean rigthSide)
{
	// rigthSide true pads at the end; false pads at the start.
	if (rigthSide)
		return fillRigth(aString, paddingChar, finalLength);
	else
		return fillLeft(aString, paddingChar, finalLength);
}
//endMethod

public static String fillLeft(String aString, char paddingChar, int finalLength)
{
	StringBuffer sb = new StringBuffer(aString);
	int i = aString.length();

	// Pads only up to finalLength and never truncates; fillLeft("7", '0', 3) gives "007".
	while (i < finalLength)
	{
		sb.insert(0, paddingChar);
		i++;
	}

	return sb.toString();
}
//endMethod

public static String fillRigth(String aString , char paddingChar, int finalLength)
{
	StringBuffer sb = new StringBuffer(aString);
	int i = aString.length();

	while (i < finalLength)
	{
		sb.append(paddingChar);
		i++;
	}

	return sb.toString();
}
//endMethod


protected static long counter = 0;
/**
 * Used in place of the host address when the lookup fails.
 */
protected static String UNKNOW_IP = "UNKNOW__";
/**
 * Created lazily on first use and shared by all callers.
 */
protected static MessageDigest messageDigest = null;
protected static String encryptionAlgorithm = "SHA";
protected static char SEPARATOR = '#';


protected static byte[] generateUniqueCode(String userString)
{
	StringBuffer code = new StringBuffer(40);
	byte[] result;

	// The hashed text is host#timeHex#counterHex#userString.
	code
		.append(getLocalHost())
		.append(SEPARATOR)
    	.append(Long.toHexString(System.currentTimeMillis()))
		.append(SEPARATOR);

	long localCounter;

	// The increment happens under the class lock so concurrent callers read distinct counter
	// values.
	synchronized (JavaExtensions.class)
	{
		localCounter = ++counter;
	}

	code
		.append(Long.toHexString(localCounter))
		.append(SEPARATOR);

	code.append(userString);

	// Encoded with the platform default charset.
	result = code.toString().getBytes();

	try
	{
		// If getInstance fails, the undigested text bytes are returned after tracing.
		if (messageDigest == null)
			messageDigest = MessageDigest.getInstance(encryptionAlgorithm);

		synchronized (JavaExtensions.class)
		{
			// MessageDigest instances are not thread-safe, so the shared digest is used only under
			// the class lock.
			result = messageDigest.digest(result);
		}
	}
	catch (Exception ex)
	{
		if (Trace.doTrace("#CHA", Trace.High, Trace.Debug))
			Trace.trace("#CHA", Trace.High, Trace.Debug, Settings.getTID(),
			"Secure unique number generator can't create a secure code");
	}

	return result;

}
//endMethod

private static final char[] DICTIONARY = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

public static String getAlphaUniqueCode()
{ return getAlphaUniqueCode(""); }

public static String getAlphaUniqueCode(String userString)
{
	byte[] bytes = generateUniqueCode(userString);
	StringBuffer buffer = new StringBuffer(40);

	int div = 0;
	int rem = 0;
	int number = 0;

	// each byte, shifted into 0..255, is written as two letters
	for (int index = 0; index< bytes.length; index++)
	{
		// Shifting the byte into 0-255 keeps div at most 9, so the first letter is A-J; byte 0
		// gives 128, i.e. 4 and 24, "EY".
		number = bytes[index] + 128;
		div= number / DICTIONARY.length;
		rem = number % DICTIONARY.length;
		buffer.append(DICTIONARY[div]);
		buffer.append(DICTIONARY[rem]);
	}
	
	return buffer.toString();
}


private static String computerAddr = null;

public static String getLocalHost()
{
	// The address is looked up once and cached, including the fallback value.
	if (computerAddr == null)
	{
		try
		{
			computerAddr = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception ex)
		{
			computerAddr = UNKNOW_IP;
		}
	}
	return computerAddr;
}
//endMethod

public static String getUniqueCode()
{ return getUniqueCode(""); }
//endMethod

public static String getUniqueCode(String userString)
{
	//the digest bytes are turned into a String with the
	//platform default charset
	
	return new String(generateUniqueCode(userString));
}
//endMethod

/**
 *
 * return if a String is null or have 0 length
 */

public static boolean isEmpty(String aString)
{
	return ((aString == null) || (aString.length() == 0));
}
//endMethod

public static boolean isNull(String aString)
{
    return aString == null;
}
//endMethod

public static char[] longAsCharArray(int base, long value) 
	throws DSEInvalidArgumentException
{
	char[] bytes = new char[base];
	// Converts to unsigned form and throws when the value does not fit in base bytes.
	long unsigned = compressLongToSize(value, base);

	for (int i = 0; i < base; i++)
	{
		// Emits the least significant byte first, matching the weighting in charArrayToLong.
		bytes[i] = (char) remainder(unsigned, 256);
		unsigned/= 256;
	}
	// For 8 bytes the sign bit was masked off, so 128 is added back to the top byte; -1 thus ends
	// with 0x7F + 128 = 0xFF.
	if (base == 8 && value < 0)
		bytes[base -1] = (char) (bytes[base -1] + 128);

	return bytes;
}
//endMethod


public static long remainder(long number, long divider)
{
	// Same result as number % divider, with the sign of number.
	long quotient = number / divider;
	return number - divider * quotient;
}
//endMethod


public static long signedCharArrayToLong(char[] aCharArray)
{
	int arraySize = aCharArray.length;
	long result = charArrayToLong(aCharArray);

	// An 8-byte array already fills the whole long, so no sign adjustment is needed.
	if (arraySize == 8)
		return result;

	// With one byte, 255 exceeds 127 and becomes 255 - 256 = -1.
	if (result > negativeArray[arraySize - 1])
	{
		return result - complementaryArray[arraySize - 1];
	}
	else
		return result;
}
//endMethod

public static void sortStrings(String[] strings)
{
	// In-place exchange sort by String.compareTo, quadratic in length; a null element throws.
	for (int i = 0; i < strings.length -1; i++)
	{
		for (int j = i + 1; j < strings.length; j++)
		{
			if (strings[j].compareTo(strings[i]) < 0)
			{
				String temp = strings[j];
				strings[j] = strings[i];
				strings[i] = temp;
			}
		}
	}
}
//endMethod

public static String stringReplace(String source, String oldString, String newString)
{
    int pos = 0;
    // Replaces non-overlapping matches left to right; "aaa" with "aa" replaced by "b" gives "ba".
    pos = source.indexOf(oldString);
    if (pos != -1)
    {
        int oldStringLength = oldString.length();
        int nextPos = 0;

        String result = source.substring(0, pos) + newString;
        pos+= oldStringLength;

        while ((nextPos =
            source.indexOf(oldString, pos)) != -1)
        {
            result+= source.substring(pos, nextPos) + newString;
            pos = nextPos + oldStringLength;
        }

        result+= source.substring(pos);
        return result;
    }
    else
        return source;

}
//endMethod

public static int unsignedValue(byte aByte)
{
    // Reads the byte as unsigned, so -1 gives 255.
    if (aByte < 0)
        return 256 + aByte;
    else
        return aByte;
}
//endMethod




}
//endClass
