package com.ibm.btt.base;

import com.ibm.btt.base.mapper.EnumMappingMode;
import com.ibm.btt.base.mapper.IMappingActionProvider;
import com.ibm.btt.base.mapper.MapParams;
import com.ibm.btt.base.mapper.MapperContext;
import com.ibm.btt.base.mapper.engine.EngineProvider;
import com.ibm.btt.base.mapper.engine.IDirectMappingEngine;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.utils.ExpressionEval;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Data Mapper Format
 * This formatter provides the ability for mapping from one context to another. 
 *
 */
public class DataMapperExpressionConverterFormat extends DataMapperFormat implements IMappingActionProvider, IDirectMappingEngine {
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Acme Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-555-0100 ";
	public static final String KEY_MAP_ENGINE = "engine";
	
	/**
	 * Tag
	 */
	private Tag myTag;
	/**
	 * log
	 */
    private static BTTLog logger = BTTLogFactory.getLog(DataMapperExpressionConverterFormat.class.getName());
    
    public static final int APPEND_IGNORE = 'I';
    public static final int APPEND_TRUE = 'T';
    public static final int APPEND_FALSE = 'F';

    /**
     * Attribute name of a map tag
     */
    public static final String From = "from";
    /**
     * Attribute name of a map tag
     */
    public static final String ConversioType = "convType";
    /**
     * Attribute name of a map tag
     */
    public static final String ByReference = "byReference";
    /**
     * Attribute name of a map tag
     */
    public static final String FromExpression = "fromExpression";
    
    /**
     * The regular expression for split out the wildcard collection.
     */
	protected static final String SEPERATOR = "\\(|\\)|,|\\+|-|\\*|/|&&|(\\|\\|)|!=|!|===|==|>=|<=|>|<";

	/**
	 * The element mapping filter used for specific mapping requirement
	 */
	protected ElementMappingFilter elementFilter;

	/**
	 * The expression evaluator which is used for return the result object
	 * according to the specific expression 
	 */
	protected static ExpressionEval expressionEval = new ExpressionEval();
	
	/**
	 * Marker value: when an expression mapping receives this object as its value,
	 * the mapping is skipped.
	 */
	public static final Object INTERRUPT = new Object();

	/**
	 * A flag indicate that whether this mapper should run ignore exception mode. 
	 * If true, the mapper will catch and log the exception thrown by mapping execution
	 * and continue with the next mapping
	 */
	protected boolean ignoreException = true;
	
	/**
	 * Current engine id, used to find out engine from EngineProvider
	 */
	private String engineId = "default";
	
	/**
	 * Mapping engine used for direct mapping execution
	 */
	private IDirectMappingEngine directMappingEngine = null;
	
