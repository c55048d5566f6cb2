package com.ibm.btt.base;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 * The parent of server and client operations. An operation is defined in the operation
 * definitions: it owns a context (named by its "context" or "operationContext" attribute), the
 * formats named by its refFormat tags, an optional cross validator (its "xVal" class) and the
 * operation steps of its opStep tags. Its data calls go to its context.
 * <p>
 * execute() runs the operation steps in order. After a step returns the code n, its "on" + n +
 * "Do" parameter (or else its "onOtherDo" parameter) says what follows: "next" (the default)
 * goes on with the next step, the id of a step goes on with that step, and any other value ends
 * the execution; a value other than "return" is then signalled to the listeners as the exit
 * event of the operation. An operation without steps does nothing here; subclasses do their
 * work and signal their exit event themselves.
 */
public abstract class BTTOperation implements Operation, Externalizable, java.io.Serializable {

	/**
	 * With Externalizable, the stream format is the field order in writeExternal(ObjectOutput) and
	 * readExternal(ObjectInput).
	 */
	private static final long serialVersionUID = 1L;

	public static final String EXIT_EVENT_NAME = "dse_exitEventName";

	/**
	 * The externalizer that holds the operation definitions, shared by all operations.
	 */
	protected static Externalizer externalizer = null;

	private String name = null;

	private String applicationId = null;

	private String sessionId = null;

	private String contextName = null;

	/**
	 * The context is not serialized. After readExternal(ObjectInput) it is null until setContext
	 * or reinitialize gives it one.
	 */
	private transient Context context = null;

	/**
	 * By default the context counts as the operation's own, so close() prunes it and
	 * reinitialize() replaces it.
	 */
	private boolean definedContext = true;

	private Hashtable formats = new Hashtable();

	private IndexedCollection operationSteps = new IndexedCollection();

	private String xValidatorClassName = null;

	private transient OperationXValidate xValidator = null;

	private transient OperationRepliedListener operationRepliedListener = null;

	private String scope = null;

	private long cacheExpires = 0L;

	/**
	 * The name of the processor the operation belongs to, if any.
	 */
	protected String ownerProcessor = null;

	public BTTOperation() {
	}

	public static Externalizer getExternalizer() throws IOException {
		if (externalizer == null) {
			throw new IOException("The operation externalizer is not initialized");
		}
		return externalizer;
	}

	public static void setExternalizer(Externalizer anExternalizer) {
		externalizer = anExternalizer;
	}

	/**
	 * Builds the operation defined with the given id.
	 */
	public static Object readObject(String anOperationName) throws IOException {
		return getExternalizer().readObject(anOperationName);
	}

	public Externalizer externalizer() throws IOException {
		return getExternalizer();
	}

	public String getName() {
		return name;
	}

	public void setName(String aName) {
		name = aName;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String anAppId) {
		applicationId = anAppId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String aSessionId) {
		sessionId = aSessionId;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context aContext) {
		context = aContext;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String aContextName) {
		contextName = aContextName;
	}

	/**
	 * Whether the context is the operation's own (defined with it) rather than one lent to it.
	 */
	public boolean isDefinedContext() {
		return definedContext;
	}

	public void setDefinedContext(boolean isDefined) {
		definedContext = isDefined;
	}

	public Hashtable getFormats() {
		return formats;
	}

	/**
	 * The format the operation's refFormat tag names aFormatName, or null when it names none.
	 */
	public Object getFormat(String aFormatName) throws DSEInvalidArgumentException {
		return formats.get(aFormatName);
	}

	/**
	 * The parameters of the operation steps, one keyed collection per step, in order.
	 */
	public IndexedCollection getOperationSteps() {
		return operationSteps;
	}

	/**
	 * The scope in which the results of the operation are cached (request, flow, session or
	 * application), from the "scope" attribute.
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * How many seconds cached results stay valid, 0 for ever, from the "cacheExpires" attribute.
	 */
	public long getCacheExpires() {
		return cacheExpires;
	}

