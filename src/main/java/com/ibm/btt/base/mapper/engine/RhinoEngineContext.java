/*
 * Exposes a BTT context to a javax.script engine as a bindings map. Reserved "dse_" keys return
 * the mapper context, the context itself, its root keyed collection or the logger. Any other key
 * is read as a '$'-separated data path in dot notation, falling back to ordinary SimpleBindings
 * entries when nothing is found.
 */
package com.ibm.btt.base.mapper.engine;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.mapper.MapperContext;

import java.util.ArrayList;
import java.util.List;

import javax.script.SimpleBindings;

/**
 * Scripting bindings that resolve keys against a BTT context.
 * Keys use '$' as path separator and "$_$$_" or "$*" as index wildcard.
 */
public class RhinoEngineContext extends SimpleBindings
{
   /**
    * COPYRIGHT
    */
   public static final String COPYRIGHT =
         "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2015 - 2017 Acme Software Ltd. "
               + "- All Rights Reserved Highly Confidential Material - All Rights Reserved "
               + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE LTD. "
               + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "
               + "EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-010-0000 ";

   private static BTTLog logger = BTTLogFactory.getLog(RhinoEngineContext.class.getName());
   
   private Context inputContext;
   
   private MapperContext mapperContext;
   
   /**
    * Both are kept by reference; every non-reserved key dereferences inputContext, so it must be
    * non-null.
    */
   public RhinoEngineContext(Context inputContext, MapperContext mapperContext)
   {
      this.inputContext = inputContext;
      this.mapperContext = mapperContext;
   }

   @Override
   public boolean containsKey(Object key)
   {
      if( "dse_contextRootData".equals(key) 
            || "dse_fmt".equals(key)
            || "dse_context".equals(key))
      {
         return true;
      }
      else if ( "dse_index".equals(key) ) 
      {
         // dse_index is reported present only when it was put into the bindings; the other dse_
         // names always report present.
         return super.containsKey(key);
      }
      else if( key instanceof String && ((String)key).startsWith("dse_") )
      {
         return true;
      }
      String keyStr = key.toString();
      // A wildcard becomes index 0, so existence is tested on the first element: "acc$_$$_$bal"
      // becomes "acc$*$bal", then "acc$0$bal", then "acc.0.bal".
      keyStr = keyStr.replace("$_$$_", "$*");
      keyStr = keyStr.replace("$*", "$0");
      keyStr = keyStr.replace('$', '.');
      
      DataElement elem = inputContext.tryGetElementAt(keyStr);
      if( elem != null )
         return true;
      else
         return super.containsKey(key);
   }

   @Override
   public Object get(Object key)
   {
      if( "dse_fmt".equals(key)){
         return mapperContext;
      }
      else if(key.equals("dse_contextRootData"))
      {
         // If the root collection cannot be obtained, the key drops through to the ordinary path
         // lookup below.
         try
         {
            return inputContext.getKeyedCollection();
         }
         catch( DSEInvalidRequestException e )
         {
            // fall through to the regular lookup
         }
      }
      else if("dse_context".equals(key))
      {
         return inputContext;
      }
      else if("dse_logger".equals(key))
      {
         return logger;
      }
      else if( key instanceof String && ((String)key).startsWith("dse_") )
      {
         return super.get(key);
      }      
      // A path value takes precedence over a bindings entry under the same key; super.get is
      // consulted only when the path yields null.
      Object ret = getValue(key.toString());
      if( ret == null )
         ret = super.get(key);
      return ret;
   }
   
   private Object getValue(String key)
   {
      key = key.replace("$_$$_", "$*");
      key = key.replace('$', '.');
      // Unlike containsKey, the wildcard is kept here so that every element is visited.
      if( key.contains(".*") )
      {
         List<Object> result = new ArrayList<Object>();
         iterateWildcardValue(key, result);
         // Null values stay null in the array, so its length equals the number of concrete paths
         // visited.
         String[] array = new String[result.size()];
         for(int i=0; i<array.length; i++)
            array[i] = result.get(i) == null ? null : result.get(i).toString();
         return array;
      }
      else
      {
         DataElement element = inputContext.tryGetElementAt(key);
         // A collection is returned as the element itself and a field as its value; any other or
         // missing element gives null.
         if( element instanceof DataCollection )
            return element;
         else if( element instanceof DataField )
         {
            return ((DataField)element).getValue();
         }
      }
      return null;
   }
   
   private void iterateWildcardValue(String key, List<Object> result)
   {
      int index = key.indexOf(".*");
      if(index>0)
      {
         String iCollPath = key.substring(0,index);
         DataElement de = inputContext.tryGetElementAt(iCollPath);
         if( de instanceof IndexedCollection )
         {
            int size = ((IndexedCollection)de).size();
            for(int i=0;i<size;i++)
            {
               // Replaces the first wildcard with each index and recurses, so nested wildcards
               // expand in order: "a.*.b" over a collection of size 2 visits "a.0.b", then
               // "a.1.b". If the prefix is not an indexed collection, nothing is added.
               iterateWildcardValue(iCollPath+'.'+i+key.substring(index+".*".length()), result);
            }
         }
      }
      else
      {
         result.add(inputContext.tryGetValueAt(key));
      }
   }

}
