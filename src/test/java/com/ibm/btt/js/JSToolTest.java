/*
 * Runs JSTool's main twice: with -g to generate jsbuild.xml in the working directory, and with -c
 * to fold the .js files of a folder in place. The tests then inspect the generated XML and the
 * rewritten files. The build file is always written to the same relative path, so the @After
 * method deletes it after each test and no test reads another's output. Source trees are built in
 * a folder managed by the TemporaryFolder rule.
 */
package com.ibm.btt.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** JSTool from its command line: -g writes ./jsbuild.xml for a source tree, -c folds the .js files of a folder. */
public class JSToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The path is relative to the process working directory, which is where -g writes its output.
	 */
	private final File buildFile = new File("jsbuild.xml");

	@After
	public void removeBuildFile() {
		buildFile.delete();
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Returns the named attribute of the i-th element with the given tag, counted in document
	 * order.
	 */
	private static String attr(Document doc, String tag, int i, String name) {
		return ((Element) doc.getElementsByTagName(tag).item(i)).getAttribute(name);
	}

	@Test
	public void writesBuildFileAndFoldsScripts() throws Exception {
		File src = tmp.newFolder("web");
		new File(src, "lib").mkdir();
		write(new File(src, "lib/util.js"), "var a = 1;\nvar b = 2;\n");
		write(new File(src, "style.css"), "body {}\n");
		String dest = tmp.getRoot() + "/out";

		JSTool.main(new String[] { "-g", src.getPath(), dest });
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(buildFile);
		assertEquals("confusion", doc.getDocumentElement().getAttribute("default"));
		// There is one mkdir for the destination root and one for its lib subfolder, with the root
		// listed first.
		assertEquals(2, doc.getElementsByTagName("mkdir").getLength());
		assertEquals(dest, attr(doc, "mkdir", 0, "dir"));
		assertEquals(dest + "/lib", attr(doc, "mkdir", 1, "dir"));
		// Each .js file gets a java task writing to the matching destination path, with the source
		// path as its second arg. Other files, such as style.css, get a copy task.
		assertEquals(dest + "/lib/util.js", attr(doc, "java", 0, "output"));
		assertEquals(src + "/lib/util.js", attr(doc, "arg", 1, "value"));
		assertEquals(dest + "/style.css", attr(doc, "copy", 0, "tofile"));

		// -c joins the lines of each .js file, starting a new line once 2000 characters are reached
		String longLine = "var s = '" + "x".repeat(1500) + "';";
		write(new File(src, "long.js"), longLine + "\nvar t = '" + "y".repeat(600) + "';\nvar u = 3;\n");
		JSTool.main(new String[] { "-c", src.getPath() });
		// util.js has its two lines joined with nothing added between them.
		assertEquals(List.of("var a = 1;var b = 2;"), Files.readAllLines(new File(src, "lib/util.js").toPath()));
		List<String> folded = Files.readAllLines(new File(src, "long.js").toPath());
		assertEquals(2, folded.size());
		assertEquals(longLine, folded.get(0));
		assertTrue(folded.get(1).endsWith("';var u = 3;"));
		// -c leaves the .css file byte for byte unchanged.
		assertEquals("body {}\n", new String(Files.readAllBytes(new File(src, "style.css").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void otherFilesAreCopiedAndNotFolded() throws Exception {
		File src = tmp.newFolder("web");
		// A multi-line .json file gets only a copy task, and -c leaves its line breaks in place.
		write(new File(src, "data.json"), "{\n\"a\": 1\n}\n");
		JSTool.main(new String[] { "-g", src.getPath(), tmp.getRoot() + "/out" });
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(buildFile);
		assertEquals(0, doc.getElementsByTagName("java").getLength());
		assertEquals(tmp.getRoot() + "/out/data.json", attr(doc, "copy", 0, "tofile"));

		JSTool.main(new String[] { "-c", src.getPath() });
		assertEquals("{\n\"a\": 1\n}\n", new String(Files.readAllBytes(new File(src, "data.json").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void missingSourceFolderGivesEmptyTarget() throws Exception {
		String missing = tmp.getRoot() + "/missing";
		JSTool.main(new String[] { "-g", missing, tmp.getRoot() + "/out" });
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(buildFile);
		// only the project and its target, with no task in it
		assertEquals(2, doc.getElementsByTagName("*").getLength());
		assertEquals(1, doc.getElementsByTagName("target").getLength());

		JSTool.main(new String[] { "-c", missing });
		// Running -c on a folder that does not exist does not create it.
		assertTrue(!new File(missing).exists());
	}
}
