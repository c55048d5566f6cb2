/*
 * Stand-in for the application server's stale-connection exception, which no public registry
 * serves: the SQLException raised when a pooled connection no longer reaches the database. The
 * DataSources of the naming stand-in (com.ibm.websphere.naming.WsnInitialContextFactory) raise it
 * for connection errors (SQL state class 08).
 */
package com.ibm.websphere.ce.cm;

import java.sql.SQLException;

public class StaleConnectionException extends SQLException {

	private static final long serialVersionUID = 1L;

	public StaleConnectionException(SQLException cause) {
		super(cause.getMessage(), cause.getSQLState(), cause.getErrorCode(), cause);
	}
}
