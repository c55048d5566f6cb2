/*
 * Converts a Date to packed decimal bytes holding its ddMMyy digits, and back. format appends a
 * zero digit, packs the number with a trailing sign nibble through basicFormat, then drops the
 * last byte holding that zero and the sign. parse re-adds a positive sign byte, unpacks with
 * basicParse and divides the zero back out.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.format.FieldFormat;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PackedDateFormat extends FieldFormat {

	/**
	 * Packs num into chars of two decimal digits each, high nibble first, with the sign in the low
	 * nibble of the last char: 12 for zero or positive, 13 for negative.
	 */
	protected String basicFormat(long num) throws FormatException {
		String tempString = "";
		char tempByte = 0;
		
		if(num < 0) {
			tempByte = 13;
		}
		else {
			tempByte = 12;
		}
	
		num = Math.abs(num); 
		
		int flag = 1;//flag=1: tempByte holds a low nibble waiting for its high nibble
		int digit = 0;//store the result of "%" temporarily
	
		while (num != 0) {	        
			digit = (int) JavaExtensions.remainder(num, 10L);
	        
			if (flag == 1) {	            
				// The digit becomes the high nibble beside the pending low nibble, and the
				// finished char is prepended, so chars come out most significant first.
				tempByte |= digit << 4;

				tempString = tempByte + tempString;
				flag = 0;
			} 
			else {
				tempByte = (char) digit;
				flag = 1;
			}
	        
			num /= 10;
		}
	
		// A digit still waiting for its high nibble is emitted with a zero high nibble; for num 0
		// the sign char is emitted alone.
		if (flag == 1)
			tempString = tempByte + tempString;
	
		if (tempString.length() > 16) {
			throw new FormatException(
				"Failed to format by PackedDateFormat, the formatted string " +
				"exceeds 2 Bytes");
		}
	
		return tempString;
	}

	public Message format(ReadAdapter dataAdapter) throws FormatException {
		try {
			Date date = dataAdapter.getDate();
			SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy");
			String dateString = formatter.format(date);
			
			// Example: 05/03/24 gives "050324", read as 50324 (the leading zero is lost) and
			// multiplied by 10 to 503240, which packs as 0x05 0x03 0x24 0x0C.
			long num = new Integer(dateString).longValue() 
				 * (long)Math.pow(10, 1);
			try {
				Message msg = new Message(basicFormat(num).getBytes("ISO8859_1"));
				// Dropping the last byte removes the 0x0C that holds the appended zero and the
				// sign, leaving 0x05 0x03 0x24.
				return msg.subMessage(0, msg.length()-1);
			} catch(UnsupportedEncodingException e) {
				throw ExceptionUtil.createFormatException(this, e);
			}
		}catch(GetFailedException e) {
			throw ExceptionUtil.createFormatException(this, e);
		}
		
	}
	
	public Date parse(String aString) throws UnformatException {
		Date date = new Date();
		char positiveSign = 0x0C;
		// For 0x05 0x03 0x24 plus 0x0C, basicParse yields 503240, and dividing by 10 gives 50324.
		long value = basicParse(aString + positiveSign) / (long)Math.pow(10, 1);
		
		String dateString = new Long(value).toString();
		// Restores the one leading zero lost when a day below 10 was read as a number, so 50324
		// becomes 050324 and then 05/03/24.
		if(dateString.length() < 6)
			dateString = "0" + dateString;
		dateString = dateString.substring(0, 2) + "/" +
					dateString.substring(2, 4) + "/" + dateString.substring(4, 6); 
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy");
		try {
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			try {
				throw ExceptionUtil.createUnformatException(this, 
                    new Message(aString.getBytes("ISO8859_1")), e);
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException(ex);
			}
		}
		
		return date;
	}	
    
	protected long basicParse(String aString) throws UnformatException {
        
		if (aString.length() > 16) {
			throw new UnformatException(
			"Failed to unformat by PackedDateFormat, the formatted string " +
			"exceeds 2 Bytes");
		}
        
		// The last char's high nibble is the units digit, and each earlier char adds its low
		// nibble and then its high nibble at the next powers of ten.
		long num = aString.charAt(aString.length() - 1) >> 4;
		long factor = 10;
		char tempByte = 0;
		
		for (int i = aString.length() - 2; i >= 0; i--) {
			tempByte = aString.charAt(i);
			num += ((tempByte) & 0x0F) * factor;
			factor *= 10;
			num += (tempByte >> 4) * factor;
			factor *= 10;
		}
		int	sign = ((aString.charAt(aString.length() - 1)) & 0x0F);
		
		if (sign == 13) {
			num = -num;
		} else if(sign != 12) {
            throw new UnformatException(
                "InvalidArgument. Sign format error. Format " + aString +
                " in PackedFormat in Process: basicParse");
        }
		return num;
	}

	public void unformat(Message message, WriteAdapter dataAdapter) 
				throws UnformatException {
		try {
			// ISO8859_1 maps each byte to the char of equal value, so basicParse sees the raw
			// nibbles.
			String msgStr = new String(message.toBytes(), "ISO8859_1");
			dataAdapter.setDate(parse(msgStr));			
		} catch(SetFailedException e) {
			throw ExceptionUtil.createUnformatException(this, message, e);
		} catch (UnsupportedEncodingException e) {
			throw ExceptionUtil.createUnformatException(this, message, e);
		}
	}
}
