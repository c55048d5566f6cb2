/*
 * Runs field mappings from an input Context to an output Context, either directly or by generating
 * JavaScript that calls back into this object. In Normal mode, simple mappings go straight to the
 * mapping action provider. Otherwise each mapping is registered in paramList, and a script line
 * that names it by index is appended to the output buffer. That line calls back, through the
 * handler name, into the post* methods, getContextValue, getTableSize or initializeTargetElement.
 * In Batch mode, postAction prepends the function templates, evaluates the buffer and resets the
 * per-batch state. postAppendScript flushes early once the buffer passes the engine's limit, but
 * only while no script block and no JavaScript function is open.
 * startJsFunction/endLastJsFunction, increaseScriptLevel/decreaseScriptLevel and
 * increaseLoopLevel/decreaseLoopLevel must be called in pairs.
 */
package com.ibm.btt.base.mapper;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.mapper.engine.EngineProvider;
import com.ibm.btt.base.mapper.engine.IJavaScriptEngine;
import com.ibm.btt.utils.GlobalFunctions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.script.ScriptException;

public class MapperContext {

	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2015 - 2017 Acme Software Ltd. - All Rights Reserved " + "Highly Confidential Material "
			+ "- All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
			+ "OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
			+ "WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. " + "555-010-0100 ";
	private static BTTLog logger = BTTLogFactory.getLog( MapperContext.class.getName() );

	/**
	 * Script mapping handler. The mapping engine will call functions through it in JS script.
	 */
	public static final String MAPPING_HANDLER = "dse_fmt";

	public static final String JS_FUNC_PREFIX = "dse_f_";
	/**
	 * The buffer size limit that will trigger script execution.
	 */
	private int MAX_SCRIPT_SIZE = 1024 * 1000;

	/**
	 * MapParams referenced by generated script through their position; an index stays valid only
	 * until reset replaces the list with an empty one.
	 */
	private ArrayList<MapParams> paramList = new ArrayList<MapParams>();
	/**
	 * Buffer currently receiving script text; while a function body is open it points at the
	 * newest entry of functionOutputList, not at the top-level script.
	 */
	private StringBuilder output = new StringBuilder();
	/**
	 * Default only; the constructor replaces it with the engine's configured mode.
	 */
	private EnumMappingMode mappingMode = EnumMappingMode.Normal;
	private String engineId = "default";
	private IJavaScriptEngine engine = null;

	private IMappingActionProvider mappingActionProvider;
	private Context inputContext;
	private Context outputContext;
	/**
	 * Count of open script blocks; while above zero, postAppendScript never flushes, so a block is
	 * not split across two evaluations.
	 */
	private int scriptLevel = 0;
	/**
	 * Nesting depth of generated loops; it selects loop variable names and the index slot restored
	 * by decreaseLoopLevel.
	 */
	private int loopLevel = 0;
	/**
	 * Top-level buffer saved when the outermost function starts, and restored when the last open
	 * function ends.
	 */
	private StringBuilder originalOutput;

	/**
	 * Completed function definitions waiting to be inserted into the output by updateJSFunction.
	 */
	private StringBuilder functionBuffer = new StringBuilder();

	/**
	 * Stack of open function-body buffers; the last entry is the one output currently points to.
	 */
	private LinkedList<StringBuilder> functionOutputList = new LinkedList<StringBuilder>();
	/**
	 * Saved funcScriptLevel of each enclosing function, pushed by startJsFunction and popped by
	 * endLastJsFunction.
	 */
	private LinkedList<Integer> funcScriptLevelList = new LinkedList<>();
	/**
	 * Block depth within the current function only; it restarts at 0 for each new function and
	 * moves together with scriptLevel.
	 */
	private int funcScriptLevel = 0;
	/**
	 * Offset in output where pending function definitions will be inserted; -1 means unset, and
	 * insertion then falls back to offset 0.
	 */
	private int functionAppendPoint = -1;

	private String funcPrefix = "";
	/**
	 * Engine state shared by expression preparation and evaluation; it is cleared after every
	 * batch run.
	 */
	private HashMap<String, Object> engineContextData = new HashMap<String, Object>();
	/**
	 * Caches the engine's result type per from-expression, so each expression is analysed only
	 * once per batch.
	 */
	private HashMap<String, Class<?>> expResultTypeCatch = new HashMap<String, Class<?>>();
	private boolean generateCallFuncScript = true;
	/**
	 * Prefixed names of every function started; unlike the batch buffers, reset does not clear
	 * this set.
	 */
	private HashSet<String> generatedFunctions = new HashSet<String>();

	/**
	 * When true, mapping errors are logged instead of thrown; it also enables the script try/catch
	 * wrappers and picks the lenient context-value template.
	 */
	private boolean ignoreException = true;

	private static final String CATCH_START_TEMPL = "\ntry {\n";
	/**
	 * Closes the block opened by CATCH_START_TEMPL and sends any script error to logJsException on
	 * the handler object.
	 */
	protected static final String CATCH_END_TEMPL = "} catch (e) " + "{" + MAPPING_HANDLER + ".logJsException(e);}\n";

	/**
	 * Regex that splits an expression into operand tokens at parentheses, commas, arithmetic,
	 * logical and comparison operators, and spaces.
	 */
	protected static final String SEPERATOR = "\\(|\\)|,|\\+|-|\\*|/|&&|(\\|\\|)|!=|!|===|==|>=|<=|>|<| ";

