package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** 
 * A TagInputStream creates Tag objects by reading from an associated input stream,
 * or from its own internal database of Tag objects.
 * Usage instructions:
 * Call an initialize method to create the Tag objects.
 * After calling an initialize method you can use the other public methods.
 */
public class TagInputStream {

    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM " +
        "Restricted Materials of IBM 5724-H82 " +
        "(C) Copyright IBM Corp. 1998, 2005 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

/** 
 * inputStream associated with the SGML file being read.
 */
public java.io.InputStream inputStream;
/** 
 * SGML file being read.
 */
public String sgmlFile = "";
/** 
 * Table of indexes (positions within the tags Vector) for Tag Objects
 * known to have an attribute of "id".
 */
public Hashtable tagIndexes;
/** 
 * Elements naming the tags that must be simple.  Tags which have
 * a purely character content are simple tags.
 */
private Vector simpleTags=null;
/** 
 * Externalizer associated with this TagInputStream
 */
private Externalizer ext = null;

/** 
 * Vector of Tag objects.  During initialization, this is the structure that
 * temporarily holds the Tags read from the file.  At the end of the
 * initialization, the tags are accessible through the Vector's elements and 
 * also through the tagIndexes hash table.
 */
private Vector tags;
/** 
 * This is the size of the file being parsed.  This is used to keep track of the percentage
 * read. 
 */
private int fileSize = 0;
/** 
 * This is the number of characters read of the file being parsed.  This is used to keep track of
 * the percentage read.
 */
private int loaded = 0;
/** 
 * This is the line number being read.
 */
private int lineNumber = 1;

/**
 * Constants for Tag creation
 */
protected static final int DEFAULT_TAG_SIZE = 500;
protected static final int DEFAULT_TAG_SIZE_INCREMENT = 500;

/**
 * This is the creation date of the file being parsed.
 */
private Date fileCreationDate =null;
/**
 * This is the kind of SGML being read.
 */
private String fileKind="unknown";

/**
 * continuous reading of chars from the stream is achieved through a BufferedReader. 
 */
protected BufferedReader bufferedReader = null;

/**
 * char array used to hold content of a string that makes up a tag.
 */
protected char[] _tagCharArray = new char[DEFAULT_TAG_SIZE];

/**
 * The current tag length
 */
protected int _tagLength = -1;

/**
 * Whether the current tag is a simple one or not
 */
protected boolean _isSimpleTag = false;

public TagInputStream() {
    super();
}
/**
 * Constructor : build a TagInputStream from a 'BufferedInputStream'.
 * @param InStream java.io.BufferedInputStream
 * @param kind java.lang.String
 * @param fromClient boolean
 */
public TagInputStream(BufferedInputStream InStream, String kind,boolean fromClient) throws IOException {
    super();
    initialize(InStream,kind,fromClient);
}
/**
 * Constructor : build a TagInputStream from a 'BufferedInputStream'.
 * @param	InStream	BufferedInputStream
 * @param	kind	String
 */
public TagInputStream(BufferedInputStream InStream,String kind) throws IOException {
    super();
    initialize(InStream,kind);
}
/**
 * Constructor : build a TagInputStream from a file.
 * @param	file	String
 * @param	kind	String
 */
public TagInputStream(String file,String kind) throws IOException {
    super();
    initialize(file,kind);
}
/** 
 * Constructor : build a TagInputStream from a url.
 * @param url java.net.URL
 * @param kind java.lang.String
 */
public TagInputStream(java.net.URL url,String kind) throws IOException {
    super();
    initialize(url, kind);
}
/** 
 * Build a TagInputStream from a ZIP file.
 * @param zip java.util.zip.ZipInputStream
 * @param fileName java.lang.String
 * @param kind java.lang.String
 */
public TagInputStream(java.util.zip.ZipInputStream zip,String fileName, String kind) throws IOException {
    super();
    initialize(zip, fileName, kind);
}
/** 
 * Close the file.
 * A method invocation using the inputStream will cause an IOException
 * to occur.
 */
public synchronized void close() throws IOException {
    // Close the file.
    bufferedReader.close();
    // Fields are cleared after closing; reading again needs a new initialize call.
    inputStream = null;
    bufferedReader = null;
    simpleTags = null;
}
/**
 * createComposedTag:  used when transferring a composedTag (a tag with sub-tags)
 *   from a SGML file into a Tag object.
 * @param startTag com.ibm.btt.base.Tag
 * @param sgmlFileTitle java.lang.String
 * @param indicator com.ibm.btt.base.ProgressIndicator
 * @param xmlMode boolean
 * @exception java.io.IOException
 */
public void createComposedTag(Tag startTag , String sgmlFileTitle, ProgressIndicator indicator, boolean xmlMode) throws IOException 
{
	int beginningLineNumberOfTag;

	boolean tagIsSimple = true;
	boolean thisTagIsADecorator = false;
	boolean possibleDecorators = false;
	beginningLineNumberOfTag = lineNumber;
    String operationFile = null;
    String processorFile = null;
    
    getSgmlFileTitle(getSgmlFile());

	try {		
          Object[] tagInfo = getTagString(0);
          while(tagInfo != null ) {
				//
				// Take care of the progress indicator.
				//
				if (indicator != null && fileSize > 0) {
					int percent = (int) (((float) loaded / (float) fileSize) * 100);
					
					indicator.setProgress(percent+1);
				}
				
				StringBuffer tagBuffer = new StringBuffer((String)tagInfo[0]);
			
				// A tag whose second character is '/' is an end-tag; it must close startTag, and
				// any other end-tag is an error that names both lines.
				if (tagBuffer.charAt(1) == '/') {
					// The name is taken between "</" and the final '>' and trimmed, e.g. "</abc >"
					// gives "abc".
					if(startTag.getName().equals(((String)tagInfo[0]).substring(2,tagBuffer.length()-1).trim())) {
						return;
					} else {
						throw new IOException("Error found on line number " + lineNumber +
						".  End-tag: " + tagBuffer + " found unexpectedly.  Expected was either the end-tag: </" + startTag.getName() + 
						"> or a sub-tag for " + startTag + 
						" (this tag is located on line number " + beginningLineNumberOfTag + ")");
					}
				}		
			
				Tag currTag;
              
				//
				// The start tag has at least one sub-tag, so it is a composed tag.
				//
				startTag.setIsAComposedTag(true);
				// if this is an XML file, and there is a trailing "/" on the tag (it is an XML
				// simple tag) then make it a simple tag by getting rid of the "/".
              
				if(xmlMode && tagBuffer.charAt(tagBuffer.length() - 2) == '/') {
					tagBuffer.setCharAt(tagBuffer.length() - 2, '>');
					tagBuffer.setLength(tagBuffer.length() - 1);
					tagIsSimple = true;
				}else{ 
					tagIsSimple = false;
				}
              
				try{
					currTag = new Tag(new String(tagBuffer));
				} catch (IOException e) {
					throw (IOException) new IOException("Error creating tag on line number " + lineNumber +
					".  \n" + e.toString()).initCause(e);
				}
              
				// if this is not an XML file, look up whether the tag should be simple
				if(!xmlMode) { 
					tagIsSimple = isSimpleTag(currTag);
				}
                    
                // Operation and processor file names are looked up only when a settings tree
                // exists or there is no title; a missing entry is left as null.
                if ( sgmlFileTitle==null || Settings.getSettings()!=null ) {
                	// look up the operation or processor file named in the settings
                	if (this.getKindOfFile().equals("operation")) {
                		try {
                			operationFile = Settings.getSgmlOperationFile();
                		} catch (DSEObjectNotFoundException e) {
                			operationFile = null;
                		}
                	} else if (this.getKindOfFile().equals("processor")) {
                		try {
                			processorFile = Settings.getSgmlProcessorFile();
                		} catch (DSEObjectNotFoundException e) {
                			processorFile = null;
                		}
                	}
                	if (Settings.getSettings()!=null) {
						// we only need to worry about whether this is a decorator if there exists
						// a settings tree to tell us what is a decorator.
						if (this.getKindOfFile().equals("format") ||
	                        this.getKindOfFile().equals("operation") && 
	                        !sgmlFileTitle.equalsIgnoreCase(operationFile) ||
							this.getKindOfFile().equals("processor") && 
	                        !sgmlFileTitle.equalsIgnoreCase(processorFile) ) {
							possibleDecorators = true;
						}
                	}
				}			  
                    
              // A decorator is attached to the most recently added sibling instead of being added
              // itself; if no sibling exists yet, lastElement fails and the error is reported as a
              // tag creation error.
              if (sgmlFileTitle!=null && possibleDecorators) {
                 if (isDecorator(currTag)) {
                    thisTagIsADecorator = true;
                    try{
                       ((Tag) startTag.getSubTags().lastElement()).getDecorators().addElement(currTag);
                       ((Tag) startTag.getSubTags().lastElement()).setHasDecorators(true);
                    } catch(Exception e) {
                       throw (IOException) new IOException("Error creating tag on line number " + lineNumber +
                       ".  \n" + e.toString()).initCause(e);
                    }               
                  }
              }
			
				// simple tags are always in the format <name> VALUE </name>
				if( !tagIsSimple && (currTag.getName().charAt(0) != '!') ) {
					createComposedTag(currTag, sgmlFileTitle, indicator, xmlMode);
				}
              
				// If we have found a decorator then that decorator becomes the last added subtag
				// of the current tag, otherwise if it is not a decorator then add the subTag!
				if (!thisTagIsADecorator) {
					startTag.addSubTag(currTag);			
				}
              
				// The simple flag is reset before the next tag because the recursive call may have
				// changed it.
				tagIsSimple = true;
				tagInfo = getTagString(0);
				thisTagIsADecorator =false;
			}
          
			// if end of loop is reached without closing the startTag, then throw an exception
			throw new IOException("End of file reached unexpectedly.  Expected was either the end-tag: </" + startTag.getName() +
			"> or a sub-tag for " + startTag + " (this tag is located on line number " + beginningLineNumberOfTag + ")");
		
		} catch (Exception e) {
			if (Settings.showProgressBar) {
				indicator.dispose();
			}
			
			throw (IOException) new IOException(e.getMessage()).initCause(e);
		}
}
/**
 * createComposedTag: used when transferring a composedTag (a tag with sub-tags)
 * from a SGML file into a Tag object.
 * 
 * @param startTag com.ibm.btt.base.Tag
 * @param sgmlFileTitle java.lang.String
 * @param indicator com.ibm.btt.base.ProgressIndicator
 * @param xmlMode boolean
 * @param tagStringReader tagStringReader
 * @exception java.io.IOException 
 */
public void createComposedTag(Tag startTag , String sgmlFileTitle, ProgressIndicator indicator, 
							  boolean xmlMode, Tag.TagStringReader tagStringReader) throws IOException 
{
	int beginningLineNumberOfTag;

	// _isSimpleTag is a shared field that getTagString and nested calls overwrite; it is read
	// right after each tag is parsed, before any recursion.
	_isSimpleTag = true;
	boolean thisTagIsADecorator = false;
	boolean possibleDecorators = false;
	beginningLineNumberOfTag = lineNumber;
    String operationFile = null;
    String processorFile = null;
    
    getSgmlFileTitle(getSgmlFile());

	try {		
          getTagString(0, xmlMode);
          while(_tagLength != -1 ) {
				//
				// Take care of the progress indicator.
				//
				if (indicator != null && fileSize > 0) {
					int percent = (int) (((float) loaded / (float) fileSize) * 100);
					
					indicator.setProgress(percent+1);
				}
				
				// After trimming, an end-tag is stored as "</name>", so the name starts at index 2
				// and has _tagLength-3 characters.
				if(_tagCharArray[1] == '/') {
					String name = new String(_tagCharArray, 2, _tagLength-3);
					if(startTag.getName().equals(name)) {
						return;
					} else {
						String tagText = new String(_tagCharArray, 0, _tagLength);
						throw new IOException("Error found on line number " + lineNumber +
						".  End-tag: " + tagText + " found unexpectedly.  Expected was either the end-tag: </" + startTag.getName() + 
						"> or a sub-tag for " + startTag + 
						" (this tag is located on line number " + beginningLineNumberOfTag + ")");
					}
				}		
			
				Tag currTag;
              
				//
				// The start tag has at least one sub-tag, so it is a composed tag.
				//
				startTag.setIsAComposedTag(true);
              
				try{
					// The same reader wraps the shared _tagCharArray and is reinitialised for each
					// tag, so a Tag must be built before the next getTagString call overwrites the
					// array.
					currTag = new Tag(tagStringReader.reinitialise(_tagLength, _tagCharArray));
				} catch (IOException e) {
					throw (IOException) new IOException("Error creating tag on line number " + lineNumber +
					".  " + e.toString()).initCause(e);
				}
              
				// if this is not an XML file, look up whether the tag should be simple
				if(!xmlMode) { 
					_isSimpleTag = isSimpleTag(currTag);
				}
                    
                if ( sgmlFileTitle==null || Settings.getSettings()!=null ) {
                	// look up the operation or processor file named in the settings
                	if (this.getKindOfFile().equals("operation")) {
                		try {
                			operationFile = Settings.getSgmlOperationFile();
                		} catch (DSEObjectNotFoundException e) {
                			operationFile = null;
                		}
                	} else if (this.getKindOfFile().equals("processor")) {
                		try {
                			processorFile = Settings.getSgmlProcessorFile();
                		} catch (DSEObjectNotFoundException e) {
                			processorFile = null;
                		}
                	}
                	if (Settings.getSettings()!=null) {
						// we only need to worry about whether this is a decorator if there exists
						// a settings tree to tell us what is a decorator.
						if (this.getKindOfFile().equals("format") ||
	                        this.getKindOfFile().equals("operation") && 
	                        !sgmlFileTitle.equalsIgnoreCase(operationFile) ||
							this.getKindOfFile().equals("processor") && 
	                        !sgmlFileTitle.equalsIgnoreCase(processorFile) ) {
							possibleDecorators = true;
						}
                	}
				}			  
                    
              if (sgmlFileTitle!=null && possibleDecorators) {
                 if (isDecorator(currTag)) {
                    thisTagIsADecorator = true;
                    try{
                       ((Tag) startTag.getSubTags().lastElement()).getDecorators().addElement(currTag);
                       ((Tag) startTag.getSubTags().lastElement()).setHasDecorators(true);
                    } catch(Exception e) {
                       throw (IOException) new IOException("Error creating tag on line number " + lineNumber +
                       ".  \n" + e.toString()).initCause(e);
                    }               
                  }
              }
			
				// simple tags are always in the format <name> VALUE </name>
				if( !_isSimpleTag && (currTag.getName().charAt(0) != '!') ) {
					createComposedTag(currTag, sgmlFileTitle, indicator, xmlMode, tagStringReader);
				}
              
				// If we have found a decorator then that decorator becomes the last added subtag
				// of the current tag, otherwise if it is not a decorator then add the subTag!
				if (!thisTagIsADecorator) {
					startTag.addSubTag(currTag);			
				}
              
				getTagString(0, xmlMode);
				thisTagIsADecorator =false;
			}
          
			// if end of loop is reached without closing the startTag, then throw an exception
			throw new IOException("End of file reached unexpectedly.  Expected was either the end-tag: </" + startTag.getName() +
			"> or a sub-tag for " + startTag + " (this tag is located on line number " + beginningLineNumberOfTag + ")");
		
		} catch (Exception e) {
			if (Settings.showProgressBar) {
				indicator.dispose();
			}
			
			throw (IOException) new IOException(e.getMessage()).initCause(e);
		}
}/**
 * first.
 * @return com.ibm.btt.base.Tag
 */
public Tag first() throws IOException {
    return getTag(0);
}

public Date getDateCreationFile(){
  return fileCreationDate;
}
/**
 * This is where the Externalizer object associated
 * with this TagInputStream is returned.
 */
public Externalizer getExternalizer() {
	return ext;
}
/** 
 * get method comment.
 */
public InputStream getInputStream() {
    // get the input stream (a read only attribute).
    return inputStream;
}
/** 
 * @return java.lang.String
 */
public String getKindOfFile() {
    return fileKind;
}
/** 
 * @return java.lang.String
 */
public String getSgmlFile() {
    return sgmlFile;
}
/**  
 * @return java.lang.String
 */
public String getSgmlFileTitle(String name) {
  int idx;
  String sgmlfile ="";
  // The title is the part after the last platform separator, or after the last '/' for URL-style
  // names; a name with neither is returned whole.
  idx = name.lastIndexOf(System.getProperty("file.separator"));
  if (idx < 0) {
    // if the \ is not there, the file must have been "cooked" from a URL,
    // therefore the URL file separator is "/".
    idx = name.lastIndexOf("/")+1;
  } else {
    // the title starts after the platform file separator
    idx += System.getProperty("file.separator").length();
  }
  sgmlfile = name.substring(idx);
  return sgmlfile;
}
/** 
 * Get a Tag object.
 * @return com.ibm.btt.base.Tag
 * @param index int
 */
public Tag getTag(int index) throws IOException {
    return readTag(index);
}
/** 
 * get the tag indexes (used internally).
 * The following methods should only be used if you understand
 * the methods used during parsing. These are low level methods
 * that will update the tag indexes.
 */
public Hashtable getTagIndexes(){
    if (tagIndexes == null) tagIndexes = new Hashtable();
    return tagIndexes;
}
/** 
 * get the vector of tags.
 */
public Vector getTags(){
    if (tags == null) tags = new Vector();
    return tags;
}
/** 
 * getTagString: used when reading tags from SGML files.
 * @param temp int
 * @return java.lang.Object []
 * @exception java.io.IOException
 */
protected Object[] getTagString(int temp) throws IOException
{        

    boolean retry = true;
    int ch = 0;
    int i =0;
	int tagBeginningPos = 0;
	
    final int CHARS_REF_NAME=0, CHARS_REF_P2=1;
    int iNumTagChars = DEFAULT_TAG_SIZE;
	int iBufferSize = 32;
    char tagChars[] = null;

  // if the initial fileSize has not been set, 
  if (fileSize == 0) {
      // set the initial fileSize
      fileSize = getInputStream().available();
      // and set the loaded to zero
      loaded = 0;
  }
  // skip to the position in the file
  skip(temp);

    // a while loop.
    while(retry) {
        // tag chars starts with the default tag size
        tagChars = new char[DEFAULT_TAG_SIZE];
        i = 0 ;
		// start with a blank so that the first char gets read below
        ch = ' ';
        // while the char is whitespace, read the char from buffered reader
		while(Character.isWhitespace((char)ch)) {
			if ((char)ch == '\n') { lineNumber++; }
			// read the char from the buffered reader
			ch = read();
        }
        if (ch == -1) {
            return null;
        }
        if (ch != '<') {
            throw new IOException("Error found on line number " + lineNumber + 
								".  Non-whitespace was found between 2 tags.  '<' was expected, but '"
                                + (char) ch + "' was found"); 
        }
        // put the '<' char in the tag chars
		tagChars[i++] = (char)ch;
		// read the next char from the buffered reader
        ch = read();
		// remembers the position just before the '<' of this tag
		tagBeginningPos = loaded-2;
		
		boolean inComment = false;
		
		while(((char)ch != '>' && (char)ch != '<') || inComment) {
            if(ch == -1) {
                break;
            }
            try {
                if ((char)ch == '\n') {
                    lineNumber++;
                }
				
                tagChars[i++] = (char)ch;
				
				// check if we're starting a comment
				if(i == 4 && tagChars[1] == '!' && tagChars[2] == '-' && tagChars[3] == '-') {
                    inComment = true;
                }
				
            } catch (ArrayIndexOutOfBoundsException aie) {
                // grow the buffer and keep the chars read so far
                char tempCharArray[] = tagChars;
                // Growth is by DEFAULT_TAG_SIZE_INCREMENT, but each retry of the outer loop
                // restarts at a fresh DEFAULT_TAG_SIZE array.
                iNumTagChars = iNumTagChars + DEFAULT_TAG_SIZE_INCREMENT;
                tagChars = new char[iNumTagChars];
              System.arraycopy(tempCharArray, 0, 
                                tagChars, 0, i-1);
              tagChars[i-1] = (char)ch;
            }
			
            ch = read();
			
			// check if we've reached the end of a comment
			if(inComment && tagChars[i-2] == '-' && tagChars[i-1] == '-') {
                if((char)ch == '>') {
					inComment = false;
				}
				else if(i > 5) {
					throw new IOException("Error found on line number " + lineNumber + 
					". The string \"--\" (double-hyphen) must not occur within comments. " +
					new String(tagChars, 0, i) + (char)ch);
				}
            }
        }
		
        if ((char)ch == '<') {
            throw new IOException("Error found on line number " + lineNumber + 
								".  '<' was found unexpectedly at the end of this tag: " + 
                                new String(tagChars, CHARS_REF_NAME, i) + '<'); 
        }
        if ((char)ch == '>') {   
            tagChars[i++]= (char)ch;
        } else {
            // it's probably the end of the file
            throw new IOException("The last tag in the file was never closed.  '>' is expected at end of file."); 
        }
		  // <! tags are skipped at run time
		  if(tagChars[1] == '!') {
             getExternalizer();
			 if(Externalizer.isRunTime()) {
				continue;
			 }
		  }
		  retry = false;
    }
    
    // Index 0 holds the tag text and index 1 the starting offset of the tag in the stream.
    Object result[] = new Object[2];    
    result[CHARS_REF_NAME] = new String(tagChars, CHARS_REF_NAME, i);
    result[CHARS_REF_P2] = new Integer(tagBeginningPos); 
    return result;
}
/** 
 * getTagString: used when reading in a tag from a SGML file into a 'Tag' object
 * in TagInputStream.loadFile()
 *
 * @param offset int 
 * @exception java.io.IOException
 */
protected void getTagString(int offset, boolean xmlMode)
	throws IOException
{	
    boolean retry = true;
    int ch = 0;
    int i = 0, j;
	
	_isSimpleTag = false;

	// if the initial fileSize has not been set, 
  if (fileSize == 0) {
      // set the initial fileSize
      fileSize = getInputStream().available();
      // and set the loaded to zero
      loaded = 0;
  }
  
	int commentPos = 0;
	int inCommentCharPosition = 0;
	boolean detectedCommentFirstDash = false;
	boolean detectedCommentDoubleDash = false;

	// skip to the position in the file
	skip(offset);
	
    // a while loop.
    while(retry) {
		if(_tagCharArray == null) {
			_tagCharArray = new char[DEFAULT_TAG_SIZE];
		}
		int pos = 0;
		// start with a blank so that the first char gets read below
        ch = ' ';
        // while the char is whitespace, read the char from buffered reader
		while(Character.isWhitespace((char)ch)) {
			if ((char)ch == '\n') { lineNumber++; }
			// read the char from the buffered reader
			ch = read();
        }
        if (ch == -1) {
            _tagLength = -1;
			return;
        }
        if (ch != '<') {
            throw new IOException("Error found on line number " + lineNumber + 
								".  Non-whitespace was found between 2 tags.  '<' was expected, but '"
                                + (char) ch + "' was found"); 
        }
        // put the '<' char in the tag chars
		_tagCharArray[pos++] = (char)ch;
		// read the next char from the buffered reader
        ch = read();
		
		// remembers the position just before the '<' of this tag
		int tagBeginningPos = loaded-2;
		
		// skip whitespace in order to find the type of tag:
		while(Character.isWhitespace((char)ch)) {
            if ((char)ch == '\n') {
				lineNumber++;
			}
			ch = read();
		}
		
		boolean inComment = false;
		
		while(((char)ch != '>' && (char)ch != '<') || inComment) {
            if(ch == -1) {
                break;
            }	
            if ((char)ch == '\n') {
				lineNumber++;
			}
			
			// expand the buffer if necessary
			if(pos == _tagCharArray.length -1) {
				char[] tempCharArray = _tagCharArray;
				_tagCharArray = new char[tempCharArray.length + DEFAULT_TAG_SIZE];
				System.arraycopy(tempCharArray, 0, _tagCharArray, 0, pos);
            }
			
			// Comment text is consumed but not stored, so a long comment does not grow the buffer;
			// only "<!--" and the closing '>' end up in the array.
			if(inComment == false) { 
				_tagCharArray[pos++] = (char)ch;
				
				// check if we're starting a comment
				if(pos == 4 && _tagCharArray[1] == '!' && _tagCharArray[2] == '-' && _tagCharArray[3] == '-') {
					inComment = true;
				}
			}
			ch = read();
			
			// check if we've reached the end of a comment
			if(inComment) {
				// After "--" is seen inside a comment the very next character must be '>';
				// anything else is rejected, as a double hyphen may only close a comment.
				if(detectedCommentDoubleDash) {
					detectedCommentDoubleDash = false;
					detectedCommentFirstDash = false;
					if((char)ch == '>') {
						inComment = false;
					} else {
						throw new IOException("Error found on line number " + lineNumber + 
							". The string \"--\" (double-hyphen) must not occur within comments. " +
							new String(_tagCharArray, 0, pos) + (char)ch);
					}
				} else {
					if((char)ch == '-') { 
					    if(!detectedCommentFirstDash) {
						    detectedCommentFirstDash = true;
						    inCommentCharPosition = commentPos;								
						} else {
							// Two dashes count as a pair only when their positions are
							// consecutive; a lone '-' followed later by another '-' restarts the
							// detection.
							if(commentPos == (inCommentCharPosition+1)) { //next comment pos
								detectedCommentDoubleDash = true;
							} else { // false '-' chars identified, re-initialize.
								detectedCommentFirstDash = false;								
							}
						}						
					} else {
						detectedCommentFirstDash = false;
					}
					commentPos++;
				}
			}
        }
		
        if ((char)ch == '<') {
            throw new IOException("Error found on line number " + lineNumber + 
								".  '<' was found unexpectedly at the end of this tag: " + 
                                new String(_tagCharArray, 0, pos) + '<'); 
        }
		
        if ((char)ch != '>') {
			// it's probably the end of the file
			throw new IOException("The last tag in the file was never closed.  '>' is expected at end of file."); 
        }	
		
		// In XML mode a trailing '/' marks a self-closing tag; pos is stepped back so the '/' is
		// overwritten by the '>' stored below, turning "<a/>" into "<a>".
		if(xmlMode && _tagCharArray[pos-1] == '/') {
			_isSimpleTag = true;
			pos--;
		} else {
			_isSimpleTag = false;
		}

			// trim tag of whitespace: (Look backwards from the tag length trimming the whitespace until it finds a non-whitespace char)
			j = pos-1;
			while(j > 0 && Character.isWhitespace(_tagCharArray[j])) j--;
			i = j+1;
			
		// The closing '>' is appended after the trimmed text; the resulting length (i) becomes
		// _tagLength.
		_tagCharArray[i++] = (char) ch;
		// <! tags are skipped at run time
		if(_tagCharArray[1] == '!') {
			getExternalizer();
			if(Externalizer.isRunTime()) {
				continue;
			}
		}
		retry = false;
    }

	// We've set _tagCharArray so return the length
	_tagLength = i;
}
/** 
 * Initialize a TagInputStream from a 'BufferedInputStream'.
 * Bind the TagInputStream to a file.
 * This method can be called during the constructor execution, or
 * can be called to build a new document structure.
 * return value: none.
 * @param	InStream	BufferedInputStream
 * @param	kind	String
 */
public void initialize(BufferedInputStream InStream,String kind) throws IOException {
   initialize( InStream,kind,false);
}
/** 
 * Initialize a TagInputStream from a 'BufferedInputStream'.
 * Bind the TagInputStream to a file.
 * This method can be called during the constructor execution, or
 * can be called to build a new document structure.
 * return value: none.
 * @param	InStream	BufferedInputStream
 * @param	kind	String
 * @param   fromClient boolean when true, the operation and processor
 *          files are not looked up in the settings
 */
public void initialize(BufferedInputStream InStream,String kind,boolean fromClient) throws IOException {
  inputStream = InStream;
  try 
  {
    // The settings file name recorded depends on kind; operation and processor names are skipped
    // when fromClient is true, and unknown kinds or missing settings give "".
    if(kind.equals("data"))           {setSgmlFile(Settings.getSgmlDataFile());} 
    else if(kind.equals("format"))    {setSgmlFile(Settings.getSgmlFormatFile());} 
    else if(kind.equals("context"))   {setSgmlFile(Settings.getSgmlContextFile());}
    else if(kind.equals("service"))   {setSgmlFile(Settings.getSgmlServiceFile());} 
    else if(kind.equals("operation") && !fromClient) {setSgmlFile(Settings.getSgmlOperationFile());} 
    else if(kind.equals("processor") && !fromClient)  {setSgmlFile(Settings.getSgmlProcessorFile());} 
    else if(kind.equals("type"))      {setSgmlFile(Settings.getSgmlTypeFile());}
    else {
       setSgmlFile("");
    }
  } catch (DSEObjectNotFoundException e) {
      setSgmlFile("");
  }
  setKindOfFile(kind);
  setTags(new Vector());
  setTagIndexes(new Hashtable());
  loadFile();
}
/** 
 * Initialize a TagInputStream from a file.
 * This method can be called during the constructor execution, or
 * can be called to build a new document structure.
 * return value: none.
 * @param	file	String
 * @param	kind	String
 */
public synchronized void initialize(String file,String kind) throws IOException {
  // case sensitive check of the file name
  if(!Settings.testFilenameCaseIsCorrect(file,file)) {
   throw new FileNotFoundException(file +" (The system cannot find the file specified,please pay special attention to the file name's case)");
  }else{
  // bind to the given file.
  inputStream  = new java.io.FileInputStream(file);
  setSgmlFile(file);
  setKindOfFile(kind);
  setTags(new Vector());
  setTagIndexes(new Hashtable());
  // save this file's date of creation
  setDate(file);
  loadFile();
  }
}
/** 
 * Initialize a TagInputStream from a url.
 * This method can be called during the constructor execution, or
 * can be called to build a new document structure.
 * return value: none.
 * @param url java.net.URL
 * @param kind java.lang.String
 */
public void initialize(java.net.URL url, String kind) throws IOException {
    BufferedInputStream buf = null;
    int maxBytes = 0;
    int totalRead = 0;
    int numRead = 0;
    byte[] buffer = null;
    
   Object tempPath = null;
   
   int bufSize = Settings.initialBufferSize;
   if (Settings.getSettings()!=null){
       //chk Setting tree
     tempPath = Settings.getSettings().tryGetValueAt("bufferSize");
     if (tempPath!=null){
       bufSize = Integer.parseInt(tempPath.toString());
     }
   }

  java.net.URLConnection urlConn = url.openConnection();
    setDate(urlConn);
   
    try {
        maxBytes = urlConn.getContentLength();
    } catch (Exception excpti) {
        maxBytes = 0;
    }
    // The buffer is sized to at least the content length, plus one byte so that the read loop can
    // reach -1 without the buffer being full.
    if ( maxBytes > bufSize) bufSize = maxBytes;
    byte[] tempBuffer = null;
    bufSize += 1; //will return -1 when EOF

    maxBytes = bufSize;
	
    buf = new BufferedInputStream(urlConn.getInputStream(), maxBytes);
    try {
		buffer = new byte[maxBytes];
		
		buf.mark(0);
		
        // Reads until end of stream, filling the byte array from offset totalRead; errors are only
        // traced, and whatever was read so far is kept.
        while ((numRead = buf.read(buffer, totalRead, maxBytes)) != -1)  {
            totalRead+=numRead;
            maxBytes-=numRead;
            if (maxBytes == 0) {
                tempBuffer = buffer;
                buffer = new byte[tempBuffer.length * 2];
                System.arraycopy(tempBuffer, 0, buffer, 0, totalRead);
                maxBytes = buffer.length - totalRead;
            }
        }
    } catch (Exception e) {
		if(Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
			Trace.trace("#CHA", Trace.High,
				Trace.Error, Settings.getTID(), "Error - " + e.toString());
		}
    }
   
    // The whole URL content is held in memory, so available() on the replacement stream reports
    // its full size for the progress indicator.
    java.io.ByteArrayInputStream bys = new java.io.ByteArrayInputStream(buffer, 0, totalRead);
	
    buf =  new BufferedInputStream(bys);
    inputStream = buf;
    setSgmlFile(url.toString());
    setKindOfFile(kind);
    setTags(new Vector());
    setTagIndexes(new Hashtable());

    loadFile();

}
/** 
 * Initialize a TagInputStream from a ZIP file.
 * This method can be called during the constructor execution, or
 * can be called to build a new document structure.
 * return value: none.
 * @param zip java.util.zip.ZipInputStream
 * @param fileName java.lang.String
 * @param kind java.lang.String
 */
public void initialize(java.util.zip.ZipInputStream zip,String fileName, String kind) throws IOException {
     
    java.util.zip.ZipEntry entry = null;
	byte[] buffer = null;
    int maxBytes = 0;
	int totalRead = 0;
	int numRead = 0;
	
	// Only the first entry with this exact name is read; when its uncompressed size is not
	// stored, the entry is read to its end.
	while ((entry = zip.getNextEntry()) != null) {
		if (entry.getName().equals(fileName)) {
			maxBytes = (int) entry.getSize();
			if (maxBytes < 0) {
				java.io.ByteArrayOutputStream bytesOut = new java.io.ByteArrayOutputStream();
				byte[] chunk = new byte[DEFAULT_TAG_SIZE];
				while ((numRead = zip.read(chunk, 0, chunk.length)) != -1) {
					bytesOut.write(chunk, 0, numRead);
				}
				buffer = bytesOut.toByteArray();
				totalRead = buffer.length;
				break;
			}
			int numBytes = maxBytes;
			
			buffer = new byte[maxBytes];
			
			// Loops until the declared size has been read or the entry ends early.
			while (numBytes > 0) {
				numRead = zip.read(buffer, totalRead, maxBytes);
				if (numRead == -1) break;
				if (numRead > 0) {
					totalRead+=numRead;
					numBytes-=numRead;
					maxBytes-=numRead;
				}
			}
			break;
		}
	}
	if (buffer == null) {
		if(Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
			Trace.trace("#CHA", Trace.High,
				Trace.Error, Settings.getTID(), "TagInputStream.initialize: file: " + fileName + " not found in ZIP file");
		}
		throw new IOException("file: " + fileName + " not found in ZIP file");
	}

    // Here entry is the matched entry, because the loop breaks as soon as it is found.
    setDate(entry);

	inputStream = new java.io.ByteArrayInputStream(buffer, 0, totalRead);
    setSgmlFile(fileName);
    setKindOfFile(kind);
    setTags(new Vector());
    setTagIndexes(new Hashtable());

    loadFile();
}
/** 
 * is a decorator.
 * @return boolean
 * @param tag com.ibm.btt.base.Tag
 */
public boolean isDecorator(Tag tag)
{
  // this method uses the class table of formats defined in the settings file to perform the check

  Hashtable tempHash = null;
  if ((tempHash = Settings.getTagClassTableForFormats()).get(tag.getName()) == null) return false;

  Class tagClass = null;
  Class parent = null;
  // could raise exception if the class name is invalid or the fully qualified path is incorrect.
  try {
    // A class that cannot be loaded is treated as not a decorator instead of as an error.
    tagClass = Class.forName((String) tempHash.get(tag.getName()));
  } catch (Exception e) {
    return false;
  }
  // no class could be loaded for the tag name
  if (tagClass == null) return false;
  // Walks every superclass, so indirect subclasses of FormatDecorator also count as decorators.
  if ((parent = tagClass.getSuperclass()) == null) return false;
  do {
    // check whether FormatDecorator is on the inheritance chain
    if (parent == com.ibm.btt.base.FormatDecorator.class) {
      return true;
    }
  } while ( (parent = parent.getSuperclass()) != null);
  return false;
  
  }
/** 
 * is it a SimpleTag.
 * @return boolean
 * @param tag com.ibm.btt.base.Tag
 */
public boolean isSimpleTag(Tag tag) throws IOException {
    // chk if tag is in SimpleTag list.
    try {
        // The simple-tag list is looked up once per stream and cached; close() clears it.
        if (simpleTags == null)
            simpleTags = Settings.getSimpleTags(getSgmlFileTitle(getSgmlFile()), getKindOfFile());
        int numTags = simpleTags.size();
        String tagName = tag.getName();
        for (int i = 0; i < numTags ; i++ ) {
            if (tagName.equals(((DataElement)(simpleTags.elementAt(i))).getName() ) ) {
                return true;
            }
        }
    } catch (Exception e) {
        throw (IOException) new IOException(e.toString()).initCause(e);
    }
    return false;
}
/** 
 * last.
 * @return com.ibm.btt.base.Tag
 */
public Tag last() throws IOException {
    // On an empty stream this asks for index -1; readTag returns null only for indexes at or
    // beyond the size.
    return getTag(getTags().size()-1);
}
/** 
 * Load a SGML file that has already been bound to the TagInputStream
 * using an initialize method (see above for list of initialize methods).
 * return value: none.
 * exceptions: IOException
 */
private void loadFile() throws IOException {
	ProgressIndicator indicator = null;
	try {		
		int tagNum = -1;
		int percent;
		
		fileSize = 0;
		Tag currTag;
		String endTagName = null;
		boolean xmlMode = false;
		_isSimpleTag = true;
		// The reader is bound to the current _tagCharArray; if getTagString grows the array,
		// reinitialise is passed the new array each time.
		Tag.TagStringReader tagStringReader = new Tag.TagStringReader(_tagCharArray, 0);
		
		// Create the buffered reader
		bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		// Get the title of the file
		String title = getSgmlFileTitle(getSgmlFile());
		
		// if the properties specify that a progress indicator should be shown
		if (Settings.showProgressBar) {
			// Create a progress indicator for the file
			indicator = new ProgressIndicator(Settings.getResBase1().getString("Processing_") + title);
			indicator.show();
		}
		
		// get the first tag from the bufferedReader
		getTagString(0, xmlMode);
		if(_tagLength == -1)
			throw new IOException("The file is empty");
		
		// if we are in XML mode
		if(_tagCharArray[1] == '?') {
			// set xmlMode to true
			xmlMode = true;
			// get the root tag
			getTagString(0, xmlMode);
			// get the string from the root tag
			String s = new String(_tagCharArray, 0, _tagLength);
			// set the endTagName to the string
			String rootText = s.substring(s.indexOf('<')+1, s.lastIndexOf('>')).trim();
			int nameEnd = 0;
			while (nameEnd < rootText.length() && !Character.isWhitespace(rootText.charAt(nameEnd))) nameEnd++;
			endTagName = "</" + rootText.substring(0, nameEnd) + ">";
			// get the next tag
			getTagString(0, xmlMode);
			
			// An empty root element ends loading at once.
			if(_tagLength != -1 && tagCharArrayEqualsIgnoreCase(endTagName)) {
				_tagLength = -1;
			}
		}
		// while with have not reached the end of the file	
		while(_tagLength != -1){
			// if a progress indicator is being shown 
			if (indicator != null && fileSize > 0) {
				percent = (int) (((float) loaded / (float) fileSize) * 100);
				indicator.setProgress(percent+1);
			}
			// if the end tag has been found
			if(_tagCharArray[1] == '/'){
				String errorTag = new String(_tagCharArray, 0, _tagLength);
				throw new IOException(
					"Error found on line number " + lineNumber + ".  End-tag: " 
					+ errorTag + " found unexpectedly.  Source of error: " 
					+ "A start-tag located somewhere before line number " + 
					lineNumber + " has 2 end-tags.");
			}
			// create the current tag, using the tagStringReader
			try {
				currTag = new Tag(tagStringReader.reinitialise(_tagLength, _tagCharArray));
			} catch (IOException e) {
				throw (IOException) new IOException("Error creating tag on line number " + lineNumber +
						".  \n" + e.toString()).initCause(e);
			}
			
			// if this is not an XML file, look up whether the tag should be simple
			if(!xmlMode) { 
				_isSimpleTag = isSimpleTag(currTag);
			}
			// if this tag is not simple or a '!' tag
			if(!_isSimpleTag && _tagCharArray[1] != '!')
				// recursively create the rest of the Tag(s)
				createComposedTag(currTag, title, indicator, xmlMode, tagStringReader);
			// add the new Tag to this TagInputStream
			getTags().addElement(currTag);
			// tagNum equals the index of currTag in the tags Vector, which is what tagIndexes
			// stores.
			tagNum++;
			// Looking for the "id" attribute
			Object idAttributeValue = null;
			// Check to see if there is an "id" tag
			for (int i = 0; i < currTag.getAttrList().size(); i++) {
				TagAttribute attribute = (TagAttribute) currTag.getAttrList().elementAt(i);
				// if there is an "id" tag, remember its value  
				if (((TagAttribute) currTag.getAttrList().elementAt(i)).getName().equals("id")) {
					idAttributeValue = ((TagAttribute) currTag.getAttrList().elementAt(i)).getValue();
				}
			}
			if (idAttributeValue != null) {
				// If an "id" tag was found, add it to the TagInputStream's Hashtable of id's
				getTagIndexes().put(idAttributeValue, new Integer(tagNum));
			}
			
			// get a tag
			getTagString(0, xmlMode);
			// In XML mode the file must end with the root's end-tag; end of file before it is an
			// error.
			if (_tagLength == -1 && xmlMode) {
				// end of file reached unexpectedly
				throw new IOException("End of file reached unexpectedly.  End-tag: " + endTagName 
						+ " was expected as the last tag in this file.");
			} else if (xmlMode && tagCharArrayEqualsIgnoreCase(endTagName)) {
				_tagLength = -1;
			}
			
		}
		// close the TagInputStream
		close();
		// if there was an indicator
		if (indicator != null) {
			// dispose of it
			indicator.dispose();
		}
	} catch(Exception e) {
		if (indicator != null)
			indicator.dispose();
		throw (IOException) new IOException("Error reading '" + getSgmlFile() + "'.  \n" + e.toString()).initCause(e);
	}
	// we're done with the _tagCharArray for the moment, so let it go
	_tagCharArray = null;
}
/**
 * Reads one char and keeps track of the amount read.
 */
public int read() throws IOException {
    // Returns -1 at end of stream; loaded is still incremented, so it counts read calls rather
    // than characters.
    int c = bufferedReader.read();
	loaded++;
	// When the reader has consumed as much as was known to be available, fileSize is extended by
	// what remains, so the progress percentage stays below 100 until the end.
	if(loaded == fileSize)
		fileSize += inputStream.available();
    return c;
}
/** 
 * Read a Tag object from the file.  The index of the Tag, as stored in tagIndexes,
 * must be known.
 * @return java.lang.Object
 * @exception java.io.IOException
 */
public Object readObject(int index) throws IOException {
    return getTag(index) ;
}
/** 
 * readTag.
 * @return com.ibm.btt.base.Tag
 * @param index int
 */
public Tag readTag(int index) {       
	// Indexes at or beyond the size give null instead of an exception.
	if (getTags().size() <= index) {
		return null;
	} else {
			return (Tag) getTags().elementAt(index);
		}	
	}
/** 
 * removeTagWithId.  This method removes a tag(s) with the specified
 * id from the model.
 * @param idTag java.lang.String
 */
public void removeTagWithId(String idTag) throws IOException
{ //remove the tag with the specified ID from the model.
  // get the tag to be removed
  Tag returnTag = tagWithId(idTag);
  // Only the id mapping is removed; the Tag stays in the Vector at its index, emptied, so the
  // indexes of other tags stay valid.
  this.getTagIndexes().remove(idTag);
  //null the tag out
  returnTag.set(new Tag() ); 
}
/** 
 * method to reset the contents of a Tag within a TagInputStream.
 * @param groupId java.lang.String
 * @param tagToReset com.ibm.btt.base.Tag
 */
public void reset(String groupId, Tag tagToReset) {
    // get the tagIndexes           
    Hashtable tableTags = this.getTagIndexes();
    // get the vector of tags from this stream
    Vector vectorTags = this.getTags();
    // get the index of the current tag to reset
    Object old = tableTags.get(groupId);
    // An existing id keeps its position and its contents are replaced; a new id is added at the
    // end of the Vector.
    if (old!=null) {
       // the tag already exists in the input stream, so revise
       // its contents in memory.
       ((Tag)vectorTags.elementAt((Integer)old)).set(tagToReset);
    } else {
      // add the tag to the end of the vector
      vectorTags.addElement(tagToReset);
      // then set the new reference
      int index = vectorTags.size() -1;
      tableTags.put(groupId,new Integer(index));
    }
}
/** 
 * Set the date from a file using a String argument as the file name.
 * This method is not meant to be publicly visible.
 */
protected void setDate( String fileName ) {
  File file1 = new File(fileName);
  // lastModified gives 0 for a missing file, which produces the epoch date.
  fileCreationDate = new Date(file1.lastModified());
}
/** 
 * Set the date from a URLConnection object.
 * This method is not meant to be publicly visible.
 * getLastModified returns 0 if info isn't present.
 */
protected void setDate(java.net.URLConnection urlConn) {

    fileCreationDate = new Date(urlConn.getLastModified());

}
/** 
 * Set the date from a ZipEntry object.
 * This method is not meant to be publicly visible.
 */
protected void setDate( java.util.zip.ZipEntry entry )
{
  fileCreationDate = new Date(entry.getTime());
}
/**
 * This is where the Externalizer object associated
 * with this TagInputStream is set.
 * @param newExt
 */
public void setExternalizer(Externalizer newExt) {
	ext = newExt;
}
/** 
 * return value: none.
 * @param kind java.lang.String
 */
public void setKindOfFile(String kind) {
    fileKind = kind;
}
/** 
 * return value: none.
 * @param file java.lang.String
 */
public void setSgmlFile(String file) {
    sgmlFile = file;
}
/** 
 * set the tag indexes (used internally).
 * caution do not use unless you know what you are doing.
 */
public void setTagIndexes(Hashtable indexes){
    tagIndexes = indexes;
}
/** 
 * set the vector of tags.
 * The following methods should only be used if you understand
 * the methods used during parsing. These are low level methods
 * that will update the tag indexes.
 */
public void setTags(Vector theVect){
    tags=theVect;
}
/** 
 * Skip the stream to an initial offset.
 * @param temp long
 */
public void skip(long temp) throws IOException {
    // The offset counts characters and is not added to loaded, so the progress figure leaves out
    // skipped characters.
    bufferedReader.skip(temp);
}
/** 
 * This method returns the Tag object associated with the key 'idTagRef'.
 *
 * @param idTagRef String
 * @return Tag
 */
public Tag tagWithId(String idTagRef) throws IOException
{
  Tag returnTag = null;
  try {
    Object tagIndex;
    // GetTag from tagIndexes
    tagIndex = getTagIndexes().get(idTagRef);
    // if the tagIndex exists...
    if (tagIndex != null){
      // Read the tag at this index.
      returnTag = (Tag)readObject( ((Integer)tagIndex).intValue());

  } else  if(Externalizer.isRunTime()) {
		  throw new IOException("Tag named '"+ idTagRef +"' not found in file " + getSgmlFile());
      
	  } else if  (idTagRef.charAt(0) != '<') {
	    // so that Unknown Tags can be created with no contents
        returnTag = new Tag("<!" + idTagRef +">");
	  } else {
	    // build an unknown tag from the given tag text
		try {
		  returnTag = new Tag(idTagRef);
		  Class unknownClass = Class.forName("com.ibm.dse.tools.externalization.UnknownTag");
		  // If the placeholder class cannot be built, the result is null instead of an exception.
		  returnTag = (Tag)((Externalizable)unknownClass.newInstance()).initializeFrom(returnTag);
		} catch(Exception e) {
	      returnTag = null;
		}
	  }
   } catch (Exception e) {
		throw (IOException) new IOException("Tag named '"+ idTagRef +"' not found in file " + getSgmlFile() + ". \n" + e.toString()).initCause(e);
	}
  return returnTag;
}
   /**
	* Compare each character to attempt early exit.
	*/
   private boolean tagCharArrayEqualsIgnoreCase(String anotherString)
   { 
	   char v1[] = _tagCharArray;
       int len = _tagLength;
       // A length mismatch returns false at once, so "</Root>" never matches "</root >" even
       // though the case differs only.
       if(len != anotherString.length() ) return false;     
       if(len == 0) return true;
       
       // Compares from the last character down to index 1 and never checks index 0; both strings
       // begin with '<', so the first character is taken as equal.
       for(int i = len; --i >0;) {
           char c1 = v1[i];
           char c2 = anotherString.charAt(i);
           if(c1 != c2) {
               c1 = Character.toUpperCase(c1);
               c2 = Character.toUpperCase(c2);
               if(c1 != c2 && Character.toLowerCase(c1) != Character.toLowerCase(c2) )
                   return false;
           }
       }
       return true;
}
}
