/*
 * Copies data from an input context into an output context, following the map entries listed under
 * the tag that initializeFrom stores. The public mapContents walks the sub-tags in order. Nested
 * "fmtDef" formats are built through the externalizer and run in turn, and every other tag becomes
 * a MapParams handled by the three-argument mapContents. That method chooses between plain paths,
 * evaluated expressions, "*" whole-context maps and ".*" wildcard paths, and expands wildcards
 * into concrete indexed paths before calling itself again. Each concrete pair reaches mapElement,
 * which dispatches to keyed, indexed or field mapping; failures are logged and skipped unless
 * ignoreException is false.
 */
package com.ibm.btt.base;

import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.utils.ExpressionEval;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DataMapperExpressionConverterFormat extends DataMapperFormat {
	private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software "
			+ "Restricted Materials of Northwind Software 5724-H82 (C) Copyright Northwind Software 2011, 2012"
			+ " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Northwind Software ";

	private static BTTLog logger = BTTLogFactory
			.getLog(DataMapperExpressionConverterFormat.class.getName());

	/**
	 * Append modes for indexed-collection targets, chosen by the "append" attribute of a map tag;
	 * iterateIndexedCollection switches on them, so the three values only need to differ from each
	 * other.
	 */
	protected static final int APPEND_IGNORE = 73;

	protected static final int APPEND_TRUE = 84;

	protected static final int APPEND_FALSE = 70;

	/**
	 * Attribute names read by the MapParams constructor from each map tag.
	 */
	public static final String From = "from";

	public static final String ConversioType = "convType";

	public static final String ByReference = "byReference";

	public static final String FromExpression = "fromExpression";

	/**
	 * Assigned by initializeFrom; until then it is null, and the public mapContents would fail
	 * with a NullPointerException on getSubTags.
	 */
	private Tag myTag;

	/**
	 * Regex of operators and parentheses used by parseWildcardPattern to split an expression into
	 * operands; alternation takes the first alternative that matches, so "!=" is listed before "!"
	 * and ">=" before ">" to keep two-character operators whole.
	 */
	protected static final String SEPERATOR = "\\(|\\)|,|\\+|-|\\*|/|&&|(\\|\\|)|!=|!|===|==|>=|<=|>|<";

	/**
	 * Optional hook, unset by default; when present, mapElement skips any pair for which it
	 * returns true.
	 */
	protected ElementMappingFilter elementFilter;

	/**
	 * One static evaluator shared by every instance of this format.
	 */
	protected static ExpressionEval expressionEval = new ExpressionEval();

	/**
	 * Sentinel compared by identity: if the expression evaluator returns this exact object, the
	 * current map entry is dropped without error.
	 */
	public final static Object INTERRUPT = new Object();

	/**
	 * Defaults to true, so mapping errors are only logged; initializeFrom may turn it off from the
	 * format config or the tag.
	 */
	protected boolean ignoreException = true;

	/**
	 * Processes each sub-tag of myTag in document order, so later entries see values written by
	 * earlier ones. FunctionalTraceHelper.mappingEnd runs only if no exception escapes the loop.
	 */
	@SuppressWarnings("unchecked")
	public void mapContents(Context inputContext, Context outputContext)
			throws DSEInvalidArgumentException, DSEInvalidClassException,
			DSEInvalidRequestException {
		Enumeration mapElements = myTag.getSubTags().elements();
		while (mapElements.hasMoreElements()) {
			Tag element = (Tag) mapElements.nextElement();
			// "fmtDef" sub-tags describe nested formats; every other sub-tag, including a null
			// one, is treated as a single map entry.
			if (element != null && "fmtDef".equals(element.getName())) {
				try {
					FormatElement myFormatter = (FormatElement) getExternalizer()
							.convertTagToObject(element);
					// Only another DataMapperFormat can take part in the same input/output
					// mapping; any other format type is logged and skipped.
					if (myFormatter instanceof DataMapperFormat) {
						((DataMapperFormat) myFormatter).mapContents(
								inputContext, outputContext);
					} else {
						if (logger.doError()) {
							logger.error("Non-DataMapperFmt can not be nested in DataMapperFmt: \n"
									+ element.toString());
						}
					}
				} catch (IOException e) {
					// An IOException while building the nested format is always only logged,
					// whatever ignoreException says.
					if (logger.doError()) {
						logger.error("Can not create formatter instance from tag definition: \n"
								+ element.toString());
					}
				} catch (DSEException e) {
					// Wildcard configuration errors get an extra functional error trace before the
					// general log entry.
					if (e instanceof WildcardInvalidArgumentException) {
						FunctionalErrorTraceHelper.invalidWildcardMapping(e,
								e.getMessage());
					}
					if (logger.doError()) {
						logger.error(
								"Error when process mapping: ["
										+ element.toString() + "] from context ["
										+ inputContext.getName() + "] to ["
										+ outputContext.getName() + "]:", e);
					}
					// With ignoreException off, the first failure ends the loop: request and
					// argument exceptions are rethrown unchanged, and any other DSEException is
					// wrapped in a DSEInvalidRequestException.
					if (!ignoreException) {
						if (e instanceof DSEInvalidRequestException) {
							throw (DSEInvalidRequestException) e;
						} else if (e instanceof DSEInvalidArgumentException) {
							throw (DSEInvalidArgumentException) e;
						}
						throw new DSEInvalidRequestException(e);
					}
				}
			} else {
				try {
					// A fresh MapParams is parsed from the tag for each run, so the mutations made
					// further down never leak into the next call.
					mapContents(inputContext, outputContext, new MapParams(
							element));
				} catch (DSEException e) {
					if (e instanceof WildcardInvalidArgumentException) {
						FunctionalErrorTraceHelper.invalidWildcardMapping(e,
								e.getMessage());
					}
					if (logger.doError()) {
						logger.error(
								"Error when process mapping: ["
										+ element.toString() + "] from context ["
										+ inputContext.getName() + "] to ["
										+ outputContext.getName() + "]:", e);
					}
					if (!ignoreException) {
						if (e instanceof DSEInvalidRequestException) {
							throw (DSEInvalidRequestException) e;
						} else if (e instanceof DSEInvalidArgumentException) {
							throw (DSEInvalidArgumentException) e;
						}
						throw new DSEInvalidRequestException(e);
					}
				}
			}
		}
		FunctionalTraceHelper.mappingEnd(inputContext, outputContext);
	}

	/**
	 * Maps one entry. It requires "to" plus at least one of "from" and "fromExpression", and when
	 * both are present the expression wins. Before any branch it records the source, target and
	 * mapping id in the mapper info. Wildcard targets are expanded and routed back here,
	 * expressions are evaluated, and "*" stands for a whole context's keyed collection.
	 */
	protected void mapContents(Context inputContext, Context outputContext,
			MapParams params) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {
		if ((params.fromExpression == null && params.from == null)
				|| (params.to == null)) {
			throw new DSEInvalidArgumentException(
					"Mapper is not valid, should at least contain \"to\" and \"fromExpression\" or \"from\" attributes.\n"
							+ params.mapTag);
		}
		DataMapperInfo mapperInfo = DataMapperInfoHolder
				.getThreadMapperInfo();
		mapperInfo.setSourceCtx(inputContext.getName());
		mapperInfo.setDestinationCtx(outputContext.getName());
		// The same precedence as isExpression: fromExpression is reported and used whenever it is
		// set.
		mapperInfo.setFrom(params.fromExpression != null ? params.fromExpression : params.from);
		mapperInfo.setTo(params.to);
		mapperInfo.setMappingId(this.getName());
		if (params.isWildcardTarget()) {
			if (params.isExpression()) {
				FunctionalTraceHelper.mappingExpression(params.fromExpression.replace('$', '.'),
						inputContext, params.to, outputContext);
				// For fromExpression "list$*$amount * 2" this yields ["list$*"], and
				// sourceIteration becomes ["list.*"], the dotted form that the ".*" searches
				// further on expect.
				String[] wildcards = parseWildcardPattern(params.fromExpression);
				// When the expression contains no wildcard, the same expression is evaluated once
				// for every concrete target element.
				if (wildcards.length == 0) {
					mapValueToWildcard(inputContext, outputContext, params,
							params.to);
				} else {
					String[] sourceIteration = new String[wildcards.length];
					for (int i = 0; i < wildcards.length; i++) {
						sourceIteration[i] = wildcards[i].replace('$', '.');
					}
					mapWildcardsToWildcard(inputContext, outputContext, params,
							wildcards, sourceIteration, params.to);
				}
			} else {
				FunctionalTraceHelper.mappingItem(params.from, inputContext,
						params.to, outputContext);
				// A plain "from" path acts both as the wildcard token and as the first iteration;
				// only sourceIteration[0] is used when the leaf mapping is built.
				mapWildcardsToWildcard(inputContext, outputContext, params,
						new String[] { params.from },
						new String[] { params.from }, params.to);
			}
		} else {
			if (params.isExpression()) {
				Object obj = expressionEval.eval(params.fromExpression,
						inputContext);
				if (obj == INTERRUPT) {
					return;
				}
				DataElement retElemA = null;
				DataElement fromDe = null;
				// A DataElement result, collections included, is mapped as it is. Any other value
				// is wrapped in a new DataField named after the expression with '$' turned into
				// '.', and Number results are stored as their toString form.
				if (obj instanceof DataElement) {
					retElemA = (DataElement) obj;
					fromDe = retElemA;
				} else {
					retElemA = new DataField();
					retElemA.setName(params.fromExpression.replace('$', '.'));
					if (obj instanceof Number) {
						retElemA.setValue(obj.toString());
					} else {
						retElemA.setValue(obj);
					}
					// The raw expression is also looked up as a path, so an expression that simply
					// names the target element is recognised below as a mapping onto itself.
					fromDe = inputContext.tryGetElementAt(params.fromExpression);
				}
				FunctionalTraceHelper.mappingItem(params.fromExpression.replace('$', '.'),
						inputContext, params.to, outputContext, obj);
				DataElement retElemB = outputContext.tryGetElementAt(params.to);
				// Identity check: when source and target are the same instance, the entry is
				// skipped without calling mapElement.
				if (fromDe != null && fromDe == retElemB) {
					if (logger.doInfo()) {
						logger.info("############  Same instance of mapping from and to, just skip without calling map : <map fromExpression=\""
								+ params.fromExpression
								+ "\" to=\"" + params.to + "\" />");
					}
					return;
				}
				// A missing target is an error, while a missing source is not checked on this
				// path.
				if (retElemB == null) {
			    	DSEInvalidArgumentException diae = new DSEInvalidArgumentException(
			    			"Data Element " + params.to
							+ " not found neither in target context "
							+ outputContext.getName()
							+ " nor in its hierarchy.");
			    	FunctionalErrorTraceHelper.destinationDataNotFoundWhileMapping(diae, 
			    			outputContext, params.to); 
					throw diae;
				}
				mapElement(retElemA, retElemB, params);
			} else {
				FunctionalTraceHelper.mappingItem(params.from, inputContext,
						params.to, outputContext);
				// A wildcard source needs a wildcard target; those were handled above, so ".*"
				// here is always a configuration error.
				if (params.from.contains(".*")) {
					throw new WildcardInvalidArgumentException(
							"Can not map a wildcard source to non-wildcard target.\n"
									+ params.mapTag);
				}
				Context dummyFromCtx = null;
				try {
					// "*" as the source means the whole input context. A temporary context shares
					// its keyed collection and is chained to the same parent so that hierarchy
					// lookups still work; params.from is then rewritten to the collection's name.
					// params is always either freshly parsed or a clone, so rewriting it here is
					// local to this entry.
					if ("*".equals(params.from)) {
						dummyFromCtx = ContextFactory.createContext();
						dummyFromCtx.setName(inputContext.getName());
						KeyedCollection inputKColl = inputContext
								.getKeyedCollection();
						dummyFromCtx.setKeyedCollection(inputKColl);
						if (inputContext.getParent() != null) {
							dummyFromCtx.chainTo(inputContext.getParent());
						}
						inputContext = dummyFromCtx;
						params.from = inputKColl.getName();
					}
					// "*" as the target wraps the output keyed collection as a child of a
					// temporary context, so tryGetElementAt with the collection's name finds it.
					// This context is not chained to a parent.
					if ("*".equals(params.to)) {
						Context dummyCtx = ContextFactory.createContext();
						dummyCtx.setName(outputContext.getName());
						KeyedCollection outputKColl = outputContext
								.getKeyedCollection();
						dummyCtx.addElement(outputKColl);
						outputContext = dummyCtx;
						params.to = outputKColl.getName();
					}
					DataElement to = outputContext.tryGetElementAt(params.to);
					if (to == null) {
				    	DSEInvalidArgumentException diae = new DSEInvalidArgumentException(
								"An element \"" + params.to
										+ "\" has not been found in target context \""
										+ outputContext.getName() + "\".");
				    	FunctionalErrorTraceHelper.destinationDataNotFoundWhileMapping(diae, 
				    			outputContext, params.to); 
						throw diae;
					}
					// With a "*" source, the target must be a KeyedCollection. Its fields are then
					// looked up through the temporary context, and so through the chained parent
					// as well.
					if (dummyFromCtx != null) {
						if (!(to instanceof KeyedCollection)) {
				 	    	DSEInvalidArgumentException diae = new DSEInvalidArgumentException(
									"Can not map from * to non-KeyedCollection data element ["
											+ params.to + "]("
											+ to.getClass().getSimpleName()
											+ ").");
							FunctionalErrorTraceHelper.incompatibleDataElementMapping(diae,
									dummyFromCtx.getKeyedCollection(), to);
							throw diae;
						}
						mapContextToKColl(dummyFromCtx, (KeyedCollection) to,
								params);
					} else {
						DataElement from = inputContext
								.tryGetElementAt(params.from);
						if (from == null) {
					    	DSEInvalidArgumentException diae = new DSEInvalidArgumentException(
									"An element \"" + params.from
											+ "\" has not been found in source context \""
											+ inputContext.getName() + "\".");
					    	FunctionalErrorTraceHelper.destinationDataNotFoundWhileMapping(diae, 
					    			inputContext, params.from); 
							throw diae;
						}
						mapElement(from, to, params);
					}
				} finally {
					// Runs on every exit, exceptions included, so the temporary source context
					// does not stay chained to the input's parent; a not-found error during
					// unchain is ignored.
					if (dummyFromCtx != null && dummyFromCtx.getParent() != null) {
						try {
							dummyFromCtx.unchain();
						} catch (DSEObjectNotFoundException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the wildcard prefixes of an expression in '$' form, each ending in "$*". Because a
	 * second distinct prefix always throws, the result has at most one entry. For example, "a$*$x
	 * + b$*$y" yields "a$*" and then fails on "b$*".
	 */
	private String[] parseWildcardPattern(String expression)
			throws DSEInvalidArgumentException {
		// Mask "$*" so that its "*" is not taken as a separator when splitting.
		String expEscaped = expression.replace("$*", "$_$$_");
		// After masking, any ".*" still present is the dotted form, which is not accepted in
		// expressions.
		if (expEscaped.contains(".*")) {
			throw new WildcardInvalidArgumentException(
					"Wildcard expression is invalid, \".*\" should be written as \"$*\", expression defined in mapping xml: "
							+ expression);
		}
		// Each operand holding the mask is cut after its last "$*" and trimmed of spaces left
		// around operators, so "list$*$amount " becomes "list$*". For nested paths such as
		// "a$*$b$*$c" the whole prefix "a$*$b$*" is kept.
		String[] result = expEscaped.split(SEPERATOR);
		List<String> wildcards = new ArrayList<String>();
		for (String str : result) {
			if (str.contains("$_$$_")) {
				str = str.replace("$_$$_", "$*");
				int index = str.lastIndexOf("$*");
				String wildcard = str.substring(0, index + "$*".length()).trim();
				if (!wildcards.contains(wildcard)) {
					wildcards.add(wildcard);
				}
				if (wildcards.size() > 1
						&& !wildcards.get(wildcards.size() - 1).equals(
								wildcards.get(wildcards.size() - 2))) {
					String tempWildcard = wildcards.get(wildcards.size() - 2);
					throw new WildcardInvalidArgumentException(
							"Wildcard expression is invalid, the paths ["
									+ wildcard.replace('$', '.')
									+ "] and ["
									+ tempWildcard.replace('$', '.')
									+ "] are not for the same IndexedCollection, expression: "
									+ expression.replace('$', '.') + ".");
				}
			}
		}
		return wildcards.toArray(new String[wildcards.size()]);
	}

	/**
	 * Expands the first ".*" of the target across the current size of that target collection, and
	 * recurses until no ".*" remains. Then it maps a clone whose "to" is concrete, so the
	 * expression is evaluated again for every element. For example, "out.*.total" over three
	 * elements gives "out.0.total", "out.1.total" and "out.2.total". No target elements are
	 * created, so an empty target collection receives nothing.
	 */
	protected void mapValueToWildcard(Context inputContext,
			Context outputContext, MapParams params, String targetIteration)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		int toIndex = targetIteration.indexOf(".*");
		if (toIndex > 0) {
			String to = targetIteration.substring(0, toIndex);
			DataElement dataElement = outputContext.tryGetElementAt(to);
			if (!(dataElement instanceof IndexedCollection)) {
				throw new WildcardInvalidArgumentException(
						"Error when retrieve IndexedCollection ["
								+ to
								+ "] from context ["
								+ outputContext.getName()
								+ "]: "
								+ (dataElement == null ? "data element can not be found."
										: "data type is not IndexedCollection but "
												+ dataElement.getClass()
														.getSimpleName()) + ".");
			}
			IndexedCollection targetIColl = (IndexedCollection) dataElement;
			for (int i = 0; i < targetIColl.size(); i++) {
				String nextTargetInteration = to + "." + i
						+ targetIteration.substring(toIndex + ".*".length());
				mapValueToWildcard(inputContext, outputContext, params,
						nextTargetInteration);
			}
		} else {
			MapParams cloned = params.clone();
			cloned.to = targetIteration;
			mapContents(inputContext, outputContext, cloned);
		}
	}

	/**
	 * Walks source and target wildcards one level at a time. At each level it resolves the indexed
	 * collections before the first ".*" on both sides, and lets iterateIndexedCollection apply the
	 * append mode and grow the target. The callback substitutes the current indexes and recurses.
	 * Once no ".*" is left, the concrete paths are put into a cloned MapParams and passed to
	 * mapContents.
	 */
	private void mapWildcardsToWildcard(final Context inputContext,
			final Context outputContext, final MapParams params,
			final String[] wildcards, final String[] sourceIteration,
			final String targetIteration) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {
		// Checked at every recursion level, so source and target paths with a different number of
		// wildcards fail as soon as one side runs out.
		if ((targetIteration.contains(".*") && !sourceIteration[0]
				.contains(".*"))
				|| (sourceIteration[0].contains(".*") && !targetIteration
						.contains(".*"))) {
			throw new WildcardInvalidArgumentException(
					"Invalid mapping configuration, wildcard number in source ["
							+ (params.isExpression() ? params.fromExpression
									: params.from)
							+ "] and target [" + params.to
							+ "] are not consistent.");
		}
		if (targetIteration.contains(".*")) {
			int toIndex = targetIteration.indexOf(".*");
			String to = targetIteration.substring(0, toIndex);
			DataElement dataElement = outputContext.tryGetElementAt(to);
			if (!(dataElement instanceof IndexedCollection)) {
				throw new WildcardInvalidArgumentException(
						"Error when retrieve IndexedCollection ["
								+ to
								+ "] from context ["
								+ outputContext.getName()
								+ "]: "
								+ (dataElement == null ? "data element can not be found."
										: "data type is not IndexedCollection but "
												+ dataElement.getClass()
														.getSimpleName()) + ".");
			}
			IndexedCollection targetIColl = (IndexedCollection) dataElement;

			// Only the first source iteration decides which collection is walked; any others are
			// advanced with the same index.
			int fromIndex = sourceIteration[0].indexOf(".*");
			String from = sourceIteration[0].substring(0, fromIndex);
			dataElement = inputContext.tryGetElementAt(from);
			if (!(dataElement instanceof IndexedCollection)) {
				throw new WildcardInvalidArgumentException(
						"Error when retrieve IndexedCollection ["
								+ from
								+ "] from context ["
								+ inputContext.getName()
								+ "]: "
								+ (dataElement == null ? "data element can not be found."
										: "data type is not IndexedCollection but "
												+ dataElement.getClass()
														.getSimpleName()) + ".");
			}
			IndexedCollection sourceIColl = (IndexedCollection) dataElement;

			iterateIndexedCollection(sourceIColl, targetIColl, params,
					new ICollIterator() {
						public void callBack(DataElement source,
								DataElement target, MapParams params,
								int sourceIndex, int targetIndex)
								throws DSEInvalidArgumentException,
								DSEInvalidRequestException {
							String[] newSoruceInteration = new String[sourceIteration.length];
							for (int i = 0; i < sourceIteration.length; i++) {
								String wildcard = sourceIteration[i];
								int index = wildcard.indexOf(".*");
								// Every source iteration must still hold a wildcard at this level.
								if (index == -1) {
									throw new WildcardInvalidArgumentException(
											"Wildcard number in source expression is not the same.");
								}
								// Replaces the first ".*" with the source index: "list.*.items.*"
								// with index 2 becomes "list.2.items.*".
								newSoruceInteration[i] = wildcard
										.substring(0, index)
										+ "."
										+ sourceIndex
										+ wildcard
												.substring(index + ".*".length());
							}
							// The target uses its own index, which differs from the source index
							// under APPEND_TRUE. With four existing target elements, source 0 maps
							// to "out.4".
							String nextTargetIteration = to
									+ "."
									+ targetIndex
									+ targetIteration.substring(toIndex
											+ ".*".length());
							mapWildcardsToWildcard(inputContext, outputContext,
									params, wildcards, newSoruceInteration,
									nextTargetIteration);
						}
					});
		} else {
			if (params.isExpression()) {
				// Each wildcard token in the original expression is replaced by its concrete path
				// in '$' form: "list$*$amount * 2" with iteration "list.3" becomes "list$3$amount
				// * 2".
				String fromExp = params.fromExpression;
				for (int i = 0; i < wildcards.length; i++) {
					fromExp = fromExp.replace(wildcards[i],
							sourceIteration[i].replace('.', '$'));
				}
				MapParams cloned = params.clone();
				cloned.fromExpression = fromExp;
				cloned.to = targetIteration;
				mapContents(inputContext, outputContext, cloned);
			} else {
				MapParams cloned = params.clone();
				cloned.from = sourceIteration[0];
				cloned.to = targetIteration;
				mapContents(inputContext, outputContext, cloned);
			}
		}
	}

	/**
	 * A null on either side is silently ignored; this covers target fields with no same-named
	 * source. Source and target must be the same kind, keyed, indexed or field, and any other
	 * pairing throws after an error trace.
	 */
	protected void mapElement(DataElement from, DataElement to, MapParams params)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		if (from == null || to == null)
			return;
		if (elementFilter != null) {
			boolean isSkip = elementFilter.filter(from, to);
			if (isSkip)
				return;
		}
		if (from instanceof KeyedCollection && to instanceof KeyedCollection) {
			mapKeyedCollection((KeyedCollection) from, (KeyedCollection) to,
					params);
		} else if (from instanceof IndexedCollection
				&& to instanceof IndexedCollection) {
			mapIndexedCollection((IndexedCollection) from,
					(IndexedCollection) to, params);
		} else if (from instanceof DataField && to instanceof DataField) {
			mapDataField((DataField) from, (DataField) to, params);
		} else {
	    	DSEInvalidArgumentException diae = new DSEInvalidArgumentException("From data element [" + from.getName()
					+ "](" + from.getClass().getSimpleName()
					+ ") is not match with the To data element ["
					+ to.getName() + "](" + to.getClass().getSimpleName() + ").");
	    	FunctionalErrorTraceHelper.incompatibleDataElementMapping(diae, from, to); 
			throw diae;
		}
	}

	/**
	 * Driven by the target: for each target element, the source element with the same name is
	 * looked up. Source-only elements are ignored, and target elements with no source are left as
	 * they are. A LazyKeyedCollection of size 0 counts as not yet filled, so nothing happens when
	 * both sides are in that state.
	 */
	protected void mapKeyedCollection(KeyedCollection from, KeyedCollection to,
			MapParams params) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {
		boolean isFromLazy = (from instanceof LazyKeyedCollection && from
				.size() == 0);
		boolean isToLazy = (to instanceof LazyKeyedCollection && to.size() == 0);
		if (isFromLazy && isToLazy) {
			return;
		} else if (!isFromLazy && isToLazy) {
			// Inside a mapping whose source was an unfilled lazy collection, an unfilled lazy
			// target is skipped.
			if (params.isFromLazyVirtual) {
				return;
			} else {
				// Called only for its effect on the lazy target, with the result discarded, before
				// the loop reads to.size().
				to.getElements();
			}
		} else if (isFromLazy && !isToLazy) {
			if (!params.isFromLazyVirtual) {
				// Cloned, so the flag applies only to this subtree and not to the caller's params.
				params = params.clone();
				params.isFromLazyVirtual = true;
			}
			from = ((LazyKeyedCollection) from).getTempKCollInstance();
		}
		for (int i = 0; i < to.size(); i++) {
			DataElement target = null;
			try {
				target = to.getElementAt(i);
			} catch (DSEObjectNotFoundException e) {
				throw new DSEInvalidArgumentException(
						"Error when retreive data from KeyedCollection ["
								+ to.getName() + "].", e);
			}
			DataElement source = from.tryGetElementAt(target.getName());
			if (source instanceof DataField && target instanceof DataField) {
				FunctionalTraceHelper.mappingItem((DataField) source,
						(DataField) target);
			}
			mapElement(source, target, params);
		}
	}

	/**
	 * Works like mapKeyedCollection, but each source is looked up through a context, which after a
	 * "*" mapping includes the chained parent. When the source collection is lazy and unfilled, a
	 * new unchained context holding its temporary instance replaces fromCtx. Only the local
	 * variable changes, so the caller still unchains its own context.
	 */
	protected void mapContextToKColl(Context fromCtx, KeyedCollection to,
			MapParams params) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {
		boolean isFromLazy = (fromCtx.getKeyedCollection() instanceof LazyKeyedCollection && fromCtx
				.getKeyedCollection().size() == 0);
		boolean isToLazy = (to instanceof LazyKeyedCollection && to.size() == 0);
		if (isFromLazy && isToLazy) {
			return;
		} else if (!isFromLazy && isToLazy) {
			if (params.isFromLazyVirtual) {
				return;
			} else {
				to.getElements();
			}
		} else if (isFromLazy && !isToLazy) {
			if (!params.isFromLazyVirtual) {
				params = params.clone();
				params.isFromLazyVirtual = true;
			}
			KeyedCollection keyedColl = ((LazyKeyedCollection) fromCtx
					.getKeyedCollection()).getTempKCollInstance();

			fromCtx = ContextFactory.createContext();
			fromCtx.setKeyedCollection(keyedColl);
		}

		for (int i = 0; i < to.size(); i++) {
			DataElement target = null;
			try {
				target = to.getElementAt(i);
			} catch (DSEObjectNotFoundException e) {
				throw new DSEInvalidArgumentException(
						"Error when retreive data from KeyedCollection ["
								+ to.getName() + "].", e);
			}
			DataElement source = fromCtx.tryGetElementAt(target.getName());
			if (source instanceof DataField && target instanceof DataField) {
				FunctionalTraceHelper.mappingItem((DataField) source,
						(DataField) target);
			}
			mapElement(source, target, params);
		}
	}

	/**
	 * Maps the two collections element by element with the same params; iterateIndexedCollection
	 * decides the target positions and whether the target grows.
	 */
	protected void mapIndexedCollection(final IndexedCollection from,
			final IndexedCollection to, MapParams params)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		iterateIndexedCollection(from, to, params, new ICollIterator() {
			public void callBack(DataElement source, DataElement target,
					MapParams params, int sourceIndex, int targetIndex)
					throws DSEInvalidArgumentException,
					DSEInvalidRequestException {
				if (source instanceof DataField && target instanceof DataField) {
					FunctionalTraceHelper.mappingItem((DataField) source,
							(DataField) target);
				}
				mapElement(source, target, params);
			}
		});
	}

	/**
	 * Walks both collections index by index and hands each source/target pair
	 * to the iterator. Depending on append, the target is cleared first, or
	 * filled starting after its current last element.
	 */
	protected final void iterateIndexedCollection(IndexedCollection from,
			IndexedCollection to, MapParams params, ICollIterator iterator)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		int index = 0;
		// APPEND_FALSE empties the target first, and APPEND_TRUE starts writing after its last
		// element. APPEND_IGNORE, or any other value, overwrites from index 0 and keeps surplus
		// target elements: a source of 3 and a target of 5 overwrite 0 to 2 and leave 3 and 4.
		switch (params.append) {
		case DataMapperExpressionConverterFormat.APPEND_FALSE:
			to.removeAll();
			break;
		case DataMapperExpressionConverterFormat.APPEND_TRUE:
			index = to.size();
			break;
		case DataMapperExpressionConverterFormat.APPEND_IGNORE:
		default:
			break;
		}

		for (int i = 0; i < from.size(); i++) {
			try {
				DataElement source = from.getElementAt(i);
				DataElement target = null;
				// The target grows by one element when the write index passes its end. The new
				// element is built from the target's subtag when it has one, otherwise from the
				// source's definition, and if that returns null the source element itself is
				// passed to addElement.
				if (index >= to.size()) {
					if (to.getSubTag() == null) {
						target = from.createElement(true);
					} else {
						target = to.createElement(true);
					}
					if (target == null) {
						to.addElement(source);
					} else {
						to.addElement(target);
					}
				}
				target = to.getElementAt(index);
				// A missing source clears the target's value; mapElement then returns early on the
				// null source, so the cleared value is what remains.
				if (source==null){ 
					target.setValue(null);
				}
				// Post-increment passes the current target index to the callback and moves on to
				// the next slot.
				iterator.callBack(source, target, params, i, index++);
			} catch (DSEObjectNotFoundException e) {
				throw new DSEInvalidArgumentException(
						"Error when retreive data from IndexedCollection ["
								+ from.getName() + "] or [" + to.getName()
								+ "].", e);
			}
		}

	}

	/**
	 * Copies one field value. For an untyped target only the value is set, either taken directly
	 * when byReference is true or read from a clone of the source. For a typed target the value is
	 * converted, checked by validateObject, and then error info and state are copied or cloned
	 * according to byReference. A DSETypeException from conversion is traced and wrapped.
	 */
	protected void mapDataField(DataField from, DataField to, MapParams params)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
    	try {
    		if (to.getDescriptor() == null) {
    			if(params.byReference) {
    				to.setValue(from.getValue());
    			}else {
    				try {
    					to.setValue(((DataElement)from.clone()).getValue());
    				}catch(Exception e) {
    					throw new DSEInvalidArgumentException("Cannot clone untyped data " + from.getName() + " when using byReference=false.", e);
    				}
    			}
    		} else {
    			Object toObj;
    			// Null and empty-string values bypass conversion, although they still pass through
    			// validateObject.
    			if (from.getValue() == null || "".equals(from.getValue())) {
    				toObj = from.getValue();
    			} else if (from.getDescriptor() != null
            			&& !to.getDescriptor().getImplClass().equals(from.getDescriptor().getImplClass())) {
            		// When both fields are typed with different implementation classes, the value
            		// goes through a string round trip: the source descriptor formats it and the
            		// target descriptor parses it, both using converType.
            		String conString = from.getDescriptor().formatToString(from.getValue(),
                    		params.converType, from.getParameters());
            		toObj = to.getDescriptor().unformatFromString(conString,
                    		params.converType, to.getParameters());
    			} else{
					// Used when the implementation classes match or the source has no descriptor.
					toObj = to.getDescriptor().convertFrom(from.getValue(),
							params.converType, params.byReference, null,
							to.getParameters());
				}
				to.setValue(to.validateObject(toObj));
				if(params.byReference) {
					to.setErrorInfo(from.getErrorInfo());
					to.setState(from.getState());
				}else {
					try {
						ErrorInfo clonedErrorInfo = null;
						if(from.getErrorInfo() != null){
							clonedErrorInfo = (ErrorInfo) from.getErrorInfo().clone();
						}
						ElementState clonedElementState = null;
						if(from.getState()!=null){
							clonedElementState = (ElementState) from.getState().clone();
						}
						to.setErrorInfo(clonedErrorInfo);
						to.setState(clonedElementState);
					}catch(Exception e) {
						throw new DSEInvalidArgumentException("Cannot clone data  " + from.getName() + " when using byReference=false.", e);
					}
				}
			}
    	}catch (DSETypeException te) {
    		FunctionalErrorTraceHelper.incompatibleTypeMapping(te, from, to); 
    		throw new DSEInvalidArgumentException("Cannot convert data " + from.getName()
    				+ " when using converType = " + params.converType + ".", te);
    	}
	}

	/**
	 * Stores the tag and sets an empty data element name. ignoreException is taken from the global
	 * format config, and the tag's own attribute overrides it. A value other than "true" or
	 * "false", compared case-insensitively, leaves the current setting, which defaults to true.
	 */
	public Object initializeFrom(Tag aTag) throws IOException {
		setDataElementName("");
		myTag = aTag;
		String ignoreExceptionSetting = (String) FormatInitializer
				.getFormatConfig().tryGetValueAt(
						"ignoreException");
		if (myTag.getAttrValue("ignoreException") != null) {
			ignoreExceptionSetting = (String) myTag
					.getAttrValue("ignoreException");
		}
		if (ignoreExceptionSetting != null) {
			if ("true".equalsIgnoreCase(ignoreExceptionSetting)) {
				ignoreException = true;
			} else if ("false".equalsIgnoreCase(ignoreExceptionSetting)) {
				ignoreException = false;
			}
		}
		return this;
	}

	/**
	 * Settings for a single map entry. The expansion code clones it before replacing from, to or
	 * fromExpression, so one entry's changes do not affect its siblings.
	 */
	protected class MapParams {
		public String from;

		public String fromExpression;

		public String to;

		/**
		 * Passed unchanged to the descriptor conversion calls in mapDataField.
		 */
		public String converType = "default";

		public int append = DataMapperExpressionConverterFormat.APPEND_IGNORE;

		public boolean byReference = false;

		public Tag mapTag;

		/**
		 * Set while mapping from a lazy source that was still unfilled; mapKeyedCollection and
		 * mapContextToKColl then skip unfilled lazy targets instead of acting on them.
		 */
		public boolean isFromLazyVirtual = false;

		/**
		 * Used only by clone, which fills every field itself.
		 */
		private MapParams() {
		}

		/**
		 * Unknown attributes are ignored, and a repeated attribute keeps its last value. from, to
		 * and fromExpression pass through trimString, while convType is kept raw. byReference is
		 * true only for the exact string "true", whereas append is compared case-insensitively.
		 */
		protected MapParams(Tag mapTag) {
			this.mapTag = mapTag;
			Enumeration attributes = mapTag.getAttrList().elements();
			while (attributes.hasMoreElements()) {
				TagAttribute attribute = (TagAttribute) attributes
						.nextElement();
				if (DataMapperExpressionConverterFormat.From.equals(attribute
						.getName())) {
					from = trimString((String) attribute.getValue());
				} else if ("to".equals(attribute.getName())) {
					to = trimString((String) attribute.getValue());
				} else if (DataMapperExpressionConverterFormat.FromExpression
						.equals(attribute.getName())) {
					fromExpression = trimString((String) attribute.getValue());
				} else if (DataMapperExpressionConverterFormat.ConversioType
						.equals(attribute.getName())) {
					converType = (String) attribute.getValue();
				} else if (DataMapperExpressionConverterFormat.ByReference
						.equals(attribute.getName())) {
					if ("true".equals(attribute.getValue())) {
						byReference = true;
					} else {
						byReference = false;
					}
				} else if ("append".equals(attribute.getName())) {
					String aString = (String) attribute.getValue();
					if ("true".equalsIgnoreCase(aString)) {
						append = DataMapperExpressionConverterFormat.APPEND_TRUE;
					} else if ("false".equalsIgnoreCase(aString)) {
						append = DataMapperExpressionConverterFormat.APPEND_FALSE;
					} else {
						append = DataMapperExpressionConverterFormat.APPEND_IGNORE;
					}
				}
			}
		}

		/**
		 * Removes newline, carriage-return and tab characters anywhere in the value, not only at
		 * the ends, and keeps spaces; null becomes "", which still counts as present for the null
		 * checks in mapContents.
		 */
		private String trimString(String value) {
			return value == null ? "" : value.replace("\n", "").replace("\r",
					"").replace("\t", "");
		}

		/**
		 * Based on presence alone, so an empty expression still selects the expression path.
		 */
		public boolean isExpression() {
			return fromExpression != null;
		}

		public boolean isWildcardTarget() {
			return to != null && to.contains(".*");
		}

		@Override
		public MapParams clone() {
			MapParams params = new MapParams();
			params.append = append;
			params.byReference = byReference;
			params.converType = converType;
			params.from = from;
			params.to = to;
			params.fromExpression = fromExpression;
			params.mapTag = mapTag;
			params.isFromLazyVirtual = isFromLazyVirtual;
			return params;
		}
	}

	/**
	 * Receives each source/target pair with both indexes, which differ under APPEND_TRUE.
	 */
	protected interface ICollIterator {
		public void callBack(DataElement source, DataElement target,
				MapParams params, int sourceIndex, int targetIndex)
				throws DSEInvalidArgumentException, DSEInvalidRequestException;
	}

	/**
	 * Marks wildcard configuration errors so that the public mapContents can add the dedicated
	 * wildcard trace before logging.
	 */
	protected class WildcardInvalidArgumentException extends
			DSEInvalidArgumentException {
		public WildcardInvalidArgumentException(String message) {
			super(message);
		}

		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * Returns null until initializeFrom has run.
	 */
	public Tag getMyTag(){
		return myTag;
	}

	/**
	 * Returning true skips the pair, including any nested elements it would have mapped.
	 */
	public interface ElementMappingFilter {
		public boolean filter(DataElement from, DataElement to);
	}

	/**
	 * Passing null turns filtering off.
	 */
	public void setElementFilter(ElementMappingFilter elementFilter) {
		this.elementFilter = elementFilter;
	}

}
