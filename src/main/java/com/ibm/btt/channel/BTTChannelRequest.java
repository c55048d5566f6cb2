package com.ibm.btt.channel;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;

/**
 * Base of the channel requests: the device settings every request reads.
 */
public abstract class BTTChannelRequest implements ChannelRequest
{
	protected static BTTLog log = BTTLogFactory.getLog(BTTChannelRequest.class.getName());

	/**
	 * Tells if requests of the context's device run in a session: the device's "runInSession"
	 * setting, true when it is not set. A device that runs without a session gets the request
	 * field "applicationId" set to "dse_ignore".
	 */
	protected boolean runInSession(ChannelContext channelContext)
	{
		Object value = HandlerUtils.findRegistryValue(channelContext.getDeviceType(), "runInSession"); //$NON-NLS-1$
		// An unset value means true. Otherwise Boolean.valueOf ignores case, so "TRUE" gives true
		// and "yes" or "1" give false.
		boolean runInSession = value == null || Boolean.valueOf(value.toString()).booleanValue();
		if (!runInSession)
		{
			try
			{
				// Needs the "data" collection that parseRequestData fills. Without it the warning
				// below is logged and the request stays unmarked, yet false is still returned.
				KeyedCollection data = (KeyedCollection) channelContext.getRequestData().getElementAt("data"); //$NON-NLS-1$
				if (data.tryGetElementAt("applicationId") != null) //$NON-NLS-1$
				{
					data.setValueAt("applicationId", "dse_ignore"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else
				{
					DataField df = new DataField();
					df.setName("applicationId"); //$NON-NLS-1$
					df.setValue("dse_ignore"); //$NON-NLS-1$
					data.addElement(df);
				}
			}
			catch (Exception e)
			{
				if (log.doWarn())
				{
					log.warn("Could not mark the request as sessionless", e); //$NON-NLS-1$
				}
			}
		}
		return runInSession;
	}

	/**
	 * Tells if the context's device keeps its session through cookies: its "cookies" setting
	 * is "true".
	 */
	protected boolean usingCookies(ChannelContext channelContext)
	{
		// Compared case-sensitively, unlike runInSession, so "TRUE" or an unset value gives false.
		return "true".equals(HandlerUtils.findRegistryValue(channelContext.getDeviceType(), "cookies")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
