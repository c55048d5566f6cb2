package com.ibm.btt.cache;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.OperationRepliedEvent;
import com.ibm.btt.base.Settings;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;

import javax.servlet.http.HttpSession;

/**
 * - 获取/存储操作缓存信息类型<p>
 * - 缓存应用/会话(session)/流程级缓存配置验证<p>
 */
public class ScopeManager {

	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	public static final String COMPONENT = "#OP_CACHE";

	private static final BTTLog logger = BTTLogFactory.getLog(COMPONENT);

	//context key for operation context cache
	private static final String KEY_CONTEXT = "dse_context.cache";

	// 定义所支持或默认缓存级别
	private static enum EnumScopeType {
		/**
		 * Default storage capacity for each scope, passed to OperationCacheStorage when a storage
		 * is first created.
		 */
		flow(50), session(100), application(500);

		private int size = 50;

		EnumScopeType(int ai_size) {
			this.size = ai_size;
		}

		public int getSize() {
			return this.size;
		}
	}//end EnumScopeType

	//cache
	final static String cache = "cache".intern();
	//request scope
	final static String request = "request".intern();
	//flow scope
	final static String flow = "flow".intern();
	//session scope
	final static String session = "session".intern();
	//application scope
	final static String application = "application".intern();
	//singleton ScopeManager
	static ScopeManager instance = null;

	static {
		//get ScopeManager configured in system
		String clazz = (String) Settings.getSettings().tryGetValueAt("ScopeManager");
		// The "ScopeManager" setting may name a subclass; any loading failure falls back to the
		// default manager so getScopeManager never returns null.
		if (clazz == null)	instance = new ScopeManager();
		else  {
			//create customized scope manager
			try	{
				instance = (ScopeManager) BTTClassLoader.loadClass(clazz).newInstance();
			} catch (Exception e) {
				if (logger.doError()) {
					logger.error("Failed to initialize customized scope manage, default scope manager will be used",e);
				}//end if doError
				instance = new ScopeManager();
			}//end try
		}//end else
	}//end static

	public static ScopeManager getScopeManager () {
		return instance;
	}//end getScopeManager

	/**
	 * Check if operaiton need to cache data
	 */
	public boolean doCache(BTTOperation op)
	{
		if(op==null)
			return false;

		// Request scope is never cached; any other value, including null or an unknown name,
		// passes here and is filtered later by the scope branches.
		if(request.equalsIgnoreCase(op.getScope()))
			return false;

		return true;
	}

	/**
	 * Get operation cache
	 * @param processor
	 * @param op
	 */
	public CacheObject getCache(Processor processor, BTTOperation op)
	{
		if(!doCache(op))
			return null;

		String scope = op.getScope();
		if(request.equalsIgnoreCase(scope))
			return null;
		try{
			if(flow.equalsIgnoreCase(scope))
			{
				Context l_flow_ctx = processor.getContext();
				if(l_flow_ctx==null)
					return null;
				// Reads never create storage, so a miss before the first putCache returns null
				// instead of adding an empty storage.
				return this.getCachedContext( this.getCacheStorage(l_flow_ctx, false,
						EnumScopeType.flow),
						op);
			}
			else if(session.equalsIgnoreCase(scope))
			{
				// get http session
				HttpSession hs = HttpSessionInfoHolder.getHttpSession();
				if(null != hs){
					// get session root context
					Context seCtx = (Context)CSSessionHandler.getCurrentContextForSession(hs.getId());

					return this.getCachedContext(this.getCacheStorage(seCtx, false, EnumScopeType.session), op);
				}else{
					if(logger.doDebug()){
						logger.debug("HTTP session is null");
					}
					return null;
				}
			}
			else if(application.equalsIgnoreCase(scope))
			{
				// Application-scope caches hang off the root context and are shared by all
				// sessions.
				return this.getCachedContext(this.getCacheStorage(ContextFactory.getRoot(), false, EnumScopeType.application), op);
			}
			// Unrecognised scope names fall through and are never cached.
			return null;
		}catch(DSEException ex){
			if (logger.doError()) {
				logger.error("Failed to get operation context cache", ex);
			}
			return null;
		}
	}

