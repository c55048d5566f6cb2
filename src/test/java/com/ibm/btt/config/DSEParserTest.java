package com.ibm.btt.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperField;
import com.ibm.btt.config.exception.BTTXMLConfigException;
import com.ibm.btt.config.impl.DSEParser;

import org.junit.Test;

/** The components file (btt.xml) read into a keyed collection, through an import. */
public class DSEParserTest {

	@Test
	public void readsComponentsFromImportedFile() throws Exception {
		// btt.xml is read through an import, and the assertions check values that come from the
		// imported file.
		KeyedCollection kc = DSEParser.getSettings("jar:///config/btt.xml");
		assertEquals("components", kc.getName());
		KeyedCollection settings = (KeyedCollection) kc.getElementAt("settings");
		assertEquals("com.ibm.btt.config.impl.GlobalSettings", settings.getParameter("Initializer"));
		assertEquals("global settings", settings.getDescription());
		assertEquals("standalone", kc.getValueAt("settings.SessionMode"));
		// The settings hold exactly two path entries.
		assertEquals(2, ((IndexedCollection) settings.getElementAt("paths")).size());
		OperField op = (OperField) kc.getElementAt("operations.startUpOp");
		assertEquals("com.ibm.btt.application.op.StartUpOp", op.getValue());
		assertEquals("ops", op.getPath());
	}

	@Test
	public void unknownTagOrMissingComponentsFails() throws Exception {
		try {
			// An unknown tag fails with the XML configuration exception.
			DSEParser.getSettings("jar:///config/bad.xml");
			fail();
		} catch (BTTXMLConfigException e) {
		}
		try {
			// bom.xml can be read past its byte order mark, but it has no components element, so
			// it fails with the init exception instead.
			DSEParser.getSettings("jar:///config/bom.xml");
			fail();
		} catch (BTTInitException e) {
		}
	}
}
