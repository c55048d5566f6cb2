package com.ibm.btt.invoker;

/**
 * The bean the POJO invokers of invokers.xml call.
 */
public class AccountBean {

	public String transfer(String account, Integer amount) {
		// Zero is rejected too; a null amount throws NullPointerException before this check.
		if (amount.intValue() <= 0) {
			throw new IllegalArgumentException("amount must be positive");
		}
		return account + " credited " + amount;
	}

	public Long settle(Long millis) throws InterruptedException {
		Thread.sleep(millis.longValue());
		return millis;
	}
}
