package com.ibm.btt.cache;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Vector;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Supplies the session callback implementation named by the "sessionCallBack" setting, created
 * once and shared by all callers.
 */
public class CacheFactory {

	public final static String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	static ISessionCallBack instance = null;

	public synchronized static ISessionCallBack getCallBackImp() {
		// A failed or missing configuration leaves instance null, so every later call reads the
		// setting and tries loading again.
		if(instance==null)
		{
			String clazz = (String)Settings.getSettings().tryGetValueAt("sessionCallBack");
			if(clazz!=null)
			{
				try	{
					instance = (ISessionCallBack)BTTClassLoader.loadClass(clazz).newInstance();
				}
				catch(Exception e)
				{
					instance = null;
				}
			}
		}
		return instance;
	}

	/**
	 * Generate a list of data elements that has been changed.
	 * The first element in the list is a list of changed DataFields, the following ones are changed DataCollections.
	 * This method will clear the component's change status after the execution
	 */
	public static List generateChangesAndClearStatus(KeyedCollection kc)
	{
		// Changes must be collected before the status is cleared, or every dirty flag would
		// already be false.
		List result = generateChanges(kc);

		cleanStatus(kc);

		return result;
	}

	/**
	 * For each nested component, clean the status to non-changed
	 */
	public static void cleanStatus(KeyedCollection kc)
	{
		// Only the direct children are reset; elements nested inside child collections keep their
		// dirty flag.
		Vector v = kc.nestedElements();
		for(int i=0;i<v.size();i++)
		{
			DataElement de = (DataElement)v.get(i);
			de.dirty = false;
		}
	}

	/**
	 * Generate a list of data elements that has been changed.
	 * The first element in the list is a list of changed DataFields, the following ones are changed DataCollections.
	 */
	public static List generateChanges(KeyedCollection kc)
	{
		if(kc==null)
			return null;
		List result = new ArrayList();
		List<DataElement> fields = new ArrayList();
		// Index 0 always holds the field list, even when it stays empty, so callers can read it
		// without a size check.
		result.add(0,fields);
		Enumeration emu = kc.getEnumeration();
		while(emu.hasMoreElements())
		{
			DataElement de = (DataElement)emu.nextElement();
			// A collection is reported once, by its first dirty direct child; deeper nested
			// changes are not seen.
			if(de instanceof DataCollection)
			{
				Vector v = de.nestedElements();
				for(int i=0;i<v.size();i++)
				{
					DataElement dd = (DataElement)v.get(i);
					if(dd.dirty)
					{
						result.add(de);
						break;
					}
				}
			}
			else
			{
				if(de.dirty)
				{
					fields.add(de);
				}
			}
		}
		return result;
	}
}
