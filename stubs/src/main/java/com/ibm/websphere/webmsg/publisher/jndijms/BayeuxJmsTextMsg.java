/*
 * Stand-in for the text message of the application server's web-messaging publisher API, which no
 * public registry serves: a text for one Bayeux channel (topic).
 */
package com.ibm.websphere.webmsg.publisher.jndijms;

public class BayeuxJmsTextMsg {

	private final String topic;
	private final String text;

	public BayeuxJmsTextMsg(String topic, String text) {
		this.topic = topic;
		this.text = text;
	}

	public String getTopic() {
		return topic;
	}

	public String getText() {
		return text;
	}
}
