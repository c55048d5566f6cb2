package com.ibm.btt.cache;

import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperationRepliedEvent;

import java.util.Enumeration;

/**
 * Cached operation context together with the last replied event of the operation.
 */
public class CacheObject {

	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	private long createTime ;

	private Context context;

	private OperationRepliedEvent event;

	/**
	 * Constructs a instance of CacheObject
	 */
	public static CacheObject newInstance () {

		return new CacheObject ( ) ;

	}//end newInstance

	/**
	 * Constructor of CacheObject
	 */
	private CacheObject ( ) {

		//create cache date time
		setCreateTime ( System.currentTimeMillis ( ) ) ;

	}//end Constructor of CacheObject

	public Context getContext () {
		return context;
	}

	public CacheObject setContext ( Context context ) {
		this.context = context ;
		return this ;
	}

	/**
	 * Creates a copy of the cached event for the given operation, or null if no event is cached.
	 */
	@SuppressWarnings ( "unchecked" )
	private OperationRepliedEvent createEvent ( BTTOperation a_operation ) {

		// Each replay gets a fresh event bound to the new operation with its own parameter table,
		// so handlers changing parameters never touch the cached event.
		if ( null != event ) { //use cached event on behalf of new event

			OperationRepliedEvent l_event = new OperationRepliedEvent ( a_operation ) ;
			Hashtable ht = new Hashtable ( ) ;

			//copy values
			ht.putAll ( event.getParameters ( ) ) ;

			//update parameters
			l_event.setParameters ( ht ) ;

			return l_event ;

		} else { //return null

			return null ;

		}

	}//end createEvent

	public CacheObject setEvent ( OperationRepliedEvent event ) {
		this.event = event ;
		return this ;
	}

	public long getCreateTime () {
		return createTime;
	}

	public CacheObject setCreateTime ( long createTime ) {
		this.createTime = createTime;
		return this ;
	}

	/**
	 * 验证是否已经过期?
	 *
	 * @param a_cache_expires expiry in seconds, 0 means never expires
	 */
	public boolean isExpired ( long a_cache_expires ) {
		// Expiry is given in seconds and createTime in milliseconds. Example: 30 seconds expires
		// once more than 30000 ms have passed; 0 never expires.
		return 0L != a_cache_expires && System.currentTimeMillis ( ) - createTime > a_cache_expires * 1000L ;
	}

	/**
	 * 更新上下文信息
	 */
	public void update ( BTTOperation a_operation ) throws Exception {

		//get current operation's context
		Context a_target_context = a_operation.getContext () ;

		//Map target context data to current context
		KeyedCollection l_target_data = a_target_context.getKeyedCollection () ;
		// Only "dse_" fields of the live context are carried into the cached context; all other
		// cached data is kept as is.
		Enumeration<?> l_key_list = l_target_data.getEnumeration () ;

		//put keys to current context
		while ( l_key_list.hasMoreElements () ) {

			//get element
			Object l_value = l_key_list.nextElement () ;

			//test if element is DataField
			if ( l_value instanceof DataField ) {

				//get key name
				String ls_key_name = ( ( DataField ) l_value ).getName () ;

				//test if key name is status "dse_"
				if ( null != ls_key_name && ls_key_name.startsWith ( "dse_" ) )
					this.context.getKeyedCollection ()
						.trySetValueAt ( ls_key_name, l_target_data.tryGetValueAt ( ls_key_name ) ) ;

			}//end if

		}//end while

		// A cached context with no parent is chained to the live context's parent, so it can still
		// reach the enclosing scopes.
		if ( null == this.context.getParent() ) {
			this.context.chainTo ( a_target_context.getParent() ) ;
		}

		//Set operation context
		a_operation.setContext ( this.context ) ;

		//Fire the copied cached event
		OperationRepliedEvent l_event ;
		// The event is fired only after the operation holds the cached context, so handlers see
		// the restored data.
		if ( null != ( l_event = this.createEvent (a_operation) ) )
			a_operation.fireHandleOperationRepliedEvent ( l_event ) ;

	}//end update

}//end CacheObject
