package com.ibm.btt.invoker.ws.dynamic;

/**
 * The web service WSDynamicInvokerTest deploys on Axis. Axis reads the parameter names from
 * this class file, whose constant pool it can read only without invokedynamic entries, hence
 * concat instead of +.
 */
public class EchoService {

	public String echo(String text) {
		return "echo ".concat(text);
	}

	/**
	 * Both arguments are unboxed, so a null argument throws NullPointerException.
	 */
	public Integer add(Integer a, Integer b) {
		return Integer.valueOf(a.intValue() + b.intValue());
	}
}