	/**
     * Mapper function, the whole mapping process will be started with this API.
     * 
     * @param inputContext input context
     * @param outputContext output context
     * @exception DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException Exception raised by the API
     */
	@Override
    public void mapContents(Context inputContext, Context outputContext) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
		MapperContext actionCtx = new MapperContext(this, engineId, inputContext, outputContext, ignoreException);
		Enumeration<?> elements = myTag.getSubTags().elements();
		while (elements.hasMoreElements()) {
			Tag element = (Tag) elements.nextElement();
			if (element != null && "fmtDef".equals(element.getName())) {
				// Inner formatter, create a temp formatter instance to process the inner activity
				try {
					// A nested fmtDef is built into a separate formatter that maps the same two
					// contexts; it does not share this formatter's MapperContext.
					FormatElement formatElement = (FormatElement) getExternalizer().convertTagToObject(element);
					if (formatElement instanceof DataMapperFormat) {
						((DataMapperFormat) formatElement).mapContents(inputContext, outputContext);
					} else {
						if (logger.doError()) {
							logger.error("Non-DataMapperFmt can not be nested in DataMapperFmt: \n" + element.toString());
						}
					}
				} catch (IOException e) {
					if (logger.doError()) {
						logger.error("Can not create formatter instance from tag definition: \n" + element.toString());
					}
				} catch (DSEException e) {
					if (e instanceof WildcardInvalidArgumentException) {
						FunctionalErrorTraceHelper.invalidWildcardMapping(e, e.getMessage());
					}
					if (logger.doError()) {
						logger.error("Error when process mapping: ["+ element.toString() + "] from context ["+ inputContext.getName() + "] to [" + outputContext.getName() + "]:", e);
					}
					// With ignoreException on, an error is only logged and the loop goes on to the
					// next tag. Otherwise request and argument errors are rethrown as they are,
					// and any other error is wrapped.
					if (!this.ignoreException) {
						if (e instanceof DSEInvalidRequestException) {
							throw (DSEInvalidRequestException) e;
						} else if (e instanceof DSEInvalidArgumentException) {
							throw ((DSEInvalidArgumentException) e);
						} else {
							throw new DSEInvalidRequestException(e);
						}
					}
				} 
			} else {
				// Normal <map/> statement
				try {
					MapParams params = new MapParams(element);
					prepareMappingContext(params, actionCtx);
					logEngineInfo(element, actionCtx);
					mapContents(inputContext, outputContext, params, actionCtx);
					// postAction runs only after a mapping succeeds; a failed mapping skips it.
					actionCtx.postAction();
				} catch (DSEException e) {
					if (e instanceof WildcardInvalidArgumentException) {
						FunctionalErrorTraceHelper.invalidWildcardMapping(e, e.getMessage());
					}
					if (logger.doError()) {
						logger.error("Error when process mapping: [" + element.toString() + "] from context [" + inputContext.getName() + "] to [" + outputContext.getName() + "]:", e);
					}
					if (!this.ignoreException) {
						if (e instanceof DSEInvalidRequestException) {
							throw (DSEInvalidRequestException) e;
						} else if (e instanceof DSEInvalidArgumentException) {
							throw ((DSEInvalidArgumentException) e);
						} else {
							throw new DSEInvalidRequestException(e);
						}
					}
				}
			}
		}
		FunctionalTraceHelper.mappingEnd(inputContext, outputContext);
	}
	
	/**
	 * Determine the mapping mode according to mapping parameters
	 * @param mapperParam
	 * @param mapperCtx
	 */
	private void prepareMappingContext(MapParams mapperParam, MapperContext mapperCtx) {
		String expression = mapperParam.fromExpression;
		// A non-blank fromExpression clears the mode, so expression mappings run directly rather
		// than in batch; all other mappings use Normal mode.
		if (null != expression && !expression.trim().isEmpty()) {
			// expression mapping
			mapperCtx.setMappingMode(null);
		} else {
			mapperCtx.setMappingMode(EnumMappingMode.Normal);
		}
	}
	
	/**
	 * Mapper function, the normal mapping API, including the following type of mapping
	 * <ul>
	 * <li> map one element from one context to the other context, support element copy and data type conversion
	 * <li> map multiple elements from one context to the other context, support wildcard mapping
	 * </ul>
	 * 
	 * @param inputContext
	 * 		Input context
	 * @param outputContext
	 * 		Output context
	 * @param params
	 * 		Mapping parameters
	 * @exception DSEInvalidArgumentException, DSEInvalidRequestException Exception raised by the API
	 */
    @Override
    public void mapContents(Context inputContext, Context outputContext, MapParams params, MapperContext mapperContext) throws DSEInvalidArgumentException, DSEInvalidRequestException {
        // A valid mapping needs "to" and at least one source; fromExpression is preferred over
        // from when both are given.
        if((params.fromExpression == null && params.from == null) || params.to == null) {
            throw new DSEInvalidArgumentException("Mapper is not valid, should at least contain \"to\" and \"" + FromExpression + "\" or \"" + From +"\" attributes.\n" + params.mapTag);
        }
        DataMapperInfo mapperInfo = DataMapperInfoHolder.getThreadMapperInfo();
        mapperInfo.setSourceCtx(inputContext.getName());
        mapperInfo.setDestinationCtx(outputContext.getName());
        mapperInfo.setFrom(params.fromExpression != null? params.fromExpression: params.from);
        mapperInfo.setTo(params.to);
        mapperInfo.setMappingId(this.getName());
        if(params.isWildcardTarget()){
        	if(params.isExpression()) {
        		// Wildcard Expression Mapping
                FunctionalTraceHelper.mappingExpression(params.fromExpression.replace('$', '.'), inputContext, params.to, outputContext);
                String[] wildcards = parseWildcardPattern(params.fromExpression, mapperContext);
                // An expression without wildcards is evaluated once and written to every element
                // of the target collection.
                if (wildcards.length == 0) {
                	mapValueToWildcard(inputContext, outputContext, params, params.to, mapperContext);
                } else {
                	String[] sourceIteration = new String[wildcards.length];
                    for(int i = 0; i < wildcards.length; i++) {
                    	sourceIteration[i] = wildcards[i].replace('$', '.');
                    }
                    mapWildcardsToWildcard(inputContext, outputContext, params, wildcards, sourceIteration, params.to, mapperContext, 1);
                }
        	} else {
        		// Wildcard Item Mapping
                FunctionalTraceHelper.mappingItem(params.from, inputContext,	params.to,	outputContext);
                mapWildcardsToWildcard(inputContext, outputContext, params, new String[] {params.from}, new String[] {params.from}, params.to, mapperContext, 1);
        	}
        } else if(params.isExpression()) {
        	if(isBatchMode(mapperContext)) {
        		mapperContext.onExpressionMapping(params);
        	} else {
        		Object value = expressionEval.eval(params.fromExpression, inputContext);
                mapContents_Expression(inputContext, outputContext, params, value);
        	}
        } else {
        	if(isBatchMode(mapperContext)) {
        		mapperContext.onSimpleMapping(params);
        	} else {
        		directMappingEngine.doDirectMapping(inputContext, outputContext, params);
        	}
        }
	}

	/**
	 * Parse the wildcard pattern from the expression
	 * @param expression
	 * @return
	 */
	protected String[] parseWildcardPattern(String expression, MapperContext mapperContext) throws DSEInvalidArgumentException {
		// "$*" is first swapped for a token free of every SEPERATOR character, so the split cannot
		// cut a wildcard apart at the "*" operator; any ".*" left after the swap means the
		// expression used the wrong wildcard syntax and is rejected.
		String expEscaped = expression.replace("$*", "$_$$_");
		if (expEscaped.contains(".*")) {
			throw new WildcardInvalidArgumentException("Wildcard expression is invalid, \".*\" should be written as \"$*\", expression defined in mapping xml: " + expression);
		}
		// Splitting on operators, parentheses and commas leaves operand fragments; only fragments
		// holding the token are wildcard paths. Example: "a$*$x+a$*$y" splits into "a$_$$_$x" and
		// "a$_$$_$y", both giving wildcard "a$*".
		String[] result = expEscaped.split(SEPERATOR);
		List<String> wildcards = new ArrayList<String>();
		// for batch mode
		List<String> wildcardsForBatch = new ArrayList<String>();
		for (String part : result) {
			if (part.contains("$_$$_")) {
				part = part.replace("$_$$_", "$*");
				int index = part.lastIndexOf("$*");
				// The wildcard is cut after the last "$*" of the fragment, so "a$*$b$*$c" yields
				// "a$*$b$*" and the trailing field name is dropped.
				String wildcard = part.substring(0, index + "$*".length()).trim();
				if (!wildcards.contains(wildcard)) {
					// A leading or trailing quote left by the split is removed, but only on one
					// side, and only after the duplicate check against the unstripped text.
					if (wildcard.startsWith("\'")) {
						wildcard = wildcard.substring(1);
					} else if (wildcard.endsWith("\'")) {
						wildcard = wildcard.substring(0, wildcard.length() - 1);
					}
					wildcards.add(wildcard);
				}
				if(isBatchMode(mapperContext)) {
					wildcardsForBatch.add(part);
				}
				// Since duplicates are never added, a second entry can only be a different
				// collection path; every wildcard in one expression must therefore name the same
				// IndexedCollection.
				if (wildcards.size() > 1 && !wildcards.get(wildcards.size() - 1).equals(wildcards.get(wildcards.size() - 2))) {
					String tempWildcard = wildcards.get(wildcards.size() - 2);
					throw new WildcardInvalidArgumentException("Wildcard expression is invalid, the paths ["	+ wildcard.replace('$', '.') + "] and ["+ tempWildcard.replace('$', '.') 
							+ "] are not for the same IndexedCollection, expression: "
							+ expression.replace('$', '.') + ".");
				}
			}
		}
		// Batch mode returns every fragment in order, with duplicates and field suffixes kept;
		// other modes return the distinct wildcard prefixes used as replacement keys.
		return isBatchMode(mapperContext)? wildcardsForBatch.toArray(new String[wildcardsForBatch.size()]): wildcards.toArray(new String[wildcards.size()]);
	}

	/**
	 * Map a single value to every element matched by the wildcard target path
	 * @param inputContext
	 * @param outputContext
	 * @param params
	 * @param targetIteration
	 * @param mapperContext
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInvalidRequestException
	 */
	protected void mapValueToWildcard(Context inputContext, Context outputContext, MapParams params, String targetIteration, MapperContext mapperContext) throws DSEInvalidArgumentException, DSEInvalidRequestException {
		int toIndex = targetIteration.indexOf(".*");
		if (toIndex > 0) {
			String to = targetIteration.substring(0, toIndex);
            DataElement dataElement = outputContext.tryGetElementAt(to);
            if (!(dataElement instanceof IndexedCollection)) {
            	throw new WildcardInvalidArgumentException("Error when retrieve IndexedCollection [" + to
            			+ "] from context [" + outputContext.getName() + "]: "
            			+ (dataElement == null ? "data element can not be found." : "data type is not IndexedCollection but " + dataElement.getClass().getSimpleName()) + ".");
            }
            IndexedCollection targetIColl = (IndexedCollection) dataElement;
            for(int i = 0; i < targetIColl.size(); i++) {
            	// Recurses once per existing target element; a target path with several wildcards
            	// resolves one wildcard per level, outermost first. toIndex must be above 0, so a
            	// target that begins with ".*" is treated as a plain path.
            	String nextTargetInteration = to + "." + i + targetIteration.substring(toIndex + ".*".length());
            	mapValueToWildcard(inputContext, outputContext, params, nextTargetInteration, mapperContext);
            }
		} else {
			MapParams cloned = params.clone();
			cloned.to = targetIteration;
			mapContents(inputContext, outputContext, cloned, mapperContext);
		}
	}

	/**
	 * Map multiple collections in the source context to a single collection in the target context
	 * @param inputContext the context from which the source data is mapped
	 * @param outputContext the context to which the source data is mapped
	 * @param sourceIteration the wildcard expressions of the source data
	 * @param targetIteration the definition of target data
	 * @exception DSEInvalidArgumentException, DSEInvalidRequestException Exception raised by the API
	 */
    private void mapWildcardsToWildcard(Context inputContext, Context outputContext, MapParams params,
    		String[] wildcards, String[] sourceIteration, String targetIteration, 
    		MapperContext mapperContext, int deep) throws DSEInvalidArgumentException, DSEInvalidRequestException {
    	// Source and target must both still hold a ".*" or both hold none; each recursion level
    	// consumes one wildcard from each side, so unequal wildcard counts fail here at the level
    	// where one side runs out.
    	if ((targetIteration.contains(".*") && !sourceIteration[0].contains(".*")) 
                || (sourceIteration[0].contains(".*") && !targetIteration.contains(".*"))) {
        	throw new WildcardInvalidArgumentException("Invalid mapping configuration, wildcard number in source [" + 
                    (params.isExpression() ? params.fromExpression : params.from) 
                    + "] and target [" + params.to + "] are not consistent.");
        }
        if (targetIteration.contains(".*")) {
            int toIndex = targetIteration.indexOf(".*");
            String to = targetIteration.substring(0, toIndex);
            int fromIndex = sourceIteration[0].indexOf(".*");
            String from = sourceIteration[0].substring(0, fromIndex);
            
            if(isBatchMode(mapperContext)) {
            	// In batch mode, each call of mapWildcardsToWildcard generates a single loop 
            	String[] newSoruceInteration = new String[sourceIteration.length];
            	for(int i = 0; i < sourceIteration.length; i++) {
            		String wildcard = sourceIteration[i];
            		int index = wildcard.indexOf(".*");
            		if(index == -1)
            			// should never happen
            			throw new WildcardInvalidArgumentException("Wildcard number in source expression is not the same.");
            		// Batch mode does not resolve indexes; it strips the first ".*" and the
            		// following separator. Example: "a.*.b" becomes "b", and "a.*" (nothing after)
            		// becomes "". A remainder starting with "*" is given back its leading "." so
            		// the next level still finds ".*".
            		newSoruceInteration[i] = wildcard.substring(index + 2 < wildcard.length() ? (index + 3) : (index + 2));
            		if(newSoruceInteration[i].startsWith("*"))
            			newSoruceInteration[i] = "." + newSoruceInteration[i];
            	}
            	// Math.min keeps substring in range when ".*" ends the target, leaving an empty
            	// next target.
            	String nextTargetIteration = targetIteration.substring(Math.min(toIndex + 3, targetIteration.length()));
            	if(nextTargetIteration.startsWith("*"))
            		nextTargetIteration = "." + nextTargetIteration;
            	
            	// Each level emits one loop opening; the matching block end and level decrease
            	// must follow the recursive call, or the generated script's nesting breaks.
            	mapperContext.generateLoopScript(deep, params);
            	mapWildcardsToWildcard(inputContext, outputContext, params, wildcards, newSoruceInteration, nextTargetIteration, mapperContext, deep + 1);
            	mapperContext.endScriptBlock();
            	// Go outside
            	mapperContext.decreaseLoopLevel();
            	return;
            }
            
            DataElement dataElement = outputContext.tryGetElementAt(to);
            if (!(dataElement instanceof IndexedCollection)) {
                throw new WildcardInvalidArgumentException("Error when retrieve IndexedCollection [" + to
                        + "] from context [" + outputContext.getName() + "]: "
                        + (dataElement == null ? "data element can not be found." : "data type is not IndexedCollection but " + dataElement.getClass().getSimpleName()) + ".");
            }
            IndexedCollection targetIColl = (IndexedCollection) dataElement;

            dataElement = inputContext.tryGetElementAt(from);
            if (!(dataElement instanceof IndexedCollection)) {
                throw new WildcardInvalidArgumentException("Error when retrieve IndexedCollection [" + from
                        + "] from context [" + inputContext.getName() + "]: "
                        + (dataElement == null ? "data element can not be found." : "data type is not IndexedCollection but " + dataElement.getClass().getSimpleName()) + ".");
            }
            IndexedCollection sourceIColl = (IndexedCollection) dataElement;
            iterateIndexedCollection(sourceIColl, targetIColl, params, new ICollIterator() {
                @Override
                public void callBack(DataElement source, DataElement target, MapParams params, int sourceIndex, int targetIndex) throws DSEInvalidArgumentException, DSEInvalidRequestException {
                	String[] newSoruceInteration = new String[sourceIteration.length];
                	for(int i = 0; i < sourceIteration.length; i++) {
                		String wildcard = sourceIteration[i];
                		int index = wildcard.indexOf(".*");
                		if(index == -1)
                			// should never happen
                			throw new WildcardInvalidArgumentException("Wildcard number in source expression is not the same.");
                		// Each pass replaces the first ".*" of every source path with the current
                		// source index, e.g. "a.*.b" at index 2 becomes "a.2.b"; the target gets
                		// the target index, which differs from the source index when appending.
                		newSoruceInteration[i] = wildcard.substring(0, index) + "." + sourceIndex + wildcard.substring(index + 2);
                	}
                	String nextTargetIteration = to + "." + targetIndex + targetIteration.substring(toIndex + 2);
                	mapWildcardsToWildcard(inputContext, outputContext, params, wildcards, newSoruceInteration, nextTargetIteration, mapperContext, deep + 1);
                }
            });
        } else {
        	if(params.isExpression()) {
        		if(isBatchMode(mapperContext)) {
        			mapperContext.onExpressionMapping(params.clone());
        		} else {
        			String fromExp = params.fromExpression;
                	for(int i = 0; i < wildcards.length; i++)
                		fromExp = fromExp.replace(wildcards[i], sourceIteration[i].replace('.', '$'));
                    MapParams cloned = params.clone();
                    cloned.fromExpression = fromExp;
                    cloned.to = targetIteration;
                    mapContents(inputContext, outputContext, cloned, mapperContext);
        		}
        	} else {
	        	// All wildcard expression has been resolved into the real path
	    		MapParams cloned = params.clone();
	    		// for wildcard mapping
	    		cloned.from = sourceIteration[0];
	    		cloned.to = targetIteration;
	    		if(EnumMappingMode.Batch == mapperContext.getMappingMode()) {
	    			// ############### Wildcard single item mapping
	    			mapperContext.generateJS_SimpleMapping_4List(deep, cloned);
	    		} else {
	    			mapContents(inputContext, outputContext, cloned, mapperContext);
	    		}
        	}
        }
    }
    
    /**
     * Mapper function for mapping a from data element to a target data element.
     * This API will be called recursively if the from element is KeyedCollection or
     * IndexedCollection.
     * 
     * @param from Source data element
     * @param to Target data element
     * @param params Mapping parameters
     * @throws DSEInvalidArgumentException, DSEInvalidRequestException Exception raised by the API
     */
    @Override
    public void mapElement(DataElement from, DataElement to,
            MapParams params) throws DSEInvalidArgumentException, DSEInvalidRequestException {
        if (from == null || to == null) {
            return;
        } else if(elementFilter != null && elementFilter.filter(from, to)) {
        	return;
        } else if (from instanceof KeyedCollection &&
                to instanceof KeyedCollection ) {
            mapKeyedCollection((KeyedCollection) from,
                    (KeyedCollection) to,
                    params);
        } else if (from instanceof IndexedCollection &&
                to instanceof IndexedCollection ) {
            mapIndexedCollection((IndexedCollection) from,
                    (IndexedCollection) to,
                    params);
        } else if (!(from instanceof DataField) || !(to instanceof DataField)) {
        	DSEInvalidArgumentException diae = new DSEInvalidArgumentException("From data element ["
                    + from.getName() + "](" + from.getClass().getSimpleName() + ") is not match with the To data element [" + to.getName() + "]("+ to.getClass().getSimpleName() + ").");
            FunctionalErrorTraceHelper.incompatibleDataElementMapping(diae, from, to);
            throw diae;
        } else {
        	mapDataField((DataField) from, (DataField) to, params);
        }
    }
    
    /**
     * Mapper API for mapping elements residing in one KeyedCollection to another KeyedCollection.
     * 
     * @param from Source KeyedCollection
     * @param to Target KeyedCollection
     * @param params Mapping parameters
     * @throws DSEInvalidArgumentException
     * @throws DSEInvalidRequestException
     */
    protected void mapKeyedCollection(KeyedCollection from, KeyedCollection to,
            MapParams params) throws DSEInvalidArgumentException, DSEInvalidRequestException {
    	// A LazyKeyedCollection with no elements counts as not yet loaded. If both sides are
    	// unloaded there is nothing to copy.
    	boolean isFromLazy = from instanceof LazyKeyedCollection && from.size() == 0;
		boolean isToLazy = to instanceof LazyKeyedCollection && to.size() == 0;
    	if(isFromLazy && isToLazy)
    		return;
    	if(!isFromLazy && isToLazy) {
    		// An unloaded target is loaded only when the source holds real data; when the source
    		// is already a temporary copy of a lazy collection, the mapping stops so nested lazy
    		// targets are not forced to load.
    		if(params.isFromLazyVirtual)
    			return;
    		// trigger elements loading
    		to.getElements();
    	} else if (isFromLazy && !isToLazy) {
    		if(!params.isFromLazyVirtual) {
    			// params is cloned before the flag is set so the caller's shared MapParams stays
    			// unchanged for later mappings.
    			params = params.clone();
    			params.isFromLazyVirtual = true;
    		}
    		// trigger elements loading
    		from = ((LazyKeyedCollection) from).getTempKCollInstance();
    	}
        // Iteration follows the target's keys; target elements with no source of the same name get
        // a null source, which mapElement skips.
        for(int i = 0; i < to.size(); i++) {
            DataElement target = null;
            try {
                target = to.getElementAt(i);
            } catch (DSEObjectNotFoundException e) {
                throw new DSEInvalidArgumentException("Error when retreive data from KeyedCollection [" + to.getName() + "].", e);
            }
            DataElement source = from.tryGetElementAt(target.getName());
            if(source instanceof DataField && target instanceof DataField) {
            	FunctionalTraceHelper.mappingItem((DataField)source, (DataField)target);
            }
            mapElement(source, target, params);
        }
    }

    
    /**
     * Map the elements from the from context to the to KeyedCollection. 
     * 
     * @param fromCtx Source context
     * @param to Target KeyedCollection
     * @param params Mapping parameters
     * @throws DSEInvalidArgumentException
     * @throws DSEInvalidRequestException
     */
    protected void mapContextToKColl(Context fromCtx, KeyedCollection to,
            MapParams params) throws DSEInvalidArgumentException, DSEInvalidRequestException {
    	boolean isFromLazy = fromCtx.getKeyedCollection() instanceof LazyKeyedCollection && fromCtx.getKeyedCollection().size() == 0;
		boolean isToLazy = to instanceof LazyKeyedCollection && to.size() == 0;
    	if(isFromLazy && isToLazy)
    		return;
    	if(!isFromLazy && isToLazy) {
    		if(params.isFromLazyVirtual)
    			return;
    		// trigger elements loading
    		to.getElements();
    	} else if (isFromLazy && !isToLazy) {
    		if(!params.isFromLazyVirtual) {
    			params = params.clone();
    			params.isFromLazyVirtual = true;
    		}
    		// trigger elements loading
    		KeyedCollection keyedColl = ((LazyKeyedCollection) fromCtx.getKeyedCollection()).getTempKCollInstance();
    		fromCtx = ContextFactory.createContext();
    		fromCtx.setKeyedCollection(keyedColl);
    	}
        for(int i = 0; i < to.size(); i++) {
            DataElement target = null;
            try {
                target = to.getElementAt(i);
            } catch (DSEObjectNotFoundException e) {
                throw new DSEInvalidArgumentException("Error when retreive data from KeyedCollection [" + to.getName() + "].", e);
            }
            DataElement source = fromCtx.tryGetElementAt(target.getName());
            if(source instanceof DataField && target instanceof DataField) {
            	FunctionalTraceHelper.mappingItem((DataField)source, (DataField)target);
            }
            mapElement(source, target, params);
        }
    }

    /**
     * Mapper API for mapping two IndexedCollections.
     * 
     * @param from Source IndexedCollection
     * @param to Target IndexedCollection
     * @param params Mapping paramters
     * @throws DSEInvalidArgumentException
     * @throws DSEInvalidRequestException
     */
    protected void mapIndexedCollection(IndexedCollection from, IndexedCollection to,
            MapParams params) throws DSEInvalidArgumentException, DSEInvalidRequestException {
        iterateIndexedCollection(from, to, params, new ICollIterator() {
            @Override
            public void callBack(DataElement source, DataElement target, MapParams params, int sourceIndex, int targetIndex) throws DSEInvalidArgumentException, DSEInvalidRequestException {
                // Map all children of this element
            	if(source instanceof DataField && target instanceof DataField) {
                	FunctionalTraceHelper.mappingItem((DataField)source, (DataField)target);
                }
                mapElement(source, target, params);
            }
        });
    }

    /**
     * Iterator method which will iterate two IndexedCollections and callback with a ICollIterator
     * 
     * @param from Source IndexedCollection
     * @param to Target IndexedCollection
     * @param params Mapping parameters
     * @param iterator IndexedCollection Iterator Object used as callback function
     * @throws DSEInvalidArgumentException
     * @throws DSEInvalidRequestException
     */
    protected final void iterateIndexedCollection(IndexedCollection from, IndexedCollection to,
            MapParams params, ICollIterator iterator)
    throws DSEInvalidArgumentException, DSEInvalidRequestException {
        // Get the index at which we should start adding data.
        int index = 0;
        // APPEND_TRUE writes after the existing elements, APPEND_FALSE clears the target first,
        // and any other value, including APPEND_IGNORE, overwrites from index 0 while keeping
        // extra trailing target elements.
        switch(params.append) {
            case DataMapperExpressionConverterFormat.APPEND_TRUE:
                index = to.size();
                break;
            case DataMapperExpressionConverterFormat.APPEND_FALSE:
                // Remove all indexed elements from "to" collection before the insertion
                to.removeAll();
                index = 0;
                break;
            default:
                index = 0;
        }
        // Process all the data elements in the from collection.
        for(int i = 0; i < from.size(); i++) {
            try {
                DataElement target = null;
                DataElement source = from.getElementAt(i);

                // Check if we need to append more data
                if(index >= to.size()) {
                    // Bring the To collection to the same size as the from collection
                    if (to.getSubTag() == null) {
	                    // With no descriptor the new element is built from the source collection's
	                    // type. If creation returns null the source element itself is added, so
	                    // both collections then share that instance.
	                    if (to.getDescriptor() != null) {
	                        target = to.createElement(true);
	                    } else {
	                        target = from.createElement(true);
	                    }
                    } else {
                    	// if target indexed collection is a variable size collection, 
                    	// the target element instance should be created from indexed collection type
                    	target = to.createElement(true);
                    }
                    if (target == null) {
                        to.addElement(source);
                    } else {
                        to.addElement(target);
                    }
                    target = to.getElementAt(index);
                } else {
                    target = to.getElementAt(index);
                }
                // A null source clears the target element value before the callback; mapElement
                // then returns on the null source, so the cleared value stays.
                if(source == null) {
                	// Remove the sub-element content in collection while source is null
        			target.setValue(null);
                }
                iterator.callBack(source, target, params, i, index);
                index++;
            } catch (DSEObjectNotFoundException e) {
                throw new DSEInvalidArgumentException("Error when retreive data from IndexedCollection [" + from.getName() + "] or [" + to.getName() + "].", e);
            }
        }
    }

    /**
     * Mapper API for mapping between two DataFields.  Will perform conversion according to the
     * mapping if needed. 
     * 
     * @param from Source DataField
     * @param to Target DataField
     * @param params Mapping parameters
     * @throws DSEInvalidArgumentException
     * @throws DSEInvalidRequestException
     */
    protected void mapDataField(DataField from, DataField to,
            MapParams params) throws DSEInvalidArgumentException, DSEInvalidRequestException {
        try {
            Object toObj = null;
	    	// Untyped targets take the raw value: the same object with byReference, otherwise the
	    	// value of a clone of the source field.
	    	if(to.getDescriptor() == null) {
	    		// No data type defined, set the raw data value into new object instance or clone the value.
	    		if (params.byReference) {
	    			to.setValue(from.getValue());
	    		} else {
	    			try {
	    				to.setValue(((DataElement)from.clone()).getValue());
	    			} catch (Exception e) {
	    				throw new DSEInvalidArgumentException("Cannot clone untyped data " + from.getName() + " when using byReference=false.", e);
	    			}
	    		}
	    	} else {
	            // Null and empty-string values pass through with no conversion so empty fields are
	            // not parsed by the target type.
	            if (from.getValue() == null || "".equals(from.getValue())) {
	                toObj = from.getValue();
	            } else {
	                // Pass in new value
	            	// If from data element and to data element are different data types, 
	            	// convert based on the string value of from data.
	            	if(from.getDescriptor() != null && !to.getDescriptor().getImplClass().equals(from.getDescriptor().getImplClass())) {
	            	    String conString = from.getDescriptor().formatToString(from.getValue(), params.converType, from.getParameters());
	            		toObj = to.getDescriptor().unformatFromString(conString, params.converType, to.getParameters());
	            	} else {
	            		toObj = to.getDescriptor().convertFrom(from.getValue(), params.converType, params.byReference, null, to.getParameters());
	            	}
	            }
            
	        	try {
	        		// A Double result is narrowed to the target type by name. intValue, longValue
	        		// and shortValue truncate toward zero, while BigInteger rounds half-even, so
	        		// 2.5 becomes 2 and 3.5 becomes 4.
	        		if(toObj instanceof Double) {
	        			String typeName = to.getDescriptor().getType().getName();
	        				
	        			if (!"Double".equals(typeName)) {
	        				if ("Integer".equals(typeName)) {
	        					toObj = ((Double) toObj).intValue();
	        				}
	        				else if ("Float".equals(typeName)) {	
	        					toObj = ((Double) toObj).floatValue();
				            }
	        				else if ("Long".equals(typeName)) {
	        					toObj = ((Double) toObj).longValue();	
				            }
	        				else if ("Short".equals(typeName)) {
	        					toObj = ((Double) toObj).shortValue();
	        				}
	        				else if ("BigInteger".equals(typeName)) {
	        					toObj = BigDecimal.valueOf(((Double) toObj)).setScale(0,RoundingMode.HALF_EVEN).toBigInteger();
	        				}
	        			}
	        		}
		            }
		        	catch(NullPointerException ex) {
		        		//ignore null to primitive value conversion
		        	}                
	        			
	            to.setValue(to.validateObject(toObj));
	        	// byReference shares the error info and state objects with the source; otherwise
	        	// each non-null one is cloned.
	        	if (params.byReference) {
	        		to.setErrorInfo(from.getErrorInfo());
	        		to.setState(from.getState());
	        	} else {
	        		try {
						ErrorInfo clonedErrorInfo = null;
						if(from.getErrorInfo() != null)
							clonedErrorInfo = (ErrorInfo) from.getErrorInfo().clone();
						
						ElementState clonedElementState = null;
						if(from.getState() != null)
							clonedElementState = (ElementState) from.getState().clone();
						
						to.setErrorInfo(clonedErrorInfo);
		        		to.setState(clonedElementState);
					} catch (Exception e) {
						throw new DSEInvalidArgumentException("Cannot clone data  " + from.getName() + " when using byReference=false.", e);
					}
	        	}
	    	}
        } catch(DSETypeException te) {
            FunctionalErrorTraceHelper.incompatibleTypeMapping(te, from, to);
            throw new DSEInvalidArgumentException("Cannot convert data " + from.getName() + " when using converType = " + params.converType + ".",te);
        }
    }
    
	/**
	 * Resolve the mapping engine ID from mapper XML definition. 
	 * If the key {@code fmt@engine} is defined and the engine with the specific engine id is
	 * registered in {@code EngineProvider}, the {@code engineId} will be used for js script
	 * interpretation. Otherwise, default engine id will be used.
	 * 
	 * @param rootTag
	 * 		root tag of this mapper formatter
	 */
	protected void initMappingEngine(Tag rootTag) {
		// A JS engine id is used as is; a registered direct engine id switches expression mapping
		// to "btt_internal_normal". An unknown name keeps the previous engineId when warn logging
		// is disabled.
		String engineName = (String) rootTag.getAttrValue(KEY_MAP_ENGINE);
		if(null != engineName) {
			if(EngineProvider.containEngineId(engineName)) {
				// Js Engine case
				engineId = engineName;
			} else if(EngineProvider.containDirectEngineId(engineName)) {
				// Direct Engine case
				engineId = "btt_internal_normal";
			} else if(logger.doWarn()) {
				logger.warn(String.format("Unknown java script engine type [%s], use default instead", engineName));
				engineId = "default";
			}
		} else {
			engineId = "default";
		}
		
		directMappingEngine = 
				EngineProvider.containDirectEngineId(engineName) ? 
				EngineProvider.getDirectMapEngine(engineName): null;
		// With no named direct engine, "direct" is tried once; this formatter itself is the final
		// fallback, so directMappingEngine is never null after init.
		if(null == directMappingEngine) {
			if (null != engineName && !engineName.equals("direct")) {
				// Only try to get external direct mapping engine once if engine name is not "direct"
				directMappingEngine = EngineProvider.getDirectMapEngine("direct");
			}
			if(null == directMappingEngine)
				directMappingEngine = this;
		}
	}
	
    /**
     * Initialize Data Mapper Formatter
     * 
     * @param aTag XML Tag
     * @throws IOException
     */
    @Override
    public Object initializeFrom(Tag aTag) throws IOException {
        // The tag is cloned before it is stored, so changes made to the stored copy do not reach
        // the caller's tag.
        aTag = (Tag) aTag.clone();
        
        initMappingEngine(aTag);
        setDataElementName("");
        myTag = aTag;
        String ignoreExceptionSetting = (String)FormatInitializer.getFormatConfig().tryGetValueAt("ignoreException");
        // Support ignoreException in DataMapperFormat, but notice it will override the global format settings.
        if (myTag.getAttrValue("ignoreException") != null) {
        	ignoreExceptionSetting = (String)myTag.getAttrValue("ignoreException");
        }        
        if(ignoreExceptionSetting != null) {
        	if("true".equalsIgnoreCase(ignoreExceptionSetting)) {
        		this.ignoreException = true;
        	} else if("false".equalsIgnoreCase(ignoreExceptionSetting)) {
        		this.ignoreException = false;
        	}
        }
        return this;
    }

	@Override
	public void setElementFilter(ElementMappingFilter elementFilter) {
		this.elementFilter = elementFilter;
		if(null != directMappingEngine) {
			// The filter is forwarded only to an external engine; when this formatter is its own
			// engine, the field above already holds it.
			if(directMappingEngine != this) {
				directMappingEngine.setElementFilter(elementFilter);
			}
		}
	}

	protected interface ICollIterator {
        public void callBack(DataElement source, DataElement target, MapParams params, int sourceIndex, int targetIndex) throws DSEInvalidArgumentException, DSEInvalidRequestException;
    }

	protected class WildcardInvalidArgumentException extends DSEInvalidArgumentException {

		private static final long serialVersionUID = 1L;
		
		public WildcardInvalidArgumentException(String message) {
			super(message);
		}
		
	}

	public interface ElementMappingFilter {
		/**
		 * @param from
		 * @param to
		 * @return true if should filter the "from<->to" pair and this mapping should be skipped.
		 * 			False if not.
		 */
		public boolean filter(DataElement from, DataElement to);
	}
	
	/**
	 * Get MyTag Tag object
	 * @return myTag as Tag
	 */
	public Tag getMyTag() {
		return myTag;
	}

	@Override
	public void mapContents_Expression(Context inputContext,
			Context outputContext, MapParams params, Object value)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		// Compared by identity, so only the INTERRUPT instance skips the mapping.
		if(value == INTERRUPT)
			return;
		DataElement retElemA = null;
		DataElement fromDe = null;
		if(value instanceof DataElement) {
			retElemA = (DataElement) value;
			fromDe = retElemA;
		} else {
			retElemA = new DataField();
			retElemA.setName(params.fromExpression.replace('$', '.'));
			// Numbers are stored as their string form so the later field mapping converts them
			// through the target descriptor.
			if(value instanceof Number)
				retElemA.setValue(value.toString());
			else
				retElemA.setValue(value);
			fromDe = inputContext.tryGetElementAt(params.fromExpression);
		}
        FunctionalTraceHelper.mappingItem(params.fromExpression.replace('$', '.'), inputContext, params.to, outputContext, value);
        DataElement retElemB = outputContext.tryGetElementAt(params.to);
        
        // Skips mapping when the source element and the target element are the same instance.
        if(null != fromDe && fromDe == retElemB) {
        	if(logger.doInfo()) {
	    		logger.info("############  Same instance of mapping from and to, just skip without calling map : <map fromExpression=\"" + params.fromExpression + "\" to=\"" + params.to + "\" />");        		
        	}
        	return;
        }
        if(retElemB != null) {
        	mapElement(retElemA, retElemB, params);
        } else {
        	DSEInvalidArgumentException diae = new DSEInvalidArgumentException("Data Element " + params.to
                    + " not found neither in target context " + outputContext.getName()
                    + " nor in its hierarchy.");
            FunctionalErrorTraceHelper.destinationDataNotFoundWhileMapping(diae, outputContext, params.to);
            throw diae;
        }
	}

	@Override
	public void mapContents_Simple(Context inputContext, Context outputContext,
			MapParams params) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {
		directMappingEngine.doDirectMapping(inputContext, outputContext, params);
	}

	/**
	 * Retrieve JavascriptEngine Identifier
	 * @return
	 */
	protected String getJsEngineID() {
		return engineId;
	}

	@Override
	public void doDirectMapping(Context inputContext, Context outputContext,
			MapParams params) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {
        FunctionalTraceHelper.mappingItem(params.from, inputContext,
        		params.to,	outputContext);
		if (params.from.contains(".*")) {
			throw new WildcardInvalidArgumentException("Can not map a wildcard source to non-wildcard target.\n" + params.mapTag);
		}
		Context dummyFromCtx = null;
		try {
			// A source of "*" maps the whole input KeyedCollection. It is wrapped in a temporary
			// context chained to the real parent, and params.from and params.to are overwritten on
			// the caller's object.
			if("*".equals(params.from)) {
				dummyFromCtx = ContextFactory.createContext();
				dummyFromCtx.setName(inputContext.getName());
				KeyedCollection inputKColl = inputContext.getKeyedCollection();
				dummyFromCtx.setKeyedCollection(inputKColl);
				if (inputContext.getParent() != null) {
					dummyFromCtx.chainTo(inputContext.getParent());
				}
				inputContext = dummyFromCtx;
				params.from = inputKColl.getName();
			}
			if("*".equals(params.to)) {
				Context dummyCtx = ContextFactory.createContext();
				dummyCtx.setName(outputContext.getName());
				KeyedCollection outputKColl = outputContext.getKeyedCollection();
				dummyCtx.addElement(outputKColl);
				outputContext = dummyCtx;
				params.to = outputKColl.getName();
			}
			
			DataElement to = outputContext.tryGetElementAt(params.to);
			if (to == null) {
				DSEInvalidArgumentException diae = new DSEInvalidArgumentException("An element \""
						+ params.to
						+ "\" has not been found in target context \""
						+ outputContext.getName() + "\".");
				FunctionalErrorTraceHelper.destinationDataNotFoundWhileMapping(diae, outputContext, params.to);
				throw diae;
			}
			if(dummyFromCtx != null) {
				if(!(to instanceof KeyedCollection)) {
					DSEInvalidArgumentException diae = new DSEInvalidArgumentException("Can not map from * to non-KeyedCollection data element ["
							+ params.to + "](" + to.getClass().getSimpleName() + ").");
		            FunctionalErrorTraceHelper.incompatibleDataElementMapping(diae, dummyFromCtx.getKeyedCollection(), to);
		            throw diae;
				}
				mapContextToKColl(dummyFromCtx, (KeyedCollection)to, params);
			} else {
				DataElement from = inputContext.tryGetElementAt(params.from);
				if (from == null) {
					DSEInvalidArgumentException diae = new DSEInvalidArgumentException("An element \""
							+ params.from
							+ "\" has not been found in source context \""
							+ inputContext.getName() + "\".");
					FunctionalErrorTraceHelper.destinationDataNotFoundWhileMapping(diae, inputContext, params.from);
					throw diae;
				}
				mapElement(from, to, params);
			}
		} finally {
			// Only the temporary source context is unchained, and this happens even when the
			// mapping throws; a failing unchain is ignored.
			if(dummyFromCtx != null && dummyFromCtx.getParent() != null) {
				try {
					dummyFromCtx.unchain();
				} catch (DSEObjectNotFoundException e) {}
			}
		}
	}

	/**
	 * Log mapping engine information
	 * @param element
	 * @param actionContext
	 */
	protected void logEngineInfo(Tag element, MapperContext actionContext) {
		if(logger.doDebug()) {
			logger.debug(String.format("%n\tMapping Engine Info: %n\t\tMapping%s%n\t\tExpression Mapping: %n\t\t\tMode: [%s]; Engine ID: [%s]; Engine class: [%s]%n\t\tDirect mapping: %n\t\t\tEngine: [%s]",
					element.toString(), actionContext.getMappingMode(), actionContext.getJsEngineId(), actionContext.getJsEngine().getClass().toString(), 
					directMappingEngine.getClass().toString()));
		}
	}

	@Override
	public Object evaluatePrecision(Object value) {
		return expressionEval.evaluatePrecision(value);
	}
	
	/**
	 * Check whether it is batch mode
	 * @param mapperContext
	 * @return
	 */
	private boolean isBatchMode(MapperContext mapperContext) {
		return null != mapperContext && EnumMappingMode.Batch == mapperContext.getMappingMode();
	}
}