	private static String TEMPL_FUNCTIONS;
	private static String TEMPL_LOOP_SCRIPT;

	static {
		// Templates are loaded once per class from resources beside this class.
		try {
			// The handler name is passed as the format argument, so the template's placeholders
			// become the same object name that the generated calls use.
			TEMPL_FUNCTIONS = String.format( loadTemplate( "mapping_script.js" ), MAPPING_HANDLER );
			// Kept unformatted; generateLoopScript formats it afresh for every loop.
			TEMPL_LOOP_SCRIPT = loadTemplate( "template_loop_script.js" );

		} catch (Exception ex) {
			new DSEInvalidArgumentException( ex );
		}
	}

	/**
	 * Argument 1 is the source path, 2 the target path and 4 the parameter index. For example
	 * ('a.*.x','b.*.y','T',2) gives
	 * dse_fmt.postSimpleMapping_4List(dse_func_calculateContextPath('a.*.x', 'in'),
	 * dse_func_calculateContextPath('b.*.y', 'out'), 2);
	 */
	private static final String TEMPL_SIMPLE_MAPPING_SCRIPT =
		"dse_fmt.postSimpleMapping_4List(dse_func_calculateContextPath('%1$s', 'in'), dse_func_calculateContextPath('%2$s', 'out'), %4$d);%n";

	private static final String TEMP_CAL_CTX_PATH = "dse_func_calculateContextPath('%s', '%s')";
	private static final String TEMP_GET_CTX_VALUE = "dse_func_getContextValue('%s', '%s')";
	private static final String TEMP_GET_CTX_VALUE_V2 = "dse_func_getContextValue_V2('%s', '%s')";

	/**
	 * Mode, script buffer limit and engine are all looked up from EngineProvider by the engine id,
	 * so one id fixes the whole behaviour.
	 */
	public MapperContext(IMappingActionProvider mappingActionProvider, String as_engine_id, Context inputContext,
			Context outputContext, boolean ab_ignore_excpetion) throws DSEInvalidArgumentException {
		this.mappingActionProvider = mappingActionProvider;
		this.ignoreException = ab_ignore_excpetion;
		this.engineId = as_engine_id;
		this.mappingMode = EngineProvider.getMappingMode( engineId );
		this.inputContext = inputContext;
		this.outputContext = outputContext;
		this.MAX_SCRIPT_SIZE = EngineProvider.getScriptBufferLimit( engineId );
		this.engine = EngineProvider.getJsEngine( engineId );

	}

	public boolean ignoreMappingException() {
		return this.ignoreException;
	}

	/**
	 * Emits one call of the form dse_fmt.postExpressionMapping(idx,fromJs,to);. For index 3 and a
	 * non-wildcard target x.y, the line ends 3,<converted expression>,'x.y');. The engine
	 * evaluates the expression and hands the value back to the Java method of that name.
	 */
	public void onExpressionMapping(MapParams params) throws DSEInvalidArgumentException, DSEInvalidRequestException {
		try {
			boolean lb_is_wildcard_path = isWildcardPath( params.fromExpression );
			String ls_from = lb_is_wildcard_path ? prepareListInExpression( params.fromExpression, true )
					: prepareExpression( params.fromExpression );
			String ls_to = onExpressionMapping_getTargetParam( params );

			if (logger.doDebug()) {
				logger.info( String.format( "onExpressionMapping --> from: %s, to: %s", ls_from, ls_to ) );
			}

			// indexOf relies on MapParams equality, so a mapping seen again reuses its earlier
			// slot instead of growing the list.
			int li_idx = paramList.indexOf( params );
			if (li_idx < 0) {
				paramList.add( params );
				li_idx = paramList.size() - 1;
			}

			// Hook for subclasses to write script before the mapping call.
			beforeAppendMappingScript( params );
			if (lb_is_wildcard_path) {
				getOutput().append( preparExpressionMappingScript( params ) ).append( li_idx ).append( "," ).append( ls_from )
						.append( "," ).append( ls_to ).append( ");\n" );
			} else {
				getOutput().append( preparExpressionMappingScript( params ) ).append( li_idx ).append( "," ).append( ls_from )
						.append( "," ).append( ls_to ).append( ");\n" );
			}

			postAppendScript();
		} catch (DSEInvalidArgumentException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DSEInvalidArgumentException( ex );
		}
	}

	/**
	 * Picks the typed callback from the engine's predicted result type. Only int, long, short and
	 * float select a typed variant; every other type, double included, uses the generic
	 * postExpressionMapping.
	 */
	protected String preparExpressionMappingScript(MapParams newParams) {
		Class<?> l_result_type = null;
		if (this.expResultTypeCatch.containsKey( newParams.fromExpression )) {
			l_result_type = this.expResultTypeCatch.get( newParams.fromExpression );
		} else {
			l_result_type = getJsEngine().getResultType( newParams.fromExpression );
			this.expResultTypeCatch.put( newParams.fromExpression, l_result_type );
		}

		String ls_post_func = ".postExpressionMapping(";
		if (l_result_type == int.class) {
			ls_post_func = ".postExpressionMapping_Integer(";
		} else if (l_result_type == long.class) {
			ls_post_func = ".postExpressionMapping_Long(";
		} else if (l_result_type == short.class) {
			ls_post_func = ".postExpressionMapping_Short(";
		} else if (l_result_type == float.class) {
			ls_post_func = ".postExpressionMapping_Float(";
		}
		return MAPPING_HANDLER + ls_post_func;
	}

