package com.ibm.btt.utils;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.mapper.MapperContext;
import com.ibm.btt.base.mapper.engine.IJavaScriptEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

/**
 * Class evaluates the expressions used in the mapping rules.
 *
 */
public class ExpressionEval {

  public static final String COPYRIGHT =
      "ACME(R) Multichannel Bank Transformation Toolkit "
          + "Source Materials "
          + "Copyright(C) 2011 - 2017 Acme Corp. - All Rights Reserved "
          + "Highly Confidential Material - All Rights Reserved "
          + "THE INFORMATION CONTAINED HEREIN " + "CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. "
          + "ALL RIGHTS RESERVED. "
          + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
          + "WITHOUT WRITTEN PERMISSION OF ACME CORP. " + "555-555-0100 ";

  /**
   * One engine shared by every instance and thread; each call passes its own Bindings, so per-call
   * variables do not live in the engine's global scope.
   */
  private static ScriptEngine jsEngine =
      new ScriptEngineManager().getEngineByName("javascript");

  /**
   * Exposes context data to the script as variables: a script name such as "a$b$c" is looked up as
   * the context path "a.b.c".
   */
  private class ContextBindings extends SimpleBindings {

    private Context ctx;

    public ContextBindings(Context context) {
      this.ctx = context;
    }

    @Override
    public boolean containsKey(Object key) {
      // Variables put explicitly into the bindings win over context lookups.
      if (super.containsKey(key))
        return true;
      else {
        // handle the context root data key.
        if (key.equals(DSE_CONTEXT_ROOTDATA))
          return true;

        // Resolve to expected DataElement parameters in
        // the context object.
        String string = key.toString();

        // Turn the escaped wildcard template back into a context path,
        // using index 0 in place of the wildcard.
        string = string.replace("$_$$_", "$*");
        // For the existence check only the first occurrence (index 0) of a wildcard is probed, so
        // an empty indexed collection reports the name as absent.
        string = string.replace("$*", "$0");
        string = string.replace('$', '.');

        return ctx.tryGetElementAt(string) != null;
      }
    }

    @Override
    public Object get(Object key) {
      // The context value takes priority over a plain binding of the same key; the binding is only
      // used when the context yields null.
      Object ret = this.getValue(key.toString());
      if (ret == null) {
        ret = super.get(key);
      }
      return ret;
    }

    private Object getValue(String key) {
      // Handle the context root data variable.
      if (key.equals(DSE_CONTEXT_ROOTDATA)) {
        try {
          return ctx.getKeyedCollection();
        } catch (DSEInvalidRequestException e) {
          // Ignored; falls back to the regular lookup.
        }
      }

      // Resolve to expected DataElement parameters in
      // the context object.
      key = key.replace("$_$$_", "$*");
      // Unlike containsKey, "$*" is kept as ".*" here so the wildcard can be expanded over every
      // index.
      key = key.replace('$', '.');

      // A wildcard always yields a String[] (elements via toString, nulls kept), even for one or
      // zero matches.
      if (key.contains(".*")) {
        // For wildcard, return always a string array.
        List<Object> result = new ArrayList<Object>();
        iterateWildcardValue(key, result);
        String[] array = new String[result.size()];
        for (int i = 0; i < array.length; i++) {
          array[i] = result.get(i) == null ? null : result.get(i).toString();
        }
        return array;
      } else {
        DataElement element = ctx.tryGetElementAt(key);
        // Collections are returned as the element itself, fields as their value, anything else as
        // null so get falls back to the bindings.
        if (element instanceof DataCollection) {
          return element;
        } else if (element instanceof DataField) {
          return ((DataField) element).getValue();
        } else {
          return null;
        }
      }
    }

