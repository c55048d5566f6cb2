package com.ibm.btt.model;

/**
 * Resolves path names such as "a.b[0](key)" with the property expression resolver of
 * commons-beanutils: "." separates the nested names, "[n]" gives a list index and "(key)" a map
 * key.
 */
public class DefaultResolver implements IResolver {

	/**
	 * One delegate per instance; every method passes the name through unchanged.
	 */
	private final org.apache.commons.beanutils.expression.Resolver resolver =
		new org.apache.commons.beanutils.expression.DefaultResolver();

	public boolean hasNested(String name) {
		return resolver.hasNested(name);
	}

	public boolean isIndexed(String name) {
		return resolver.isIndexed(name);
	}

	public boolean isMapped(String name) {
		return resolver.isMapped(name);
	}

	public int getIndex(String name) {
		return resolver.getIndex(name);
	}

	public String getProperty(String name) {
		return resolver.getProperty(name);
	}

	public String getKey(String name) {
		return resolver.getKey(name);
	}

	public String remove(String name) {
		return resolver.remove(name);
	}

	public String next(String name) {
		// For "a.b.c" this gives "a", while remove gives "b.c".
		return resolver.next(name);
	}
}