	/**
	 * A wildcard target must be resolved at run time. For example, to = list.*.name becomes
	 * dse_func_calculateContextPath('list.*.name', 'out'), while a plain path becomes a quoted
	 * literal.
	 */
	protected String onExpressionMapping_getTargetParam(MapParams params) {
		return isWildcardPath( params.to ) ? String.format( TEMP_CAL_CTX_PATH, params.to, "out" )
				: "'" + params.to + "'";
	}

	/**
	 * In Normal mode the mapping runs at once; in other modes it becomes a script call that runs
	 * when the buffer is evaluated.
	 */
	public void onSimpleMapping(MapParams newParams) throws DSEInvalidArgumentException, DSEInvalidRequestException {
		if (EnumMappingMode.Normal == this.mappingMode) {
			mappingActionProvider.mapContents_Simple( inputContext, outputContext, newParams );
		} else {
			generateJS_SimpleMapping( newParams );
		}
	}

	/**
	 * Function will be called after uml processed to finish the batch execution. PS: Method will
	 * not execute batched script when mapping mode is {@link EnumMappingMode#Normal}.
	 *
	 * @throws DSEInvalidArgumentException
	 *             if script execution is failed.
	 */
	public void postAction() throws DSEInvalidArgumentException {
		// Evaluates only in Batch mode and only when a script has been generated; otherwise it
		// does nothing.
		if (EnumMappingMode.Batch == this.mappingMode && output.length() > 0) {
			String ls_expression = output.toString();
			try {
				ls_expression = beforeExecuteScript( ls_expression );
				// This object is passed as the handler, so the generated dse_fmt calls reach the
				// post* methods of this instance.
				getJsEngine().eval( ls_expression, this.getInputContext(), this, this.engineContextData );
			} catch (Exception e) {

				if (logger.doDebug()) {
					logger.debug( ls_expression, e );
				}

				throw new DSEInvalidArgumentException( "Failed to execute mapping script\n" + e.getMessage(), e );
			} finally {
				// Runs even after a failure, so a failed batch is dropped rather than re-evaluated
				// with the next one.
				reset();
				afterExecuteScript();
			}
		}
	}

	/**
	 * Subclasses may override this to wrap or extend the script; by default the shared function
	 * templates go in front.
	 */
	protected String beforeExecuteScript(String as_script) {
		return TEMPL_FUNCTIONS + as_script;
	}

	protected void afterExecuteScript() {
	}

	/**
	 * The new parameter list restarts indices at 0, which matches the emptied output. Function
	 * stacks, levels and generatedFunctions are left untouched.
	 */
	private void reset() {
		this.paramList = new ArrayList<MapParams>();
		this.output = new StringBuilder();
		this.functionAppendPoint = -1;
		this.engineContextData.clear();
		this.expResultTypeCatch.clear();
	}

	/**
	 * Append the script to the end of js script.
	 *
	 * @param as_script
	 */
	public void writeScript(String as_script) throws DSEInvalidArgumentException {
		this.output.append( as_script );
		postAppendScript();
	}

	/**
	 * Called from the generated script with the evaluated value. The method makes sure the target
	 * exists, applies the provider's precision rule and maps the value. Any failure goes through
	 * processMappingError, so whether it stops the batch depends on ignoreException.
	 */
	public void postExpressionMapping(int paramIdx, Object value)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {

		MapParams l_param = paramList.get( paramIdx );

		if (logger.doDebug()) {
			logger.info( String.format( "postExpressionMapping() Map value: %s; to: %s; " + "append: %c", value, l_param.to,
					l_param.append ) );
		}

		try {
			prepareOutputContext( l_param );
			value = this.mappingActionProvider.evaluatePrecision( value );

			mappingActionProvider.mapContents_Expression( inputContext, outputContext, l_param, value );
		} catch (Throwable th) {
			processMappingError( th, l_param );
		}
	}

	/**
	 * The typed overloads let the script engine pass boxed numbers of a specific type; each one
	 * only delegates to the generic Object version.
	 */
	public void postExpressionMapping_Long(int paramIdx, Long value) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {
		this.postExpressionMapping( paramIdx, value );
	}

	public void postExpressionMapping_Integer(int paramIdx, Integer value) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {
		this.postExpressionMapping( paramIdx, value );
	}

	public void postExpressionMapping_Short(int paramIdx, Short value) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {
		this.postExpressionMapping( paramIdx, value );
	}

	public void postExpressionMapping_Float(int paramIdx, Float value) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {
		this.postExpressionMapping( paramIdx, value );
	}

	/**
	 * Post {@link MapParams} to the mapping action provider to execute mapping action.
	 *
	 * @param paramIdx
	 *            the index of {@link MapParams} in list.
	 */
	public void postSimpleMapping(int paramIdx) throws DSEInvalidArgumentException, DSEInvalidRequestException {

		// Callback for lines written by generateJS_SimpleMapping; the index must come from the
		// current batch.
		MapParams l_param = paramList.get( paramIdx );

		try {
			mappingActionProvider.mapContents_Simple( inputContext, outputContext, l_param );
		} catch (Throwable th) {
			processMappingError( th, l_param );
		}
	}

