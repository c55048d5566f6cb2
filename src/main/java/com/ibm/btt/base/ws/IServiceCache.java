/*
 * Defines a lookup of JAX-WS Service objects by QName, where callers test with containsKey, read
 * with get, and store with put.
 */
package com.ibm.btt.base.ws;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public interface IServiceCache {

		static final String COPYRIGHT = 
			"Northwind(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Northwind Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND CORP. 555-555-0100 ";

		public boolean containsKey(QName serviceName);
		/**
		 * Returns the Service stored under the given name, or whatever the implementation returns
		 * when nothing is stored.
		 */
		public Service get(QName serviceName);
		public void put(QName key, Service val);
		
}
