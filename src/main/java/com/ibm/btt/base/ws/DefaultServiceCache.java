/*
 * Keeps created JAX-WS Service objects under their service QName in one static map, so every
 * instance of this class reads and writes the same entries; each method passes straight through to
 * that map.
 */
package com.ibm.btt.base.ws;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

//XDKIgnore.deployment

public class DefaultServiceCache implements IServiceCache {

	public static final String COPYRIGHT = 
		"Northwind(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Northwind Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND CORP. 555-555-0100 ";

	/**
	 * HashMap permits a null value, so a null from get can mean either no entry or a stored null,
	 * and containsKey tells the two apart.
	 */
	private static Map<QName, Service> serviceCache = new HashMap<QName, Service>();
	
	public boolean containsKey(QName serviceName){
		return serviceCache.containsKey(serviceName);
	}
	
	public Service get(QName serviceName){
		return serviceCache.get(serviceName);
	}
	
	/**
	 * Replaces any earlier Service stored under an equal QName, where QName equality compares
	 * namespace URI and local part but not prefix.
	 */
	public void put(QName key, Service val){
		serviceCache.put(key, val);
	}

	
}
