package com.ibm.btt.config;

import java.util.Iterator;
import java.util.Map;

import com.ibm.btt.base.ContextExternalizer;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.config.impl.DSEParser;

/**
 * The tests' configuration: the program's (btt.xml) with the definitions that only the tests use,
 * from the files of src/test/resources/defs. The data, context, format and service definitions
 * are added to those the program's components loaded; the format engine and the invokers are
 * loaded again from the tests' files, which import the program's.
 */
public class TestDefinitions {

	private static final String DEFS = "jar:///defs/";

	/**
	 * The program's configuration is loaded first; the tests' definitions are then added to the
	 * externalizers it set up, and the formatter and invoker are initialized again last.
	 */
	public static void reset() throws Exception {
		InitManager.reset("jar:///btt.xml");
		add(DataElement.getExternalizer(), "dsedata.xml");
		add(ContextFactory.getExternalizer(), "dsectxt.xml");
		add(FormatElement.getExternalizer(), "dseformats.xml");
		add(Service.getExternalizer(), "dseserv.xml");
		KeyedCollection components = DSEParser.getSettings("jar:///btt.xml");
		reload((KeyedCollection) components.getElementAt("formatter"));
		reload((KeyedCollection) components.getElementAt("invoker"));
	}

	/** Adds the definitions of the file to those of the externalizer, linking added contexts. */
	private static void add(Externalizer ext, String file) throws Exception {
		// The tests' file is read as the same kind of file as the externalizer's own stream, so
		// its tags parse the same way.
		TagInputStream defs = new TagInputStream(InitUtils.getInputStream(DEFS + file),
				ext.getTagInputStream().getKindOfFile());
		// Each entry maps a definition name to the index of its tag in the file.
		for (Iterator it = defs.getTagIndexes().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Tag tag = defs.readTag(((Integer) entry.getValue()).intValue());
			// Context definitions have their references linked before they are stored; other kinds
			// are stored as read.
			if (ext instanceof ContextExternalizer) {
				ContextExternalizer.linkReferences(tag);
			}
			ext.getTagInputStream().reset((String) entry.getKey(), tag);
		}
	}

	/** Initializes the component again from the tests' file of the same name. */
	private static void reload(KeyedCollection component) throws Exception {
		component.setValueAt("extFile", DEFS + component.getValueAt("extFile"));
		// The initializer class is named by a parameter of the component and is built with
		// newInstance, so it needs a public no-argument constructor.
		String initializer = (String) component.getParameter(InitManager.INITIALIZER);
		((Initializer) Class.forName(initializer).newInstance()).initialize(component);
	}
}