	public String getOwnerProcessor() {
		return ownerProcessor;
	}

	/**
	 * Called before execute(); what it returns is passed to postExecute(Object).
	 */
	public Object preExecute() {
		return null;
	}

	public void postExecute(Object preExecuteResult) {
	}

	public OperationXValidate getXValidator() {
		return xValidator;
	}

	public void setXValidator(OperationXValidate aValidator) {
		xValidator = aValidator;
	}

	/**
	 * Runs the cross validation of the context; returns the error messages, none when valid.
	 */
	public String[] xValidate() {
		OperationXValidate validator = getXValidator();
		if (validator == null) {
			return new String[0];
		}
		String[] errors = validator.xValidate(getContext());
		// A validator that returns null counts as finding no errors.
		return errors == null ? new String[0] : errors;
	}

	private Context checkedContext() throws DSEInvalidRequestException {
		if (getContext() == null) {
			throw new DSEInvalidRequestException(DSEException.harmless, "",
				"Operation " + getName() + " has no context");
		}
		return getContext();
	}

	public DataElement addElement(DataElement aDataElement) throws DSEInvalidRequestException {
		checkedContext().addElement(aDataElement);
		return aDataElement;
	}

	public void chainTo(Context aContext) throws DSEInvalidRequestException {
		checkedContext().chainTo(aContext);
	}