	/**
	 *
	 * Convert the mapping expression to JavaScript expression.
	 *
	 * @param expression
	 * @return modified expression
	 * @throws DSEInvalidArgumentException
	 */
	public String prepareExpression(String expression) throws DSEInvalidArgumentException {
		try {
			// The engine converts mapping syntax to JavaScript and may record state in
			// engineContextData; non-argument failures are wrapped.
			return getJsEngine().preparaJavaScript( expression, this.engineContextData );
		} catch (DSEInvalidArgumentException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DSEInvalidArgumentException( ex );
		}
	}

	/**
	 * Always appends a new entry, even for a MapParams already in the list, unlike
	 * onExpressionMapping.
	 */
	private void generateJS_SimpleMapping(MapParams params) throws DSEInvalidArgumentException {
		paramList.add( params );
		output.append( MAPPING_HANDLER + ".postSimpleMapping(" ).append( paramList.size() - 1 ).append( ");\n" );
		postAppendScript();
	}

	protected void postAppendScript() throws DSEInvalidArgumentException {
		// Flushes only when every construct is closed: no open block, no open function body and no
		// pending function definitions. Evaluating half a construct would be invalid.
		if (output.length() > MAX_SCRIPT_SIZE && this.scriptLevel <= 0 && functionOutputList.isEmpty()
				&& functionBuffer.length() == 0) {
			postAction();
		}
	}

	/**
	 * Both counters move together; funcScriptLevel is reset per function, while scriptLevel tracks
	 * the whole script.
	 */
	public void increaseScriptLevel() {
		this.scriptLevel++;
		this.funcScriptLevel++;
	}

	public void decreaseScriptLevel() {
		// Guarded at zero, so an extra call cannot make either level negative.
		if (this.scriptLevel > 0) {
			this.scriptLevel--;
			this.funcScriptLevel--;
		}
	}

	public EnumMappingMode getMappingMode() {
		return mappingMode;
	}

	/**
	 * Null restores the engine's configured mode.
	 */
	public void setMappingMode(EnumMappingMode a_mapping_mode) {
		if (null != a_mapping_mode) {
			this.mappingMode = a_mapping_mode;
		} else {
			this.mappingMode = EngineProvider.getMappingMode( this.engineId );
		}
	}

	protected StringBuilder getOutput() {
		return output;
	}

	protected IMappingActionProvider getMappingActionProvider() {
		return mappingActionProvider;
	}

	public Context getInputContext() {
		return inputContext;
	}

	protected Context getOutputContext() {
		return outputContext;
	}

	protected ArrayList<MapParams> getParamList() {
		return paramList;
	}

	protected String prepareJSString(String as_script) {
		// Wraps text as a single-quoted JavaScript literal and escapes single quotes; for example,
		// it's becomes 'it\'s'.
		return "'" + as_script.replaceAll( "'", "\\\\'" ) + "'";
	}

	/**
	 * Writes the call into the current buffer first, then sends further output into a fresh buffer
	 * that begins with the definition header. With prefix dse_f_ and name m1, the caller gets
	 * dse_f_m1(); and the new buffer starts with function dse_f_m1() {.
	 */
	public void startJsFunction(String as_func_name) {
		if (isGenerateCallFuncScript()) {
			output.append( this.funcPrefix ).append( as_func_name ).append( "();\n" );
		}

		// Only the outermost function saves the top-level buffer; calls made from nested functions
		// land in the enclosing function's body.
		if (functionOutputList.isEmpty()) {
			this.originalOutput = output;
		}

		output = new StringBuilder();
		functionOutputList.add( output );
		this.funcScriptLevelList.add( this.funcScriptLevel );
		this.funcScriptLevel = 0;
		generatedFunctions.add( this.funcPrefix + as_func_name );

		createFunctionDefHeader( output, as_func_name );
	}

	private void createFunctionDefHeader(StringBuilder a_output, String as_func_name) {
		a_output.append( "function " ).append( this.funcPrefix ).append( as_func_name ).append( "() {\n" );
	}

	/**
	 * Looks for the exact header text in pending definitions and open bodies only. Once
	 * updateJSFunction has moved the definitions into output, this returns false for them.
	 */
	public boolean containFunctionDefinition(String as_func_name) {
		StringBuilder l_func_call = new StringBuilder();
		createFunctionDefHeader( l_func_call, as_func_name );
		String ls_func_mark = l_func_call.toString();

		if (functionBuffer.indexOf( ls_func_mark ) >= 0) {
			return true;
		}

		for (StringBuilder l_buffer : functionOutputList) {
			if (l_buffer.indexOf( ls_func_mark ) >= 0) {
				return true;
			}
		}
		return false;
	}

	public void setFuncPrefix(String as_prefix) {
		this.funcPrefix = as_prefix;
	}

	public String getFuncPrefix() {
		return this.funcPrefix;
	}

