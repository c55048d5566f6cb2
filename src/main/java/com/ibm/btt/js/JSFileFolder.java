/*
 * Recursively walks a directory and rewrites each .js file in place so its lines are joined into
 * longer ones. A new output line starts only once about 2000 characters have built up. Each file
 * is first written joined into a temporary file, then copied back over the original line by line,
 * and the temporary file is deleted. A failure on one file prints its stack trace and the walk
 * moves on to the next file.
 */
package com.ibm.btt.js;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSFileFolder
{	
	private String dirNameString = "";
	
	public JSFileFolder(String dirNameStr){
		this.dirNameString = dirNameStr;
	}
	
	
	public void foldJSFiles(){
		File file = new File(dirNameString);
		fold(file);
	}
	
	
	private void fold(File file) {
		String filePath = file.getPath();
		filePath = filePath.replace("\\", "/");
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				fold(children[i]);
			}
		}else if (file.isFile()) {
				
				String regEx = ".+\\.js$";
				Pattern pattern = Pattern.compile(regEx);
				Matcher matcher = pattern.matcher(file.getName());
				
				// With find and the end anchor, a name matches only if it ends in .js and has at
				// least one character before that suffix.
				if (matcher.find()) {
             	
				try {
					
					InputStream input = new FileInputStream(file);
					BufferedReader reader = new BufferedReader(new InputStreamReader(input));
									
					
					File tempFile = java.io.File.createTempFile(file.getName() + "_Temp", ".temp");					
					OutputStream os = new FileOutputStream(tempFile);
					PrintWriter writer = new PrintWriter(new OutputStreamWriter(os));
					
					//joins the lines, starting a new one once 2000 characters have accumulated
					String line = reader.readLine();
					int charNum = 0;
					while(line != null)
					{
						// Line breaks are dropped, so joined lines run together with nothing
						// between them. Example: lines of 1500 and 800 give 2300 ≥ 2000, so a
						// break comes before the second line and the count restarts at 800.
						charNum += line.length();
						if(charNum >= 2000){
							writer.println();
							writer.flush();
							// A single line longer than 2000 characters is still written whole on
							// its own line.
							charNum = line.length();
						}
						writer.print(line);
						line = reader.readLine();
					}
					writer.flush();
					
					input.close();
					reader.close();
					os.close();
					writer.close();
					
					
					///write into the original file.
					input = new FileInputStream(tempFile);
					reader = new BufferedReader(new InputStreamReader(input));

					os = new FileOutputStream(file);
					// The rewrite uses the platform default charset, like both reads.
					writer = new PrintWriter(new OutputStreamWriter(os));
					line = reader.readLine();
					while(line != null)
					{
						writer.print(line);
						// Every line, including the last, ends with the platform line separator.
						writer.println();
						line = reader.readLine();
						writer.flush();
					}
					
					input.close();
					reader.close();
					os.close();
					writer.close();
					
					tempFile.delete();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
}
