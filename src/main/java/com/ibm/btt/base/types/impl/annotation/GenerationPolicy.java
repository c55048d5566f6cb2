package com.ibm.btt.base.types.impl.annotation;

/**
 * The side on which a {@link Generation} marked field is generated.
 */
public enum GenerationPolicy {
	/**
	 * The only policy; CurrencyParamBeam.pattern is marked with it.
	 */
	Client
}
