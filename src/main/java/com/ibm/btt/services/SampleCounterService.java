package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;

import java.util.Hashtable;

/**
 * The sample service BTTServiceHolder.main calls: "addCounter" adds the request part "inc" to
 * the service's counter and answers the new total. It is poolable, so a GenericPool can hold it.
 */
public class SampleCounterService extends PoolableServiceImpl
{
	private int counter = 0;

	/**
	 * Synchronized so that concurrent adds on one instance cannot lose an update to the counter.
	 */
	public synchronized Object handleCommand(String requestName, Hashtable parms) throws Exception
	{
		if (!requestName.equals("addCounter"))
			throw new DSEInvalidRequestException(DSEException.critical, "",
				"Unknown operation " + requestName + " for " + getName());
		// A missing or non-numeric "inc" throws NumberFormatException. The sum wraps past
		// Integer.MAX_VALUE without error.
		counter += Integer.parseInt((String) parms.get("inc"));
		return String.valueOf(counter);
	}
}