	/**
	 * 根据定义的类型获取不同的缓存存储实例
	 *
	 * @param a_context
	 * @param ab_create_if_not_exist
	 * @param a_type
	 * @throws DSEException
	 */
	private OperationCacheStorage getCacheStorage(Context a_context,boolean ab_create_if_not_exist, EnumScopeType a_type)
		throws DSEException {
		//test cache context existed
		try {
			// Storage lives as the value of a DataField named "dse_context.cache" inside the
			// scope's context, so it lasts as long as that context.
			DataElement l_element = a_context.getKeyedCollection().getElementAt(KEY_CONTEXT);
			if(l_element instanceof DataField) {
				Object l_value = ((DataField)l_element).getValue();
				// A field of another type is logged and treated as absent; with creation on, a
				// second field of the same name would be added.
				if(l_value instanceof OperationCacheStorage)
					return (OperationCacheStorage) l_value;
				else if (logger.doDebug()) logger.debug("Unexpected type of cache storage: " + l_value);
			}
		} catch (DSEObjectNotFoundException ex) {
			//	 ignore this exception
		}//end try
		//if not create and null returned
		if(ab_create_if_not_exist) {
			if (logger.doDebug()) {
				logger.debug("Create new cache storage");
			}
			//create new cached storage
			OperationCacheStorage l_cache = new OperationCacheStorage(a_type.getSize());
			//create DataField to store cache storage
			DataField l_data = new DataField();
			// The "dse_" prefix marks this as a status field, the kind CacheObject.update copies
			// between contexts.
			l_data.setName(KEY_CONTEXT);
			l_data.setValue(l_cache);
			//add data element to context
			a_context.addElement(l_data);

			return l_cache;
		}//end if
		//return null
		return null;
	}//end getCacheStorage

	/**
	 * get Cached operation context
	 * @param a_cache
	 * @param a_operation
	 */
	private CacheObject getCachedContext(OperationCacheStorage a_cache, BTTOperation a_operation) {
		if(null !=a_cache)
			return a_cache.get(a_operation);
		else {
			//Log no cache storage found
			if (logger.doDebug()) logger.debug("No cache found: " + a_operation.getName());
			return null;
		}//end else
	}//end getCachedContext

	/**
	 * Save cache data
	 * @param processor
	 * @param op
	 * @param a_last_event
	 */
	public void putCache(Processor processor, BTTOperation op, OperationRepliedEvent a_last_event)
	{
		if(!doCache(op))
			return;

		String scope = op.getScope();
		if(request.equalsIgnoreCase(scope))
			return;
		try {
			if(flow.equalsIgnoreCase(scope))
			{
				Object flowCtx = processor.getContext();
				if(flowCtx==null)
					return;

				// Creation is on, so the storage is never null here and put can be called
				// directly.
				this.getCacheStorage((Context)flowCtx,true,EnumScopeType.flow).put(op, a_last_event);
			}
			else if(session.equalsIgnoreCase(scope))
			{
				// get session
				HttpSession hs = HttpSessionInfoHolder.getHttpSession();
				// Session lookup errors are dropped silently; the operation simply goes uncached.
				try{
					if(null != hs){
						// get session root
						Context seCtx = (Context)CSSessionHandler.getCurrentContextForSession(hs.getId());
						// store operation 在session级缓存数据
						this.getCacheStorage(seCtx,true,EnumScopeType.session).put(op, a_last_event);
					}else{
						if(logger.doError())
							logger.error("Http Session is null");
					}
				} catch (BTTSMException ex) {
				}
			}
			else if(application.equalsIgnoreCase(scope))
			{
				// The application storage is created once in the root context and reused for every
				// later put.
				this.getCacheStorage(ContextFactory.getRoot() , true, EnumScopeType.application).put(op, a_last_event);
			}//end if
		} catch (DSEException e) {
			if (logger.doError()) {
				logger.error("Failed to update context data", e);
			}//end if doError
		}//end try
	}//end putCache

}//end ScopeManager
