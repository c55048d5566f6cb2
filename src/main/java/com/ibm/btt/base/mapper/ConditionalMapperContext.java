/*
 * Generates and supports the JavaScript that MapperContext runs for conditional mapping
 * expressions. At generation time onConditionalValue, generateLoopScript,
 * generatePreAppendIdxScript and beforeAppendMappingScript write script text that calls functions
 * on dse_fmt, including calculateValue and doMap, which match public methods here. doMap passes
 * values through a private scratch context (tempContext) laid out as fromList.0.fromField, so that
 * MapperContext's mapContents can copy them. initializeTargetElement uses clearedList, which lives
 * as long as the instance, so that an Append-False target list is emptied only once.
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
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocalContextImpl;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;

import java.util.HashSet;
import java.util.List;

/**
 * MapperContext used only for conditional mapping expressions.
 * Contains the methods to calculate condition expressions and generate the map script.
 * 
 */
public class ConditionalMapperContext extends MapperContext
{
   public static final String COPYRIGHT         
   = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials " +
      "Copyright(C) 2015 - 2017 ACME Corp. - All Rights Reserved " +
      "Highly Confidential Material - All Rights Reserved THE INFORMATION " +
      "CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP, " +
       "INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, " +
       "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP, INC. " +
        "555-555-0100 ";
   
   /**
    * Scratch context built by the constructor and reused by every doMap call; fromList is emptied
    * and refilled on each call.
    */
   private Context tempContext = null;
   /**
    * The single record, holding the fromField field, that doMap puts back into fromList before
    * mapping a plain value.
    */
   private KeyedCollection scratchRecord = null;
   /**
    * Current index that sets the script function prefix; updateDseIndex is the only method that
    * writes it.
    */
   private int dseIndex = 0;
   
   public ConditionalMapperContext(IMappingActionProvider mappingActionProvider,
         String as_engine_id,
         Context inputContext,
         Context outputContext,
         boolean ab_ignore_exception) throws DSEInvalidArgumentException
   {
      super(mappingActionProvider, as_engine_id, inputContext, outputContext, ab_ignore_exception);
      
      // Builds the structure IndexedCollection fromList -> KeyedCollection -> DataField fromField,
      // so the paths fromList.0.fromField and fromList.*.fromField resolve in doMap.
      tempContext = new LocalContextImpl();
      IndexedCollection l_tmp_icoll = new IndexedCollection();
      l_tmp_icoll.setName("fromList");
      KeyedCollection l_tmp_kcoll = new KeyedCollection();
      scratchRecord = l_tmp_kcoll;
      DataField l_data_field = new DataField();
      l_data_field.setName("fromField");
      l_tmp_kcoll.addElement(l_data_field);
      l_tmp_icoll.addElement(l_tmp_kcoll);
      
      try
      {
         // A DSEInvalidRequestException from this add is swallowed, so construction goes on
         // without the scratch list.
         tempContext.addElement(l_tmp_icoll);
      }
      catch (DSEInvalidRequestException e) {}
      
      // Starts with index 0, so the function prefix is dse_f_0_.
      updateDseIndex(0);
   }
   
   public void onConditionalValue(String fromOrg, String from, String as_to_expression, String as_append)
         throws DSEInvalidArgumentException
   {
      from = prepareExpression(from);
      String tmpfrom = from.trim();
      // A trailing $* is removed from the expression that the script evaluates. For example, a$b$*
      // becomes a$b, while from keeps its original form.
      if (tmpfrom.endsWith("$*"))
      {
         tmpfrom = tmpfrom.substring(0, tmpfrom.lastIndexOf("$*"));
      }
      if ("false".equals(as_append))
      {
         //Append is false: clear the target list when ".*" is included in the target path
         int toIndex = as_to_expression.indexOf(".*");
         // When append is the string "false" and the target holds ".*", the list before it is
         // emptied now, while the script is generated. For example, out.list.*.name clears
         // out.list.
         if (toIndex >= 0)
         {
            String to = as_to_expression.substring(0, toIndex);
            DataElement dataElement = getOutputContext().tryGetElementAt(to);
            // A missing element or a non-list element stops generation with the element's class
            // name in the message.
            if (!(dataElement instanceof IndexedCollection))
            {
               throw new DSEInvalidArgumentException("Error when retrieve IndexedCollection ["+to+"] from context ["+getOutputContext().getName()+"]: "
                     + (null == dataElement ? "data element can not be found." : "data type is not IndexedCollection but "
                     + dataElement.getClass().getSimpleName()) + ".");
            }
            ((IndexedCollection)dataElement).removeAll();
         }
      }
      // Emits dse_fmt.doMap(dse_fmt.calculateValue('fromOrg', 'from', (tmpfrom)), 'to');. tmpfrom
      // is inserted unquoted, so the script evaluates it, while the other three arguments go
      // through prepareJSString.
      getOutput()
         .append("dse_fmt.doMap(")
         .append("dse_fmt.calculateValue(")
         .append(prepareJSString(fromOrg)).append(", ")
         .append(prepareJSString(from)).append(", ").append("(").append(tmpfrom).append(")), ")
         .append(prepareJSString(as_to_expression)).append(");\n");
      postAppendScript();
   }
   