	public void unchain() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		checkedContext().unchain();
	}

	public boolean isChained() throws DSEInvalidRequestException {
		return checkedContext().isChained();
	}

	public void prune() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		checkedContext().prune();
	}

	/**
	 * Releases the context: the operation's own context is pruned (it stays readable), a lent one
	 * is left to its owner.
	 */
	public void close() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		if (getContext() != null && isDefinedContext()) {
			getContext().prune();
		}
	}

	public DataElement getElementAt(String aLocation) throws DSEObjectNotFoundException {
		if (getContext() == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, aLocation,
				"Operation " + getName() + " has no context to find " + aLocation + " in");
		}
		return getContext().getElementAt(aLocation);
	}

	public Object getValueAt(String aLocation) throws DSEObjectNotFoundException {
		if (getContext() == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, aLocation,
				"Operation " + getName() + " has no context to find " + aLocation + " in");
		}
		return getContext().getValueAt(aLocation);
	}

	public void setValueAt(String aLocation, Object aValue) throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		try {
			checkedContext().setValueAt(aLocation, aValue);
		} catch (DSEInvalidRequestException e) {
			// A missing context is reported as an invalid argument so that this method keeps its
			// declared exceptions.
			throw new DSEInvalidArgumentException(DSEException.harmless, aLocation, e.getMessage(), e);
		}
	}

	public DataElement removeAt(String aDataElementID) throws DSEInvalidRequestException, DSEObjectNotFoundException {
		return checkedContext().removeAt(aDataElementID);
	}

	public KeyedCollection getKeyedCollection() throws DSEInvalidRequestException {
		return checkedContext().getKeyedCollection();
	}

	public void setKeyedCollection(KeyedCollection aKeyedCollection) throws DSEInvalidRequestException {
		checkedContext().setKeyedCollection(aKeyedCollection);
	}

	public Context getParent() throws DSEInvalidRequestException {
		return checkedContext().getParent();
	}

	public String getType() throws DSEInvalidRequestException {
		return checkedContext().getType();
	}

	public void setType(String aType) throws DSEInvalidRequestException {
		checkedContext().setType(aType);
	}

	public Service getService(String serviceName) throws DSEObjectNotFoundException {
		if (getContext() == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, serviceName,
				"Operation " + getName() + " has no context to find the service " + serviceName + " in");
		}
		return getContext().getService(serviceName);
	}

	public synchronized void addOperationRepliedListener(OperationRepliedListener aListener) {
		operationRepliedListener = OperationRepliedEventMulticaster.add(operationRepliedListener, aListener);
	}

	public synchronized void removeOperationRepliedListener(OperationRepliedListener aListener) {
		operationRepliedListener = OperationRepliedEventMulticaster.remove(operationRepliedListener, aListener);
	}

	/**
	 * Hands the event to the listeners of this operation.
	 */
	public void fireHandleOperationRepliedEvent(OperationRepliedEvent anEvent) {
		// The field is read once, so a listener removed on another thread between the check and
		// the call cannot make it null. add and remove are synchronized; firing is not.
		OperationRepliedListener listener = operationRepliedListener;
		if (listener != null) {
			listener.handleOperationRepliedEvent(anEvent);
		}
	}

	/**
	 * Runs the operation steps; see the class comment.
	 */
	public void execute() throws Exception {
		IndexedCollection steps = getOperationSteps();
		// No event is fired in this case, whereas every run through the steps ends by firing one.
		if (steps.size() == 0) {
			return;
		}
		String exitEvent = null;
		int index = 0;
		while (index < steps.size()) {
			KeyedCollection params = (KeyedCollection) steps.getElementAt(index);
			// Each visit creates a fresh step instance, also when a jump reaches the same step
			// again.
			OperationStepInterface step = createOperationStep(params);
			step.setOperation(this);
			step.setParams(params);
			Object preResult = step.preExecute();
			int rc;
			try {
				rc = step.execute();
			} finally {
				// postExecute runs even when execute throws. The exception then leaves execute()
				// and no event is fired.
				step.postExecute(preResult);
			}
			// A return code of 0 looks up "on0Do", and -1 looks up "on-1Do".
			String next = (String) params.tryGetValueAt("on" + rc + "Do");
			if (next == null) {
				next = (String) params.tryGetValueAt(Constants.OnOtherDo);
			}
			if (next == null || next.equals(Constants.Next)) {
				index++;
				continue;
			}
			// A step id is tried before ending, so a step named like an exit value, even "return",
			// is jumped to instead. Jumps may go backwards, and nothing bounds how often a step
			// repeats.
			int target = indexOfStep(next);
			if (target < 0) {
				exitEvent = next;
				break;
			}
			index = target;
		}
		OperationRepliedEvent event = new OperationRepliedEvent(this);
		// "return" fires an event without parameters, the same as running past the last step.
		if (exitEvent != null && !exitEvent.equals("return")) {
			Hashtable ht = new Hashtable();
			ht.put(EXIT_EVENT_NAME, exitEvent);
			event.setParameters(ht);
		}
		fireHandleOperationRepliedEvent(event);
	}

	private int indexOfStep(String aStepName) {
		for (int i = 0; i < operationSteps.size(); i++) {
			// A step whose tag had no id has a null name and is never matched.
			if (aStepName.equals(operationSteps.tryGetElementAt(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Creates the step for its parameters: the class is the step's implClass, else the class the
	 * operation tag-class table gives for the step id, else the step id as a class name, looked
	 * up as it is and then in each package of the "packages" setting of the operations.
	 */
	protected OperationStepInterface createOperationStep(KeyedCollection params) throws Exception {
		// The lookup order is the step's implClass, then the tag-class table for the step id, then
		// the step id itself.
		String className = (String) params.tryGetValueAt(Constants.ImplClass);
		if (className == null && externalizer != null && externalizer.getTagClassTable() != null) {
			className = (String) externalizer.getTagClassTable().get(params.getName());
		}
		if (className == null) {
			className = params.getName();
		}
		Class stepClass = null;
		try {
			stepClass = BTTClassLoader.loadClass(className);
		} catch (Exception e) {
			KeyedCollection packages = null;
			try {
				// Settings that are not initialized throw here, and that counts as having no
				// packages.
				packages = (KeyedCollection) OperationInitializer.getSettings().tryGetElementAt("packages");
			} catch (RuntimeException notInitialized) {
				// no packages to search
			}
			Enumeration en = packages == null ? new Vector().elements() : packages.getEnumeration();
			while (stepClass == null && en.hasMoreElements()) {
				Object value = ((DataElement) en.nextElement()).getValue();
				try {
					// Package "pkg" and class "Step" give "pkg.Step". The first package that loads
					// wins.
					stepClass = BTTClassLoader.loadClass(value + "." + className);
				} catch (Exception ignored) {
					// try the next package
				}
			}
			if (stepClass == null) {
				// The cause kept is the failure of the plain name, not of the package lookups.
				throw (Exception) new DSEObjectNotFoundException(DSEException.harmless, className,
					"Operation step class not found: " + className).initCause(e);
			}
		}
		// The class needs an accessible no-argument constructor. A class that is not an
		// OperationStepInterface fails the cast.
		return (OperationStepInterface) stepClass.newInstance();
	}

	/**
	 * The operation is kept for reuse once it has run.
	 */
	public boolean isCacheable() {
		return true;
	}

	/**
	 * Gives a reused operation a new context of its own.
	 */
	public void reinitialize() {
		// A lent context, or an operation without a context name, keeps its current context.
		if (getContextName() != null && isDefinedContext()) {
			try {
				setContext(ContextFactory.createContext(getContextName()));
			} catch (DSEInvalidRequestException e) {
				throw new DSERuntimeException("The context " + getContextName() + " of operation " + getName()
					+ " can not be created", e);
			}
		}
	}

	/**
	 * Initializes the operation from its tag (with its references linked): the id, context,
	 * operationContext and xVal attributes, and the refFormat, opStep, refOpSteps and refService
	 * sub-tags.
	 */
	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		for (int i = 0; i < aTag.getAttrList().size(); i++) {
			TagAttribute attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
			String attName = attribute.getName();
			String attValue = (String) attribute.getValue();
			if (attName.equals(Constants.Id)) {
				setName(attValue);
			} else if (attName.equals(Constants.Context) || attName.equals(Constants.OperationContext)) {
				// The null and nil values mean no context, so no context name is set.
				if (!Constants.Null.equals(attValue) && !Constants.Nil.equals(attValue)) {
					setContextName(attValue);
				}
			} else if (attName.equals("xVal")) {
				xValidatorClassName = attValue;
			} else if (attName.equals(Constants.Scope)) {
				scope = attValue;
			} else if (attName.equals(Constants.CacheExpires)) {
				// trim allows spaces around the number. Any other non-number text throws
				// NumberFormatException.
				cacheExpires = Long.parseLong(attValue.trim());
			}
		}
		// The validator is created only after all attributes are read, so its error message has
		// the id even when xVal comes before id.
		if (xValidatorClassName != null) {
			try {
				setXValidator((OperationXValidate) BTTClassLoader.loadClass(xValidatorClassName).newInstance());
			} catch (Exception e) {
				throw (IOException) new IOException("Cross validation class " + xValidatorClassName
					+ " of operation " + getName() + " can not be created: " + e).initCause(e);
			}
		}
		// The context must exist before the sub-tags, because refService tags link services into
		// it and are skipped without one.
		if (getContextName() != null) {
			setContext(ContextFactory.createContext(getContextName()));
		}
		initializeSubTagsFrom(aTag);
		return this;
	}

	private void initializeSubTagsFrom(Tag aTag) throws IOException, DSEException {
		Vector subTags = aTag.getSubTags();
		for (int i = 0; subTags != null && i < subTags.size(); i++) {
			Tag subTag = (Tag) subTags.elementAt(i);
			String tagName = subTag.getName();
			if (tagName.equals(Constants.RefFormat)) {
				String formatName = (String) subTag.getAttrValue(Constants.Name);
				if (formatName == null) {
					formatName = (String) subTag.getAttrValue(Constants.RefId);
				}
				// The format is built from the last sub-tag of the refFormat tag.
				Tag formatTag = (Tag) subTag.getSubTags().lastElement();
				getFormats().put(formatName, FormatElement.getExternalizer().convertTagToObject(formatTag));
			} else if (tagName.equals(Constants.OpStep)) {
				getOperationSteps().addElement(createStepParams(subTag));
			} else if (tagName.equals(Constants.RefOpSteps) || tagName.equals("opSteps")) {
				// Grouped steps are flattened into the same list, in the order they appear.
				initializeSubTagsFrom(subTag);
			} else if (tagName.equals(Constants.RefService) && getContext() != null) {
				ContextFactory.linkServiceToContext(getContext(), subTag);
			}
		}
	}

	/**
	 * The parameters of a step: a field "name" with the step id and a field per other attribute.
	 */
	private KeyedCollection createStepParams(Tag aStepTag) throws DSEInvalidArgumentException {
		KeyedCollection params = new KeyedCollection();
		for (int i = 0; i < aStepTag.getAttrList().size(); i++) {
			TagAttribute attribute = (TagAttribute) aStepTag.getAttrList().elementAt(i);
			DataField field = new DataField();
			if (attribute.getName().equals(Constants.Id)) {
				// The id names the collection, which is what indexOfStep matches, and it is also
				// kept as the "name" field.
				params.setName((String) attribute.getValue());
				field.setName(Constants.Name);
			} else {
				field.setName(attribute.getName());
			}
			field.setValue(attribute.getValue());
			params.addElement(field);
		}
		return params;
	}

	/**
	 * Initializes this operation from the definition with its name.
	 */
	public void readExternal() throws IOException {
		try {
			initializeFrom(externalizer().getTagInputStream().tagWithId(getName()));
		} catch (IOException e) {
			// IOExceptions pass through as they are; any other failure is wrapped, with the
			// original as cause.
			throw e;
		} catch (Exception e) {
			throw (IOException) new IOException("Operation " + getName() + " can not be read: " + e).initCause(e);
		}
	}

	public void writeExternal() throws IOException {
		externalizer().getTagOutputStream().writeTags(toTags());
	}

	public void removeExternal() throws IOException {
		externalizer().getTagOutputStream().removeTags(toTags());
	}

	public Vector toStrings() {
		Vector v = new Vector();
		// Only id, context and xVal go into the tag. Steps, formats, scope and cacheExpires are
		// not written.
		String s = "<operation ";
		s = JavaExtensions.addAttributeIfNotNullValue(s, "id", getName());
		s = JavaExtensions.addAttributeIfNotNullValue(s, "context", getContextName());
		s = JavaExtensions.addAttributeIfNotNullValue(s, "xVal", xValidatorClassName);
		v.addElement(s + "/>");
		return v;
	}

	public Vector toTags() throws IOException {
		return toStrings().toTags();
	}

	public String toString() {
		return toStrings().toOneString();
	}

	public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
		// The reads must follow the order of writeExternal(ObjectOutput). sessionId,
		// ownerProcessor, the context and the listeners are not restored.
		name = (String) s.readObject();
		applicationId = (String) s.readObject();
		contextName = (String) s.readObject();
		definedContext = s.readBoolean();
		formats = (Hashtable) s.readObject();
		operationSteps = (IndexedCollection) s.readObject();
		xValidatorClassName = (String) s.readObject();
		scope = (String) s.readObject();
		cacheExpires = s.readLong();
		// The validator is transient, so it is rebuilt here from its class name.
		if (xValidatorClassName != null) {
			try {
				xValidator = (OperationXValidate) BTTClassLoader.loadClass(xValidatorClassName).newInstance();
			} catch (Exception e) {
				throw (IOException) new IOException("Cross validation class " + xValidatorClassName + " can not be created: "
					+ e).initCause(e);
			}
		}
	}

	public void writeExternal(ObjectOutput s) throws IOException {
		s.writeObject(name);
		s.writeObject(applicationId);
		s.writeObject(contextName);
		s.writeBoolean(definedContext);
		s.writeObject(formats);
		s.writeObject(operationSteps);
		s.writeObject(xValidatorClassName);
		s.writeObject(scope);
		s.writeLong(cacheExpires);
	}
}
