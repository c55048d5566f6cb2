/*
 * Checks the bean invokers that BeanInvokerFactory hands out and takes back, the proxy cache keyed
 * by request, session and subsession, and session propagation through the work area. It also
 * covers the formatter and tokenizers an invoker exposes. The one-time setup initializes the
 * framework if needed and binds a UserWorkArea in the naming context, which the propagation test
 * later looks up under the same name. The reuse test depends on release order: invokers released
 * first and second are expected back in that same order.
 */
package com.ibm.btt.cs.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.cs.invoker.base.BeanInvoker;
import com.ibm.btt.cs.invoker.base.BeanInvokerFactory;
import com.ibm.btt.cs.invoker.base.BeanInvokerFormatter;
import com.ibm.btt.cs.invoker.base.BeanInvokerImpl;
import com.ibm.btt.cs.invoker.base.Tokenizer;
import com.ibm.btt.cs.invoker.base.TypedDataConverter;
import com.ibm.btt.cs.invoker.base.OpStepAdaptorInvoker;
import com.ibm.btt.cs.invoker.cache.BeanInvokerProxyCache;
import com.ibm.btt.cs.invoker.cache.InvokerCacheFactory;
import com.ibm.btt.cs.sessionpropagation.SessionPropagationForJavaClientWithWorkArea;
import com.ibm.websphere.workarea.UserWorkArea;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bean invokers the Java client channel gets from BeanInvokerFactory, and the session
 * propagation that precedes them.
 */
public class BeanInvokerTest {

	/**
	 * JNDI name where start binds the work area and where the propagation test looks it up, so
	 * both sides must use this one constant.
	 */
	private static final String WORK_AREA = "java:comp/websphere/UserWorkArea";

	/**
	 * Naming context created once in start and shared by the tests that need the work area.
	 */
	private static Context naming;

	@BeforeClass
	public static void start() throws Exception {
		// Calls reset only when isInitialized reports false, so a setup already done in this JVM
		// is kept as it is.
		if (!InitManager.isInitialized()) {
			InitManager.reset();
		}
		Hashtable<String, String> env = new Hashtable<String, String>();
		// Selects the WebSphere naming factory, so the rebind and the later lookup go through the
		// same name space.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
		naming = new InitialContext(env);
		// as the application server does, the work area service is bound in its name space
		naming.rebind(WORK_AREA, new UserWorkArea());
	}