   /**
    * Returns the script-computed fromValue when from is set and fromOrg has no "functs_".
    * Otherwise it looks up from in the input context and returns a DataField's value, or the
    * element itself. In the functs_ case fromValue is the last fallback. Example: from in.acct
    * with fromValue null, where in.acct is a DataField, returns that field's value.
    */
   public Object calculateValue(String fromOrg, String from, Object fromValue)
   {
      Object aValue = null;
      Object fromObject = fromValue;
      
      String fromDot = fromOrg.replace('$', '.');
      if ((from != null) && (fromOrg.indexOf("functs_") < 0))
      {
         try
         {
            if (fromObject == null)
            {
               fromObject = getInputContext().tryGetElementAt(from);
            }
            // Stored only after the lookup, so if tryGetElementAt throws, aValue stays null and
            // the lookup branch below runs.
            aValue = fromValue;
         }
         catch (Exception e) {}
         if (fromObject == null && aValue instanceof DataElement)
         {
            fromObject = aValue;
         }
      }
      if (aValue == null)
      {
         if (fromDot.endsWith(".*"))
         {
            fromDot = fromDot.substring(0, fromDot.lastIndexOf(".*"));
            fromObject = getInputContext().tryGetElementAt(fromDot);
         }
         
         aValue = getInputContext().tryGetElementAt(from);
         if (fromObject == null)
         {
            fromObject = aValue;
         }
         // A DataField is replaced by its value, while collections are returned as elements.
         if ((aValue instanceof DataField))
         {
            aValue = getInputContext().tryGetValueAt(from);
         }
      }
      if ((aValue == null) && (from != null) && (fromOrg.indexOf("functs_") >= 0)) {
         aValue = fromValue;
      }
      return aValue;
   }
   
   public void doMap(Object fromValue, String toExpression) throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEObjectNotFoundException
   {
      Object targetObject = getOutputContext().tryGetElementAt(toExpression);
      // A direct mapElement copy happens only when the target is not a wildcard and both sides are
      // DataElements; every other case goes through mapContents with the scratch context.
      if (!toExpression.endsWith(".*") && (targetObject instanceof DataElement) && (fromValue instanceof DataElement))
      {
         getMappingActionProvider().mapElement((DataElement)fromValue, (DataElement)targetObject, null);
      }
      else
      {
         Tag element = new Tag();
         if (toExpression.endsWith(".*"))
         {
            // For a wildcard target, fromValue itself becomes the single list entry, so it must be
            // a DataElement or the cast throws ClassCastException.
            element.setAttrValue("from", "fromList.*");
            Vector l_list = (Vector) tempContext.tryGetValueAt("fromList");
            l_list.removeAllElements();
            l_list.addElement((DataElement)fromValue);
         }
         else
         {
            // fromList is emptied on every call, so only the current value is mapped. The shared
            // scratchRecord is put back and its fromField is set to fromValue.
            Vector l_list = (Vector) tempContext.tryGetValueAt("fromList");
            l_list.removeAllElements();
            l_list.addElement(scratchRecord);
            tempContext.setValueAt("fromList.0.fromField", fromValue);
            element.setAttrValue("from", "fromList.*.fromField");
         }
         // The tag always asks for append. Emptying an Append-False list is handled by
         // onConditionalValue and initializeTargetElement.
         element.setAttrValue("append", "true");
         element.setAttrValue("to", toExpression);
         
         getMappingActionProvider().mapContents(tempContext, getOutputContext(), new MapParams(element), null);
      }
   }
   
