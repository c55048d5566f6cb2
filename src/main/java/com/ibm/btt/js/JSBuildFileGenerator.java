/*
 * Walks a source directory tree and writes an Ant build file, jsbuild.xml in the working
 * directory, whose one target rebuilds that tree under a destination name. Each directory becomes
 * a mkdir task. Each file whose name ends in .js becomes a forked java task that runs a Rhino jar
 * with -c and sends its output to the mirrored path. Every other file becomes a copy task.
 * GenerateJSBuildFile opens the shared writer before the recursive walk, and Generate and the
 * string builders rely on it being set.
 */
package com.ibm.btt.js;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSBuildFileGenerator
{
	/**
	 * Set only inside GenerateJSBuildFile; Generate prints through writer, so it must not run
	 * before that method opens the file.
	 */
	private OutputStream os = null;
	private PrintWriter writer = null;
	
	/**
	 * Kept as passed, possibly with backslashes; getTempPathStr normalises it before matching,
	 * while the destination name is inserted verbatim.
	 */
	private String jsSrcDirName = "";
	private String jsDesDirName = "";
	
	public JSBuildFileGenerator(String srcDirName,  String desDirName)
	{
		 this.jsSrcDirName = srcDirName;
		 this.jsDesDirName = desDirName;
	}
	
	public void GenerateJSBuildFile(){
		try {
			File buildFile = new File("jsbuild.xml");
			buildFile.createNewFile();
			// FileOutputStream truncates, so an existing jsbuild.xml is overwritten even when
			// createNewFile returned false.
			os = new FileOutputStream("jsbuild.xml");
			writer = new PrintWriter(new OutputStreamWriter(os));
	
			writer.println("<project name=\"JSConfusion\" default=\"confusion\" basedir=\".\">");
			writer.println("<target name=\"confusion\">");
							
			File srcDir = new File(jsSrcDirName);
			// The root is a directory too, so the first task emitted is the mkdir for the
			// destination root.
			Generate(srcDir);
			
			writer.println("</target>");
			writer.println("</project>");
			
			writer.flush();
			os.close();
			writer.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	
	private void Generate(File file) {
		String filePath = file.getPath();
		// One slash form lets getTempPathStr find the normalised source name and gives Ant uniform
		// paths.
		filePath = filePath.replace("\\", "/");

		if (file.isDirectory()) {
			// The mkdir is printed before the children's tasks, so Ant creates each folder before
			// anything is copied or written into it.
			writer.print(generateMkdirStr(getTempPathStr(filePath)));
			writer.flush();
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				Generate(children[i]);
			}
		}else if (file.isFile()) {
				String regEx = ".+\\.js";
				Pattern pattern = Pattern.compile(regEx);
				Matcher matcher = pattern.matcher(file.getName());
				// matches() requires the whole name to match the pattern, so only names ending in
				// the script suffix are compressed.
				if (matcher.matches()) {
					writer.print(generateConfusionStr(filePath, getTempPathStr(filePath)));
					writer.flush();
				}else{
					writer.print(generateCopyStr(filePath, getTempPathStr(filePath)));
					writer.flush();
				}
		}
	}
	
	
	private String generateMkdirStr(String dirStr){
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(" <mkdir dir=\"");
		strBuilder.append(escapeXml(dirStr));
		strBuilder.append("\"/>\n");
		
		return strBuilder.toString();
	}
	
	
	//build format:
	//<java jar="../SandBox/jars/custom_rhino.jar"  output = "/foo.out" fork="true">
	//	<arg value = "-c"/>
	//	<arg value = "/bar.js"/>
	//</java>
	
	private String generateConfusionStr(String inStr, String outStr){
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<java jar=\"../SandBox/jars/custom_rhino.jar\"  output =\"");
		// The mirrored path goes in the output attribute, so the jar's output becomes the
		// destination file.
		strBuilder.append(escapeXml(outStr));
		strBuilder.append("\" fork=\"true\" >\n");
		
		strBuilder.append("<arg value = \"-c\" />\n");
		strBuilder.append("<arg value = \"");
		strBuilder.append(escapeXml(inStr));
		strBuilder.append("\"  />\n");
		
		strBuilder.append("</java>\n");
		
		return strBuilder.toString();
	}
	
	private String generateCopyStr(String formFileStr, String toFileStr){
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<copy file=\"");
		strBuilder.append(escapeXml(formFileStr));
		strBuilder.append("\" tofile=\"");
		strBuilder.append(escapeXml(toFileStr));
		strBuilder.append("\"/>\n");
		
		return strBuilder.toString();
	}
	
	private String getTempPathStr(String pathStr){
		// The source name, in the same slash form as the path, is matched literally, and only its
		// first occurrence in the path is swapped for the destination name.
		return pathStr.replaceFirst(Pattern.quote(jsSrcDirName.replace("\\", "/")), Matcher.quoteReplacement(jsDesDirName));
	}
	
	//escapes a value for use inside an XML attribute
	private static String escapeXml(String value){
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again.
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
}