    /**
     * Expands each ".*" in turn: "list.*.amt" on a three-item collection recurses into
     * "list.0.amt", "list.1.amt", "list.2.amt".
     */
    private void iterateWildcardValue(String key, List<Object> result) {
      int index = key.indexOf(".*");
      // A path that is not an indexed collection adds nothing, and a leading ".*" (index 0) is
      // looked up literally.
      if (index > 0) {
        String iCollPath = key.substring(0, index);
        DataElement de = ctx.tryGetElementAt(iCollPath);
        if (de instanceof IndexedCollection) {
          int size = ((IndexedCollection) de).size();
          for (int i = 0; i < size; i++)
            iterateWildcardValue(
                iCollPath + '.' + i + key.substring(index + ".*".length()),
                result);
        }
      } else {
        Object obj = ctx.tryGetValueAt(key);
        result.add(obj);
      }
    }
  }

  public static final String DSE_CONTEXT_ROOTDATA = "dse_contextRootData";

  public static final String DSE_CONTEXT = "dse_context";
  
  /**
   * Evaluates and returns the value resulted from the specified Expression.
   *
   * @param expression a String representing the expression to evaluates
   * @param ctx the context
   * @return the value of the executed expression.
   * @throws DSEInvalidArgumentException if an expression error is triggered
   */
  public Object eval(String expression, Context ctx)
      throws DSEInvalidArgumentException {
    Object eval = null;
    // Fresh bindings per call, so values from one evaluation never leak into the next.
    Bindings bdgs = new ContextBindings(ctx);

    // Order matters: conditions are expanded first, then global functions are resolved, then
    // wildcards escaped, since "$*" is not a valid script identifier.
    expression = ExpressionUtils.parseExpression(expression);
    expression = replaceFunctions(expression);

    // Escape wildcards into the template that ContextBindings resolves
    // back to context paths.
    expression = expression.replace("$*", "$_$$_");
    try {

      // Script errors are traced with the rewritten expression, which is also the text placed in
      // the thrown exception.
      eval = jsEngine.eval(expression, bdgs);
      eval = evaluatePrecision(eval);

      return eval;
    } catch (ScriptException e) {
      FunctionalErrorTraceHelper.expressionMappingFailed(e, expression);
      throw new DSEInvalidArgumentException(
          "Script Exception from ExpressionEval " + expression, e);
    }
  }

  /**
   * Evaluates and returns the value resulted from the specified Expression.
   *
   * @param expression a String representing the expression to evaluates
   * @param ctx the context
   * @param a_mapper_ctx the mapper context providing the JavaScript engine
   * @return the value of the executed expression.
   * @throws DSEInvalidArgumentException if an expression error is triggered
   */
  public Object eval(String expression, Context ctx, MapperContext a_mapper_ctx)
      throws DSEInvalidArgumentException {
    // Any failure, including a null mapper context or engine, is rethrown as
    // DSEInvalidArgumentException.
    try {
      IJavaScriptEngine l_engine = a_mapper_ctx.getJsEngine();
      // Prepare Java script.
      HashMap<String, Object> l_ctx_data = new HashMap<String, Object>();
      expression = l_engine.preparaJavaScript(expression, l_ctx_data);
      // Execute Java script.
      Object l_result = l_engine.eval(expression, ctx, a_mapper_ctx, l_ctx_data);
      // Precision check.
      return evaluatePrecision(l_result);
    }
    catch (Exception ex) {
      throw new DSEInvalidArgumentException(ex);
    }
  }

  /**
   * Rewrites "functs_name." into "Packages.<class>." using the class configured under
   * "globalFunctions.name"; an unconfigured name is inserted as "null".
   */
  private String replaceFunctions(
      String expression) {
    int index_point;
    int index = -1;
    for (index = expression.indexOf("functs_"); index != -1; index = expression
        .indexOf("functs_", index_point)) {
      // Requires a '.' after each "functs_" marker; a marker with no later '.' makes substring
      // throw.
      index_point = expression.indexOf(".", index + 1);
      String name = expression.substring(index + "functs_".length(),
          index_point);
      String class_fnc = (String) Settings.getSettings()
          .tryGetValueAt("globalFunctions." + name);
      String expression_ = expression.substring(0, index) + "Packages."
          + class_fnc + expression.substring(index_point);
      expression = expression_;
    }
    return expression;
  }

  /**
   * @param value the value to evaluate.
   * @return value after precision intervention.
   */
  public Object evaluatePrecision(Object value) {
    return GlobalFunctions.precision(value);
  }
}