   public void generatePreAppendIdxScript(boolean ab_reset, String as_tareget_path)
   {
      // Emits dse_fmt.updatePreAppendIdx(reset, path), with the path quoted by prepareJSString
      // when it is given.
      getOutput().append("dse_fmt.updatePreAppendIdx(")
         .append(ab_reset).append(",")
         .append(null == as_tareget_path ? null : prepareJSString(as_tareget_path))
         .append(");\n");
   }

   public void updateDseIndex(int ai_index)
   {
      this.dseIndex = ai_index;
      // For example, index 3 gives the function prefix dse_f_3_.
      this.setFuncPrefix("dse_f_" + dseIndex + "_");
   }

   @Override
   protected String beforeExecuteScript(String as_script)
   {
      // The endsWith test stops the catch clause from being appended twice when the same script is
      // prepared again.
      if (this.ignoreMappingException() &&
            this.getJsEngine().isSupportTryCatchStatement() &&
            !as_script.endsWith("} catch (e) {dse_fmt.logJsException(e);}\n"))
      {
         as_script += ("} catch (e) {dse_fmt.logJsException(e);}\n");
      }
      return super.beforeExecuteScript(as_script);
   }
   
   @Override
   protected void afterExecuteScript()
   {
      // Runs writeTryStatement after each script execution; beforeExecuteScript adds the catch
      // clause only when exceptions are ignored and the engine supports try/catch.
      this.writeTryStatement();
   }
   
   
   /////////////////////////////////////////////////////////////////////////
   // Method block for override MapperContext for support conditional mapping
   /////////////////////////////////////////////////////////////////////////
   
   private static BTTLog logger = BTTLogFactory.getLog( ConditionalMapperContext.class.getName() );
   
   /**
    * Wraps a wildcard target so the script resolves the concrete output path. For example,
    * out.l.*.x becomes dse_func_calculateContextPath('out.l.*.x', 'out').
    */
   private final static String TEMPL_TARGET_PARAM = "dse_func_calculateContextPath('%s', 'out')";

   private static String TEMPL_LOOP_SCRIPT_4_CONDITIONAL;
   
   static
   {
      try
      {
         // Loaded once when the class is initialized; generateLoopScript fills it with
         // String.format using five arguments.
         TEMPL_LOOP_SCRIPT_4_CONDITIONAL = loadTemplate("template_loop_script_4_conditional.js");
      }
      catch (Exception ex)
      {
         new DSEInvalidArgumentException(ex);
      }
   }
   
   public void generateLoopScript(int ai_deep, MapParams params)
      throws DSEInvalidArgumentException
   {
      String ls_from_exp = params.fromExpression;

      // The source list comes from params.from trimmed at depth ai_deep-1 when there is no
      // fromExpression. Otherwise the first list path parsed from a fromExpression containing $*
      // is used, and any other fromExpression is used as it is.
      if (null == params.fromExpression)
      {
         ls_from_exp = trimPathToList(params.from, ai_deep-1);
      }
      else if (ls_from_exp.indexOf("$*") >= 0)
      {
         List<String> l_exp_list = parseListElementsInExpression(params.fromExpression);
         if (l_exp_list.size() > 0)
         {
            ls_from_exp = trimPathToList(l_exp_list.get(0), ai_deep-1);
         }
      }
      
      getOutput().append(
            String.format(TEMPL_LOOP_SCRIPT_4_CONDITIONAL, this.generateLoopParamName(ai_deep), ls_from_exp, ai_deep-1, "dse_fmt", this.getLoopLevel()));
      
      postAppendScript();
      
      // Each call raises both the script level and the loop level by one, so a nested loop gets
      // the next loop level, which is also passed into the template.
      increaseScriptLevel();
      increaseLoopLevel();
   }
   
   /**
    * Target list paths already emptied for Append False; it lives as long as the instance, so each
    * list is cleared at most once per context.
    */
   private HashSet<String> clearedList = new HashSet<String>();
   
