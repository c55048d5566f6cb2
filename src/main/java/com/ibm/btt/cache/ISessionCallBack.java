/*
 * Declares session lifecycle hooks; CacheFactory.getCallBackImp creates one shared implementation
 * from the class named by the sessionCallBack setting.
 */
package com.ibm.btt.cache;

/**
 * Callbacks for session lifecycle events.
 */
public interface ISessionCallBack {

	public final static String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	void onNewSession(String session);
	void onChange(String session);
	void onIdle(String session);
	void onRetrieveIdleContext(String session);
	void onTimeout(String session);
	void onRemove(String session);
	/**
	 * The only hook here that returns a value: a String for the given sid.
	 */
	String onGenerateSessionId(String sid);
	void onRetrieveSessionById(String sessionId);
	void onTimeStampChanged(String sessionId) ;

}//end ISessionCallBack
