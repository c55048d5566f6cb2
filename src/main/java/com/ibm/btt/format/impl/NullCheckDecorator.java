package com.ibm.btt.format.impl;

import com.ibm.btt.format.BaseDecorator;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.Collections;
import java.util.Map;

/**
 * If the data to be formatted is null, the result is an empty message
 * instead of the decorated format's output. An empty message is not
 * passed on to the decorated format for unformatting.
 */
public class NullCheckDecorator extends BaseDecorator {

	@Override
	protected Message addDecoration(Message message) throws FormatException {
		return message;
	}

	@Override
	protected Message removeDecoration(Message message)
			throws UnformatException {
		return message;
	}

	/**
	 * A null value yields an empty message and never reaches the decorated format; a failure while
	 * checking for null surfaces as a FormatException.
	 */
	@Override
	public Message format(ReadAdapter dataWrapper) throws FormatException {
		try {
			if (dataWrapper.isNull())
				return new Message();
		} catch (GetFailedException e) {
			throw new FormatException(e);
		}
		return getDecorated().format(dataWrapper);
	}

	@Override
	public void unformat(Message message, WriteAdapter dataAdapter)
			throws UnformatException {
		Message msg = removeDecoration(message);
		// An empty message leaves the adapter untouched, so a null that was formatted as empty
		// stays unset rather than being unformatted.
		if (msg.length() == 0)
			return;
		getDecorated().unformat(msg, dataAdapter);
	}

	@Override
	protected Map<String, String> attributes() {
		return Collections.emptyMap();
	}

}
