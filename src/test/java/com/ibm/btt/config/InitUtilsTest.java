package com.ibm.btt.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.config.exception.InputStreamNotFoundException;

import java.io.BufferedInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Resolving definition file names against btt.xml and opening them from the classpath, a file or a URL. */
public class InitUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void resolvesRelativePaths() {
		assertEquals("jar:///dsedata.xml", InitUtils.getAbsolutePath("jar:///btt.xml", "dsedata.xml"));
		// The backslashes become slashes and ../ climbs from conf to app, which gives
		// c:/app/defs/x.xml.
		assertEquals("c:/app/defs/x.xml", InitUtils.getAbsolutePath("c:\\app\\conf\\btt.xml", "../defs/x.xml"));
		assertEquals("/app/conf/sub/x.xml", InitUtils.getAbsolutePath("/app/conf/btt.xml", "./sub/x.xml"));
		// A base without a folder resolves against ./, and from conf/ the ../ climbs back to that
		// same ./.
		assertEquals("./x.xml", InitUtils.getAbsolutePath("btt.xml", "x.xml"));
		assertEquals("./defs/x.xml", InitUtils.getAbsolutePath("conf/btt.xml", "../defs/x.xml"));
	}

	@Test
	public void opensClasspathFileAndUrlSkippingByteOrderMark() throws Exception {
		BufferedInputStream in = InitUtils.getInputStream("jar:///config/bom.xml");
		assertTrue(in instanceof UnicodeBufferedInputStream);
		assertEquals("UTF-8", ((UnicodeBufferedInputStream) in).getEncoding());
		assertEquals('<', in.read());

		File f = tmp.newFile("plain.txt");
		// EF BB BF is the UTF-8 byte order mark; when read through a file or URL it is not
		// skipped, so the first byte read is 0xEF.
		Files.write(f.toPath(), new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a' });
		assertFalse(InitUtils.getInputStream(f.getPath()) instanceof UnicodeBufferedInputStream);
		assertEquals(0xEF, InitUtils.getInputStream(f.toURI().toURL().toString()).read());
	}

	@Test
	public void missingResourceFails() throws Exception {
		// One missing source of each kind is tried: a classpath resource, a plain path and a file
		// URL.
		for (String p : new String[] { "jar:///config/none.xml", "no such file", "file:/no/such/file.xml" }) {
			try {
				InitUtils.getInputStream(p);
				fail(p);
			} catch (InputStreamNotFoundException e) {
			}
		}
	}
}
