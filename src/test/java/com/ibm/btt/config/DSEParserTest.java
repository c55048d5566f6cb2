/*
 * Reads the components file into a keyed collection, including settings brought in through an
 * import, and checks the parameters, description, values and operation entries it yields. It also
 * expands two macros from one shared definition to show that each keeps its own values, and checks
 * that bad files fail with configuration or initialization exceptions.
 */
package com.ibm.btt.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperField;
import com.ibm.btt.config.exception.BTTXMLConfigException;
import com.ibm.btt.config.impl.AttributeImp;
import com.ibm.btt.config.impl.DSEParser;
import com.ibm.btt.config.impl.TagImp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The components file (btt.xml) read into a keyed collection, through an import. */
public class DSEParserTest {

	@Test
	public void readsComponentsFromImportedFile() throws Exception {
		KeyedCollection kc = DSEParser.getSettings("jar:///config/btt.xml");
		assertEquals("components", kc.getName());
		KeyedCollection settings = (KeyedCollection) kc.getElementAt("settings");
		assertEquals("com.ibm.btt.config.impl.GlobalSettings", settings.getParameter("Initializer"));
		assertEquals("global settings", settings.getDescription());
		assertEquals("standalone", kc.getValueAt("settings.SessionMode"));
		assertEquals(2, ((IndexedCollection) settings.getElementAt("paths")).size());
		OperField op = (OperField) kc.getElementAt("operations.startUpOp");
		assertEquals("com.ibm.btt.application.op.StartUpOp", op.getValue());
		// The operation's value is its class name, and its path comes from the file's operation
		// entry.
		assertEquals("ops", op.getPath());
	}

	@Test
	public void eachMacroGetsItsOwnValues() throws Exception {
		Map<String, Tag> tags = new HashMap<String, Tag>();
		Tag def = new TagImp("macroDef");
		Tag field = new TagImp("field");
		// "_name" is a placeholder filled from the macro's _name attribute when the macro is
		// expanded.
		field.addAttribute(new AttributeImp("id", "_name"));
		def.addSubTag(field);
		tags.put("def", def);
		for (String name : new String[] { "a", "b" }) {
			Tag macro = new TagImp("macro");
			macro.addAttribute(new AttributeImp("macroDef", "def"));
			macro.addAttribute(new AttributeImp("_name", name));
			tags.put(name, macro);
		}
		// The provider looks tags up through the map's get, so both macros share the single "def"
		// definition.
		MacroTagProvider provider = new MacroTagProvider(tags::get);
		// Expanding "b" after "a" must not reuse a's value, so each gives its own id.
		assertEquals("a", provider.getTag("a").getAttributeValue("id"));
		assertEquals("b", provider.getTag("b").getAttributeValue("id"));
	}

	@Test
	public void unknownTagOrMissingComponentsFails() throws Exception {
		try {
			// An unknown tag gives a configuration exception, and the file without components
			// gives an initialization exception.
			DSEParser.getSettings("jar:///config/bad.xml");
			fail();
		} catch (BTTXMLConfigException e) {
		}
		try {
			DSEParser.getSettings("jar:///config/bom.xml");
			fail();
		} catch (BTTInitException e) {
		}
	}
}