	/**
	 * System data for one session, with the subsession fixed to "1", the same subsession the cache
	 * test uses as part of its key.
	 */
	private static BTTSystemData systemData(String sessionId) {
		BTTSystemData data = new BTTSystemData();
		data.setSessionId(sessionId);
		data.setSubsessionId("1");
		return data;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final String method, final Object result) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				if (m.getName().equals("hashCode")) {
					return System.identityHashCode(p);
				}
				if (m.getName().equals("equals")) {
					// Identity comparison: a proxy equals only itself.
					return p == args[0];
				}
				return m.getName().equals(method) ? result : null;
			}
		});
	}

	@Test
	public void releasedInvokersAndProxiesAreReused() throws Exception {
		// A null request id counts as not registered instead of throwing.
		assertTrue(BeanInvokerFactory.isRegistedInvoker("openAccount"));
		assertFalse(BeanInvokerFactory.isRegistedInvoker(null));

		BeanInvoker first = BeanInvokerFactory.getBeanInvoker("openAccount", systemData("S1"));
		assertTrue(first instanceof OpStepAdaptorInvoker);
		assertEquals("openAccount", first.getRequestID());
		// Kept so the test can later check that the reused invoker still carries this same proxy
		// for session S1.
		Object proxy = first.getBeanInvokerProxy();
		BeanInvoker other = BeanInvokerFactory.getBeanInvoker("openAccount", systemData("S1"));
		// Both invokers are out at the same time, so the factory has to hand out a second instance
		// instead of sharing one.
		assertNotSame(first, other);
		BeanInvokerFactory.releaseInvoker(first);
		BeanInvokerFactory.releaseInvoker(other);
		// Releasing clears the system data, so a pooled invoker carries no session into its next
		// use.
		assertNull(first.getSystemData());

		BeanInvoker again = BeanInvokerFactory.getBeanInvoker("openAccount", systemData("S1"));
		// first was released before other, so the next request for openAccount gets first back and
		// the one after gets other; the assertions below rely on this order.
		assertSame(first, again);
		assertSame(proxy, again.getBeanInvokerProxy());
		assertEquals("S1", again.getSystemData().getSessionId());
		// a proxy belongs to its session: another session gets a new one
		BeanInvoker otherSession = BeanInvokerFactory.getBeanInvoker("openAccount", systemData("S2"));
		assertSame(other, otherSession);
		assertNotSame(proxy, otherSession.getBeanInvokerProxy());
		BeanInvokerFactory.releaseInvoker(again);
		BeanInvokerFactory.releaseInvoker(otherSession);
	}

	@Test
	public void clearingARequestDropsOnlyItsCachedProxies() {
		// The cache is fetched from InvokerCacheFactory by its constant, so the test works on the
		// instance the factory hands out and not on a private one.
		BeanInvokerProxyCache proxies = (BeanInvokerProxyCache) InvokerCacheFactory.getInstance(InvokerCacheFactory.BEAN_INVOKER_PROXY_CACHE);
		Object kept = new Object();
		proxies.putBeanInvokerProxyIntoCache("transfer", "S5", "1", new Object());
		// The second id starts with "transfer", which shows that clear matches the whole request
		// id and not a prefix.
		proxies.putBeanInvokerProxyIntoCache("transfer-funds", "S5", "1", kept);
		proxies.clear("transfer");
		// The key is request, session and subsession; after clear("transfer") the lookup for that
		// request returns null.
		assertNull(proxies.createBeanInvokerProxyFromCache("transfer", "S5", "1"));
		// taking the other request's proxy out leaves the shared cache as it was
		assertSame(kept, proxies.createBeanInvokerProxyFromCache("transfer-funds", "S5", "1"));
	}

	@Test
	public void sessionPropagatesToTheCalledSideThroughTheWorkArea() throws Exception {
		// Request data with data.applicationId set to "7"; the test expects propagation to use
		// this value as the subsession id.
		KeyedCollection data = new KeyedCollection();
		data.setName("data");
		DataField applicationId = new DataField();
		applicationId.setName("applicationId");
		applicationId.setValue("7");
		data.addElement(applicationId);
		KeyedCollection request = new KeyedCollection();
		request.setName("request");
		request.addElement(data);

		SessionPropagationForJavaClientWithWorkArea propagation = new SessionPropagationForJavaClientWithWorkArea();
		// The session proxy answers getId with S9 and the channel context answers getRequestData
		// with the collection above, which are the two sources propagation reads.
		propagation.setHttpSession(proxy(HttpSession.class, "getId", "S9"));
		propagation.setChannelContext(proxy(ChannelContext.class, "getRequestData", request));
		// Starting propagation returns the system data that is then given to the factory for the
		// invoker.
		BTTSystemData sent = propagation.beginSessionPropagation();
		BeanInvoker invoker = BeanInvokerFactory.getBeanInvoker("closeAccount", sent);

		// the called bean, on the caller's thread, reads the session from the work area
		UserWorkArea calledSide = (UserWorkArea) naming.lookup(WORK_AREA);
		BTTSystemData received = (BTTSystemData) calledSide.get("systemData");
		assertEquals("S9", received.getSessionId());
		assertEquals("7", received.getSubsessionId());
		// The invoker holds the very object found in the work area.
		assertSame(received, invoker.getSystemData());

		BeanInvokerFactory.releaseInvoker(invoker);
		// The invoker is released before propagation ends; after the end, the work area no longer
		// holds systemData.
		propagation.endSessionPropagation();
		assertNull(calledSide.get("systemData"));
	}

	@Test
	public void theInvokersFormatterAndTokenizerKeepTheData() throws Exception {
		BeanInvokerImpl invoker = (BeanInvokerImpl) BeanInvokerFactory.getBeanInvoker("openAccount", systemData("S3"));
		BeanInvokerFormatter formatter = invoker.getFormatter();
		// two decimals asked for: the text without separator reads back as the same amount
		String amount = formatter.formatNumericString("12.346", 2, '.', ',', false, true, "prefix", "no");
		// 12.346 formatted with two decimals rounds to 12.35, and unformatting that text with the
		// same settings gives 12.35 back within 0.001.
		assertEquals(12.35, formatter.unformatNumericString(amount, 2, '.', ',', false).doubleValue(), 0.001);
		// characters that straddle the read chunks come back whole
		StringBuilder text = new StringBuilder("a");
		// One ASCII byte followed by 80 é, each two bytes in UTF-8, makes 161 bytes in all, so
		// every é starts on an odd byte and any chunk of even size splits one of them.
		for (int i = 0; i < 80; i++) {
			text.append("\u00e9");
		}
		assertEquals(text.toString(), formatter.removeCompressor(formatter.addCompressor(text.toString())));
		// the separators of the map, not the locale's
		com.ibm.btt.base.Hashtable separators = new com.ibm.btt.base.Hashtable();
		separators.put("decimalsSepChar", ",");
		separators.put("thousandsSepChar", ".");
		TypedDataConverter converter = formatter.getTypedDataConverter();
		// 1234.5 with the map's separators gives 1.234,5, where Locale.US on its own would give
		// 1,234.5.
		assertEquals("1.234,5", converter.formatNumericStringType(1234.5, Locale.US, separators));
		assertEquals(1234.5, converter.unformatNumericStringType("1.234,5", Locale.US, separators));
		// the last field has no delimiter after it
		Tokenizer fields = invoker.getDelimitedTokenizer("1000;EUR");
		assertEquals("1000", fields.nextToken(";"));
		assertEquals("EUR", fields.nextToken(";"));
		// each fixed-length field follows the one before it
		Tokenizer fixed = invoker.getFixLengthTokenizer("1000EUR");
		assertEquals("1000", fixed.nextToken(4));
		// Lengths 4 and 3 add up to the 7 characters of "1000EUR", so the two calls use up the
		// text exactly.
		assertEquals("EUR", fixed.nextToken(3));
	}
}