	/**
	 * No-op when no function is open. A nested function is closed before its parent, so its
	 * definition is placed ahead of the parent's in functionBuffer.
	 */
	public void endLastJsFunction() throws DSEInvalidArgumentException {
		if (!functionOutputList.isEmpty()) {
			functionBuffer.append( output ).append( "}\n" );

			functionOutputList.removeLast();
			if (functionOutputList.isEmpty()) {
				output = originalOutput;
			} else {
				output = functionOutputList.getLast();
			}

			// Restores the enclosing function's block depth that was saved when this function
			// started.
			this.funcScriptLevel = this.funcScriptLevelList.removeLast();
			postAppendScript();
		}
	}

	/**
	 * The first mark wins; later calls are ignored until updateJSFunction or reset sets the point
	 * back to -1.
	 */
	public void markFunctionAppendPoint() {
		if (this.functionAppendPoint < 0) {
			this.functionAppendPoint = output.length();
		}
	}

	/**
	 * Inserts every pending definition at the marked offset, or at the start of the script when
	 * none was marked, then clears the mark.
	 */
	public void updateJSFunction() throws DSEInvalidArgumentException {
		if (functionBuffer.length() > 0) {
			output.insert( Math.max( functionAppendPoint, 0 ), functionBuffer );
			functionBuffer = new StringBuilder();
			functionAppendPoint = -1;
			postAppendScript();
		}
	}

	public int getScriptLevel() {
		return this.scriptLevel;
	}

	public int getFuncScriptLevel() {
		return this.funcScriptLevel;
	}

	public IJavaScriptEngine getJsEngine() {
		return this.engine;
	}

	public String getJsEngineId() {
		return this.engineId;
	}

	public void logJsException(String as_exception) {
		FunctionalErrorTraceHelper.expressionMappingFailed( new ScriptException( as_exception ), as_exception );
	}

	public boolean isGenerateCallFuncScript() {
		return generateCallFuncScript;
	}

	public void setGenerateCallFuncScript(boolean generateCallFuncScripte) {
		this.generateCallFuncScript = generateCallFuncScripte;
	}

	public boolean isGeneratedFunction(String as_function) {
		return generatedFunctions.contains( as_function );
	}

	/**
	 * Returns 0 when the element at the path is not an IndexedCollection; a missing path surfaces
	 * as the exception from getElementAt.
	 */
	public int getTableSize(String as_path, boolean ab_from_input) throws DSEObjectNotFoundException {
		Context l_ctx = ab_from_input ? inputContext : outputContext;
		Object l_obj = l_ctx.getElementAt( as_path );

		if (l_obj instanceof IndexedCollection) {
			return GlobalFunctions.tableSize( (IndexedCollection) l_obj );
		}

		return 0;
	}