   public int initializeTargetElement(String as_source_path, String as_target_path, char as_append_opt, int ai_dse_index)
      throws DSEObjectNotFoundException, DSEInvalidRequestException
   {
      if (logger.doDebug()) logger.info(String.format("initializeTargetElement(Conditional Mapping) -> Target: %s, Append: %s", as_target_path, as_append_opt));
      
      // clear list at first time, and return current size
      int li_start_index = 0;
      String ls_target_list_path = trimPathToList(as_target_path, 0);
      // Uses getElementAt rather than tryGetElementAt, so a missing target raises
      // DSEObjectNotFoundException instead of logging an error.
      DataElement l_target = getOutputContext().getElementAt(ls_target_list_path);
      if (l_target instanceof IndexedCollection)
      {
         int li_target_size = ((IndexedCollection)l_target).size();
         switch (as_append_opt)
         {
            // if mapping set is Append False, always remove data if existed.
            case 'F':
               if (clearedList.contains(ls_target_list_path)) 
               {
                  // for Append False, only empty once.
                  li_start_index = li_target_size;
                  break;
               }
               ((IndexedCollection)l_target).removeAll();
               clearedList.add(ls_target_list_path);
               break;
               
            // if mapping set is Append Idx, return dse_index value
            case 'I':
               li_start_index = ai_dse_index;
               break;

            // if mapping set is Append True, always return list size.
            case 'T':
               li_start_index = li_target_size;
               break;
               
            default:
               break;
         }
         
         if (li_target_size <= li_start_index)
         {
            IndexedCollection l_target_list = ((IndexedCollection)l_target);
            for (int i=li_target_size; i<li_start_index; i++)
            {
               l_target_list.addElement(l_target_list.createElement(true));
            }
         }
      }
      else logger.error("initializeTargetElement -> target is not iColl instance");
      
      if (logger.doDebug()) logger.info(String.format("initializeTargetElement(Conditional Mapping) -> Start Index: %d", li_start_index));
      return li_start_index;
   }

   @Override
   protected String onExpressionMapping_getTargetParam(MapParams params)
   {
      // Non-wildcard targets become a quoted literal; for example, out.name becomes 'out.name'.
      return this.isWildcardPath(params.to) ?
            String.format(TEMPL_TARGET_PARAM, params.to) : ("'" + params.to + "'");
   }

   @Override
   protected void beforeAppendMappingScript(MapParams a_map_params)
         throws DSEInvalidArgumentException
   {
      String ls_from_exp = "";
      
      // Takes the source from fromExpression when it is present, trimmed to its first list path;
      // otherwise it uses the from attribute, and String.valueOf turns a missing one into "null".
      Object l_org_exp = a_map_params.mapTag.getAttrValue("fromExpression"); // * will be replaced by list_index_key
      if (null == l_org_exp)
      {
         ls_from_exp = String.valueOf(a_map_params.mapTag.getAttrValue("from"));
      }
      else
      {
         ls_from_exp = String.valueOf(l_org_exp); // * will be replaced by list_index_key
         List<String> l_exp_list = parseListElementsInExpression(ls_from_exp);
         // get the list_index_key from source expression.
         if (l_exp_list.size() > 0)
         {
            ls_from_exp = trimPathToList(l_exp_list.get(0), 0);
         }
      }
      
      // if map loop needed between two list collection, the target index is needed calculation.
      Object l_to_value = a_map_params.mapTag.getAttrValue("to");
      if (l_to_value instanceof String)
      {
         String ls_target_path = (String) l_to_value;
         // Emits dse_func_updateTargetIndex only inside a loop (loop level above 0) when the
         // target has a wildcard, passing the enclosing level getLoopLevel()-1.
         if (this.isWildcardPath(ls_target_path) && this.getLoopLevel() > 0)
         {
            // Double quotes in the source path are escaped with a backslash so the script string
            // literal stays valid; for example, a"b is written as a\"b.
            getOutput().append(String.format(
                  "dse_func_updateTargetIndex(\"%s\", \"%s\", \"%c\", %s);%n", 
                  ls_from_exp.replaceAll("\\\"", "\\\\\""), 
                  ls_target_path,
                  a_map_params.append,
                  this.getLoopLevel()-1));
         }
      }
   }

}
