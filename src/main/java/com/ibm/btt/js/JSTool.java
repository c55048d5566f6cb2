/*
 * Dispatches on the first argument: -g builds the Ant file from source and destination
 * directories; -c folds .js files.
 */
package com.ibm.btt.js;

public class JSTool 
{
	public static void main(String[] args)
	{
		if(args[0].equals("-g")){
								
			JSBuildFileGenerator jsBuildGenerator = new JSBuildFileGenerator(args[1], args[2]);
			jsBuildGenerator.GenerateJSBuildFile();
		}
		
		if(args[0].equals("-c")){
			JSFileFolder jsFileFolder = new JSFileFolder(args[1]);
			jsFileFolder.foldJSFiles();
		}
	}
}