	/**
	 * Overwrites the target of the shared MapParams, so later calls with the same index start from
	 * the last resolved path.
	 */
	public void postExpressionMapping(int paramIdx, Object value, String as_target_path)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		MapParams l_params = getParamList().get( paramIdx );
		l_params.to = as_target_path;
		postExpressionMapping( paramIdx, value );
	}

	public void postExpressionMapping_Long(int paramIdx, Long value, String as_target_path)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		this.postExpressionMapping( paramIdx, value, as_target_path );
	}

	public void postExpressionMapping_Integer(int paramIdx, Integer value, String as_target_path)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		this.postExpressionMapping( paramIdx, value, as_target_path );
	}

	public void postExpressionMapping_Short(int paramIdx, Short value, String as_target_path)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		this.postExpressionMapping( paramIdx, value, as_target_path );
	}

	public void postExpressionMapping_Float(int paramIdx, Float value, String as_target_path)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		this.postExpressionMapping( paramIdx, value, as_target_path );
	}

	/**
	 *
	 * Get Context value based on path and context tag.
	 *
	 * @param as_path
	 *            the context path
	 * @param as_where
	 *            in or out
	 * @return relative object
	 * @throws DSEObjectNotFoundException
	 */
	public Object getContextValue(String as_path, String as_where) throws DSEObjectNotFoundException {
		if (logger.doDebug()) {
			logger.info( String.format( "getContextValue() -> from: %s, Path: %s",
					"in".equals( as_where ) ? "Input Context" : "Output Context", as_path ) );
		}
		// Wildcard paths are always read from the input context, whatever as_where says. Values
		// come back as strings, and null entries stay null. For example, accts.*.bal over two
		// entries holding 10 and 20 gives ["10","20"].
		if (as_path.contains( ".*" )) {
			List<Object> result = new ArrayList<Object>();
			iterateWildcardValue( as_path, result );
			String[] array = new String[result.size()];
			for (int i = 0; i < array.length; i++) {
                array[i] = result.get(i) == null ? null : result.get(i).toString();
			}
			return array;			
		}

		Context l_context = "in".equals( as_where ) ? inputContext : outputContext;
		DataElement l_element = l_context.tryGetElementAt( as_path );

        if (logger.doDebug()) {
            logger.info( String.format( "getContextValue() -> value: %s; type: %s", l_element,
                    null != l_element ? l_element.getClass() : null ) );
        }

		// A field yields its value, a collection or other element is returned as it is, and a
		// missing path throws.
		if (l_element instanceof DataField) {
			return ((DataField) l_element).getValue();
		} else if (null == l_element) {
			throw new DSEObjectNotFoundException( "Element not exist" );
		}

		return l_element;
	}
	
	/**
	 * Expands the first .* into every index of that collection and recurses on the rest. For
	 * example, with a of size 2, a.*.b.*.c becomes a.0.b.*.c and a.1.b.*.c, which are then
	 * expanded in turn. A prefix that is not a collection adds nothing.
	 */
	private void iterateWildcardValue(String key, List<Object> result){
		int index = key.indexOf( ".*" );
		if (index>0){
			String iCollPath = key.substring( 0, index );
			DataElement de = this.inputContext.tryGetElementAt( iCollPath );
			if ( de instanceof IndexedCollection ){
				int size = ((IndexedCollection)de).size();
				for (int i = 0; i < size; i++) {
					iterateWildcardValue(  iCollPath+'.'+i + key.substring( index+".*".length() ), result);
				}
			}
		} else {
			result.add(this.inputContext.tryGetValueAt( key ));
		}
	}

	/**
	 *
	 * Initialize target IndexedCollection.
	 *
	 * @param as_source_path
	 *            the path of source indexed collection
	 * @param as_target_path
	 *            the path of target indexed collection
	 * @param a_append_opt
	 *            T-Table Append,F Table Reset
	 * @return WHICH INDEX CAN START ADDING TO LIST
	 * @throws DSEObjectNotFoundException
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInvalidRequestException
	 */
	public int initializeTargetElement(String as_source_path, String as_target_path, char a_append_opt)
			throws DSEObjectNotFoundException, DSEInvalidArgumentException, DSEInvalidRequestException {

		// Grows the output collection so it holds an entry for every source entry, starting at the
		// returned index. 'F' empties the target first, 'T' starts after the existing entries, and
		// any other option overwrites from 0. Example: target size 3, source size 2 and 'T' give
		// start index 3 and final size 5. With another option, no entries are added and 0 is
		// returned.
		if (logger.doDebug()) {
			logger.info( String.format( "initializeTargetElement. Source: %s; Target: %s, " + "Append Option: %c",
					as_source_path, as_target_path, a_append_opt ) );
		}

		int li_start_index = 0;
        DataElement l_source = inputContext.getElementAt( as_source_path );
        DataElement l_target = outputContext.getElementAt( as_target_path );

		if (l_target instanceof IndexedCollection && l_source instanceof IndexedCollection)
		{
			IndexedCollection l_from = (IndexedCollection) l_source;
			IndexedCollection l_to = (IndexedCollection) l_target;
			switch (a_append_opt) {
			case 'F':
				((IndexedCollection) l_target).removeAll();
				break;
			case 'T':
				li_start_index = ((IndexedCollection) l_target).size();
				break;
			default:
				break;
			}

			int li_index = li_start_index;
			for (int i = 0; i < l_from.size(); i++) {
				try {
					DataElement target = null;
					// Creates an entry only past the current end; entries that already exist are
					// reused.
					if (li_index >= l_to.size()) {
						// Without a sub-tag or a descriptor, the target cannot shape new entries
						// itself, so the source collection's element template is used.
						if(l_to.getSubTag() == null){
							if(l_to.getDescriptor() != null){
								target = l_to.createElement(true);
							} else {
								target = l_from.createElement( true );
							}
						} else {
							target = l_to.createElement(true);
						}
						// When no element can be created, the source element at position i is
						// added instead.
						if(target == null) {
							l_to.addElement(l_from.getElementAt(i));
						}else {
							l_to.addElement(target);
						}
						
					}
				} catch (DSEObjectNotFoundException e) {
					throw new DSEInvalidArgumentException( "Error when retreive data from IndexedCollection [" +
							l_from.getName() + "] or [" + l_to.getName() + "].", e );
				}
				li_index++;
			}

			if (logger.doDebug()) {
				logger.info( String.format( "initializeTargetElement -- After: Source Size: %d; Target Size: %s; " + "Start Index: %d",
						l_from.size(), l_to.size(), li_start_index ) );
			}
		}
		return li_start_index;
	}

	/**
	 * Reads the resource relative to this class's package in chunks while bytes are reported
	 * available, and decodes each chunk with the platform default charset.
	 */
	protected static String loadTemplate(String as_class_path) throws IOException {
		byte[] l_buffer = new byte[1024];
		StringBuilder l_output = new StringBuilder();
		InputStream l_resource = MapperContext.class.getResourceAsStream( as_class_path );
		int li_available;
		while ((li_available = l_resource.available()) > 0) {
			int li_size = l_resource.read( l_buffer, 0, Math.min( li_available, l_buffer.length ) );
			l_output.append( new String( l_buffer, 0, li_size ) );
		}

		return l_output.toString();
	}

	/**
	 * A marker at position 0 does not count, so a path must have a prefix before $* or .* to be
	 * treated as wildcard.
	 */
	protected boolean isWildcardPath(String as_path) {
		return as_path.indexOf( "$*" ) > 0 || as_path.indexOf( ".*" ) > 0;
	}

	/**
	 * Replaces every list reference in the prepared expression with a run-time context lookup. The
	 * two-step marker replacement turns .*. into $_$$_$ and a trailing .* into $_$$. For example,
	 * prepared text acc.*.bal + 1 gives the token acc$_$$_$bal, which maps back to the path
	 * acc.*.bal. With ab_for_expression true, the result is
	 * dse_func_getContextValue_V2('acc.*.bal', 'in') + 1.
	 */
	public String prepareListInExpression(String expression, boolean ab_for_expression) throws DSEInvalidArgumentException {
		String ls_expression = prepareExpression( expression );
		if (ls_expression.indexOf( ".*" ) >= 0) {
			ls_expression = ls_expression.replaceAll( "[.][*][.]", "\\$_\\$\\$_\\$" ).replaceAll( "[.][*]", "\\$_\\$\\$" );
		}

		String[] l_words = ls_expression.split( SEPERATOR );

		for (String ls_item : l_words) {
			ls_item = ls_item.trim();
			if (ls_item.indexOf( "$" ) >= 0) {
				// Each $ is bracketed so the token matches literally. The lenient template is used
				// only when errors are ignored and the text is not for an expression mapping.
				ls_expression = ls_expression.replaceFirst( ls_item.replaceAll( "[$]", "[\\$]" ), String.format(
						ignoreException && !ab_for_expression ? TEMP_GET_CTX_VALUE : TEMP_GET_CTX_VALUE_V2,
						ls_item.replaceAll( "_[$][$]_", "*" ).replaceAll( "_[$][$]", "*" ).replaceAll( "[$]", "." ), "in" ) );
			}
		}

		return ls_expression;
	}

	/**
	 * A null fromExpression falls back to the tag's from attribute. The parameter is registered
	 * once, and its index is embedded in a postSimpleMapping_4List call.
	 */
	public void generateJS_SimpleMapping_4List(int ai_deep, MapParams params) throws DSEInvalidArgumentException {

		int li_idx = paramList.indexOf( params );

		if (li_idx < 0) {
			paramList.add( params );
			li_idx = paramList.size() - 1;
		}

		String ls_source_path = String.valueOf(
			null == params.fromExpression ? params.mapTag.getAttrValue( "from" ) : params.fromExpression );

		String ls_target_path = String.valueOf( params.mapTag.getAttrValue( "to" ) );
		beforeAppendMappingScript( params );

		output.append( String.format( TEMPL_SIMPLE_MAPPING_SCRIPT, ls_source_path, ls_target_path, params.append,
				li_idx ) );

		postAppendScript();
	}

	/**
	 * Returns the list paths that the engine marked with $_$$_ in the prepared expression, in
	 * dotted form; for example, a$_$$_$b gives a.*.b.
	 */
	public List<String> parseListElementsInExpression(String as_expression) throws DSEInvalidArgumentException {

		ArrayList<String> l_result = new ArrayList<String>();
		String[] l_words = prepareExpression( as_expression ).split( SEPERATOR );

		for (String ls_item : l_words) {
			if (ls_item.indexOf( "$_$$_" ) >= 0) {
				l_result.add( ls_item.replaceAll( "_[$][$]_", "*" ).replaceAll( "[$]", "." ) );
			}
		}

		return l_result;
	}

	/**
	 * Trim path to meet list deeps requirement.
	 *
	 * @param as_path
	 *            the path need to trimed.
	 * @param ai_deep
	 *            the defined deeps
	 * @return trimmed path.
	 */
	public String trimPathToList(String as_path, int ai_deep) {
		int i = 0;
		for (int li_index = 0; (li_index = as_path.indexOf( ".*", li_index )) >= 0; li_index += 2) {
			if (i++ == ai_deep) {
				return as_path.substring( 0, li_index );
			}
		}

		return as_path;
	}

	/**
	 * The template receives the loop variable, the source list path, the target path trimmed to
	 * ai_deep-1 wildcards, the append option, ai_deep-1 and the handler name. It raises the loop
	 * level afterwards, so each loop needs a matching decreaseLoopLevel.
	 */
	public void generateLoopScript(int ai_deep, MapParams params) throws DSEInvalidArgumentException {
		String ls_from_exp = "";
		List<String> l_exp_list = parseListElementsInExpression( params.fromExpression );
		if (l_exp_list.size() > 0) {
			ls_from_exp = trimPathToList( l_exp_list.get( 0 ), ai_deep - 1 );
		}

		output.append( String.format( TEMPL_LOOP_SCRIPT, generateLoopParamName( ai_deep ), ls_from_exp,
				trimPathToList( params.to, ai_deep - 1 ), params.append, ai_deep - 1, MAPPING_HANDLER ) );

		postAppendScript();
		increaseLoopLevel();
	}

	/**
	 * Depth-1 loops use numbered index names; deeper loops use a letter from the loop level, so
	 * level 1 gives dse_a and level 2 gives dse_b.
	 */
	protected String generateLoopParamName(int ai_deep) {
		int li_loop_level = getLoopLevel();
		if (1 == ai_deep) {
			return "dse_index_" + li_loop_level;
		} else {
			return "dse_" + String.valueOf( (char) (96 + li_loop_level) );
		}
	}

	/**
	 * The script passes concrete resolved paths, which replace the stored from/to before the
	 * mapping runs.
	 */
	public void postSimpleMapping_4List(String as_source, String as_target, int paramIdx) throws DSEInvalidArgumentException,
			DSEInvalidRequestException {

		MapParams l_param = paramList.get( paramIdx );
		try {
			l_param.from = as_source;
			l_param.to = as_target;

			if (logger.doDebug()) {
				logger.info( String.format( "postSimpleMapping_4List() -> from: %s; to: %s; Append Option: '%c'", as_source,
						as_target, l_param.append ) );
			}

			prepareOutputContext( l_param );
			mappingActionProvider.mapContents_Simple( inputContext, outputContext, l_param );
		} catch (Throwable th) {
			processMappingError( th, l_param );
		}
	}

	/**
	 * When the target entry is missing, the method finds the collection that directly holds it and
	 * appends new elements until the path resolves. Example: defined to r.*.s.*.v and active
	 * r.1.s.3.v. Trimming gives r.*.s, whose three segments, taken from the active path, give
	 * r.1.s. If r.1.s holds 2 entries, entries 2 and 3 are added.
	 */
	protected void prepareOutputContext(MapParams a_map_parameter) throws DSEInvalidRequestException {
		Context l_output_ctx = getOutputContext();
		DataElement l_target = l_output_ctx.tryGetElementAt( a_map_parameter.to );

		if (null == l_target) {
			Object l_org_to = a_map_parameter.mapTag.getAttrValue( "to" );

			if (l_org_to instanceof String) {
				// Element not exists
				if (logger.doDebug()) {
					logger.info( String.format( "postExpressionMapping() -> %s not exist, create new one", a_map_parameter.to ) );
				}

				String ls_to = trimPathToList( (String) l_org_to, calculatePathDeeps( (String) l_org_to ) );
				if (ls_to.indexOf( ".*" ) >= 0) {
					String[] l_active_path = a_map_parameter.to.split( "[.]" );
					String[] l_defined_path = ls_to.split( "[.]" );
					ls_to = "";

					for (int i = 0; i < l_defined_path.length; i++) {
						ls_to += (i > 0 ? "." : "") + l_active_path[i];
					}
				}

				l_target = l_output_ctx.tryGetElementAt( ls_to );
				if (l_target instanceof IndexedCollection) {
					DataElement l_element;
					do {
						l_element = ((IndexedCollection) l_target).createElement( true );
						((IndexedCollection) l_target).addElement( l_element );
					} while (null == l_output_ctx.tryGetElementAt( a_map_parameter.to ));
				}
			}
		}
	}

	/**
	 * Closes a block that was opened with increaseScriptLevel and may then flush, since one fewer
	 * construct is open.
	 */
	public void endScriptBlock() throws DSEInvalidArgumentException {
		output.append( "}\n" );
		decreaseScriptLevel();
		postAppendScript();
	}

	protected void beforeAppendMappingScript(MapParams a_map_params) throws DSEInvalidArgumentException {
	}

	/**
	 * Counts .* occurrences minus one, so a.b gives -1 and a.*.b gives 0; trimPathToList with this
	 * value cuts before the last wildcard.
	 */
	public int calculatePathDeeps(String as_path) {
		int li_count = 0;
		int li_start_index = 0;

		while ((li_start_index = as_path.indexOf( ".*", li_start_index )) >= 0) {
			li_count += 1;
			li_start_index += 2;
		}

		return li_count - 1;
	}

	/**
	 * Decides whether a mapping failure stops the run. When errors are ignored, it only logs,
	 * naming the mapping tag and both contexts. Otherwise it rethrows the two declared types
	 * unchanged and wraps anything else in DSEInvalidRequestException.
	 */
	protected void processMappingError(Throwable a_error, MapParams a_param)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		if (ignoreMappingException()) {
			if (logger.doError()) {
				logger.error( "Error when process mapping: [" + a_param.mapTag.toString() + "] from context [" +
						this.inputContext.getName() + "] to [" + this.outputContext.getName() + "]:", a_error );
			}
		} else {
			if (a_error instanceof DSEInvalidArgumentException) {
				throw (DSEInvalidArgumentException) a_error;
			} else if (a_error instanceof DSEInvalidRequestException) {
				throw (DSEInvalidRequestException) a_error;
			} else {
				throw new DSEInvalidRequestException( a_error );
			}
		}
	}

	/**
	 * Uses the same condition as writeCatchStatement, and both inputs are fixed after
	 * construction, so try and catch are always written in pairs.
	 */
	public void writeTryStatement() {
		if (ignoreMappingException() && getJsEngine().isSupportTryCatchStatement()) {
			getOutput().append( CATCH_START_TEMPL );
		}
	}

	public void writeCatchStatement() {
		if (ignoreMappingException() && getJsEngine().isSupportTryCatchStatement()) {
			getOutput().append( CATCH_END_TEMPL );
		}
	}

	public void increaseLoopLevel() {
		loopLevel++;
	}

	/**
	 * Decrease loop level, add assignment statement to restore the upper level array path index.
	 */
	public void decreaseLoopLevel() {
		// On leaving a nested loop, emits script that restores the outer loop's index. For
		// example, going from level 2 to 1 writes var dse_index = dse_path_index[0] =
		// dse_index_0;.
		loopLevel--;

		if (loopLevel > 0) {
			getOutput().append( "var dse_index = dse_path_index[" ).append( loopLevel - 1 ).append( "] = dse_index_" )
					.append( loopLevel - 1 ).append( ";\n" );
		}
	}

	public int getLoopLevel() {
		return loopLevel;
	}
}
