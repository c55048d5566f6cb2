package com.ibm.btt.base;

import com.ibm.btt.config.UnicodeBufferedInputStream;
import com.ibm.btt.utils.StringUtils;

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
 * This class keeps information about an SGML input file.
 * It stores the tag names, arguments present within tags
 * and tag decorators.
 * <p>
 * Currently it potentially can instance several formatting
 * classes for tag decoration.
 * <p>
 */

public class TagInputStream {

  static private final String COPYRIGHT =
  "Licensed Materials - Property of IBM " +
  "Restricted Materials of IBM 5724-H82 " +
  "(C) Copyright IBM Corp. 1998, 2005 All Rights Reserved. " +
  "US Government Users Restricted Rights - " +
  "Use, duplication or disclosure restricted by GSA ADP Schedule " +
  "Contract with IBM Corp ";

  /** BTTLog API
   */
  private static BTTLog log = BTTLogFactory.getLog(TagInputStream.class.getName());
   
  /** High level input stream
   */
  public InputStream inputStream;

  /** File title of this TagInputStream object
   */
  public String sgmlFile = "";

  /** Hashtable of ids for tags having it 
   */
  public Hashtable tagIndexes;

  private Vector simpleTags = null;
  
  /** Externalizer API
   * @see com.ibm.btt.base.Externalizer
   */
  private Externalizer ext = null;

  /** Tags inside the file
    */
  private Vector tags;

  //progress bar
  private int fileSize = 0;
  private int loaded = 0;
  private int lineNumber = 1;
  protected static final int DEFAULT_TAG_SIZE = 500;
  protected static final int DEFAULT_TAG_SIZE_INCREMENT = 500;

  private Date fileCreationDate = null;

  private String fileKind = "unknown";

  protected BufferedReader bufferedReader = null;

  /** Buffer holding the characters of the tag last read */
  protected char[] _tagCharArray = new char[DEFAULT_TAG_SIZE];

  /** Number of valid characters in _tagCharArray, -1 at end of file */
  protected int _tagLength = -1;

  /** Whether the tag last read is a simple tag */
  protected boolean _isSimpleTag = false;

  /**
   * Constructor
   */
  public TagInputStream() {
  }
  
  /**
   * Constructor
   * 
   
   * 
   */
  public TagInputStream(BufferedInputStream aIniStream,
                        String kindOfFile,
                        boolean isSelfDefined) throws IOException {
    super();
    initialize(aIniStream, kindOfFile, isSelfDefined);
  }


  /**
   * Constructor
   *
   * @param aIniStream          input stream whose content might be parsed
   * @param kindOfFile          the use as well as the specific structure of
   *                            these files is different as depending on this
   *                            file type
   */
  public TagInputStream(BufferedInputStream aIniStream,String kindOfFile) throws IOException {
    super();
    initialize(aIniStream, kindOfFile, false);
  }

  /**
   * Constructor
   *
   * @param fileName             file name
   * @param kindOfFile           it could be an operation definition, value
   *                             attributes definition, format classes, etc
   */
  public TagInputStream(String fileName, String kindOfFile) throws IOException {
    super();
    initialize(fileName, kindOfFile);
  }

  /**
   * Constructor
   *
   * @param aURL                 URL
   * @param kindOfFile           it could be an operation definition, value
   *                             attributes definition, format classes, etc
   */
  public TagInputStream(URL aURL, String kindOfFile) throws IOException {
    super();
    initialize(aURL, kindOfFile);
  }

  /**
   * Constructor
   *
   * @param zip                  ZIP file input stream
   * @param fileName             entry name of definitive file
   * @param kindOfFile           it could be an operation definition, value
   *                             attributes definition, format classes, etc
   */
  public TagInputStream(ZipInputStream zip, String fileName, String kindOfFile) throws IOException {
    super();
    initialize(zip, fileName, kindOfFile);
  }

  /**
   * Closes this TagInputStream object and releases any system
   * resources associated with the stream.
   *
   * @exception  IOException  if an I/O error occurs.
   */
  public synchronized void close() throws IOException {
    // After close, bufferedReader is null, so a second close throws NullPointerException.
    bufferedReader.close();
    inputStream=null;
    bufferedReader=null;
    simpleTags=null;
  }

  /**
   * This method construct a Tag object which have some other
   * Tag objects as sub-elements
   *
   * @param aTag                 contains Tag object which further should be
   *                             created with his subelements
   * @param fileTitle            title of the file that is being parsed.
   * @param pi                   ProgressIndicator associated to this process
   * @param isXmlFile            indicates if we are parsing an xml file (with lax conditions) or not.
   */

public void createComposedTag(Tag aTag,
                                String fileTitle,
                                ProgressIndicator pi,
                                boolean isXmlFile) throws IOException {
    boolean isSimpleTag=true;
    boolean isDecorator=false;
    boolean fileMayContainDecorator = false;
    int aTagLineNumber=lineNumber;
    Object[] subTagArray=null;
    Tag subTag=null;
    StringBuffer subTagBuffer=null;
    String operationFileTitle=null;
    String processorFileTitle=null;
    getSgmlFileTitle(getSgmlFile());
    try {
      subTagArray=getTagString(0);
      while (subTagArray != null) {
        // update the progress indicator
        if (pi!=null && fileSize>0) {
          pi.setProgress((int)((float)loaded/fileSize*100.0F) + 1);
        }

        subTagBuffer= new StringBuffer((String)subTagArray[0]);
        // A '/' at index 1 means an end-tag: the matching one ends this level, and any other is an
        // error.
        if (subTagBuffer.charAt(1)=='/') {
          if (aTag.getName().equals(((String)subTagArray[0]).substring(2,subTagBuffer.length()-1).trim())) {
            return;
          } else {
            throw new IOException("Error found on line number "+lineNumber+".  "+
                  "End-tag: "+subTagBuffer+" found unexpectedly.  "+
                  "Expected was either the end-tag: </"+aTag.getName()+"> or a sub-tag for "+aTag+" (this tag is located on line number "+aTagLineNumber+")");
          }
        }
        
        aTag.setIsAComposedTag(true);
        if (isXmlFile){
    		// The buffer ends with '>', so index length-2 is the '/' of "/>"; "<a/>" becomes
    		// "<a>".
    		if (subTagBuffer.charAt(subTagBuffer.length()-2)=='/'){
    			// an xml tag closed with "/>" has no child tags
    			subTagBuffer.setCharAt(subTagBuffer.length()-2,'>');
    			subTagBuffer.setLength(subTagBuffer.length()-1);
    			isSimpleTag=true;
    		}
    		else
    			isSimpleTag=false;//there's another child tag trees below this one  
    	}
        try {
          subTag = new Tag(new String(subTagBuffer));
        } catch (IOException tage) {
          throw (IOException) (new IOException("Error creating tag on line number " +
                lineNumber +".  \n"+tage.toString()).initCause(tage));
        }

        if (!(isXmlFile)){
            isSimpleTag=isSimpleTag(subTag);
        }
        
        // The local flags and titles set here are not read later in this method.
        if ((fileTitle!=null) && (Settings.getSettings()==null)) {
          fileMayContainDecorator = false;
        } else {
          if (this.fileKind.equals("operation")) {
            try {
              operationFileTitle=Settings.getSgmlOperationFile();
            } catch (DSEObjectNotFoundException e) {
              operationFileTitle = null;
            }
       } else if (this.fileKind.equals("processor")) {
           try {
             processorFileTitle=Settings.getSgmlProcessorFile();
           } catch (DSEObjectNotFoundException e) {
             processorFileTitle=null;
           }
         }
          fileMayContainDecorator = true;
        }

        if (isDecorator(subTag)) {
          isDecorator=true;
          try {
            ((Tag)aTag.getSubTags().lastElement()).getDecorators().addElement(subTag);
            ((Tag)aTag.getSubTags().lastElement()).setHasDecorators(true);
          } catch (Exception e) {
            throw (IOException) (new IOException("Error creating tag on line number " +
                    lineNumber +".  \n"+e.toString()).initCause(e));
          }
        }
        if ((!isSimpleTag) && (subTag.getName().charAt(0)!='!')) {
          createComposedTag(subTag,fileTitle,pi,isXmlFile);
        }
        if (!isDecorator) {
          aTag.addSubTag(subTag);
        }
        // The flag is reset so the next xml sub-tag starts from the default.
        isSimpleTag = true;

        subTagArray = getTagString(0);
        isDecorator = false;
      }

      throw new IOException("End of file reached unexpectedly.  "+
            "Expected was either the end-tag: </"+aTag.getName()+"> or a sub-tag for "+aTag+" (this tag is located on line number "+aTagLineNumber+")");

    } catch (Exception e) {
      // close progress indicator
      if(Settings.showProgressBar){
        pi.dispose();
      }

      throw (IOException) (new IOException(e.getMessage()).initCause(e));
    }
  }

  /**
   * This method construct a Tag object which have some other
   * Tag objects as sub-elements
   *
   * @param aTag                 contains Tag object which further should be
   *                             created with his subelements
   * @param fileTitle            title of the file that is being parsed.
   * @param pi                   ProgressIndicator associated to this process
   * @param isXmlFile            indicates if we are parsing an xml file (with lax conditions) or not.
   */
  public void createComposedTag(Tag aTag,
                                String fileTitle,
                                ProgressIndicator pi,
                                boolean isXmlFile,
                                Tag.TagStringReader aReader) throws IOException {
    _isSimpleTag=true;
    boolean isDecorator=false;
    boolean fileMayContainDecorator = false;
    int aTagLineNumber=lineNumber;
    Tag subTag=null;
    String operationFileTitle=null;
    String processorFileTitle=null;
    getSgmlFileTitle(getSgmlFile());
    try {
      getTagString(0, isXmlFile);
      while (_tagLength != -1) {
        // update the progress indicator
        if (pi!=null && fileSize>0) {
          pi.setProgress((int)((float)loaded/fileSize*100.0F) + 1);
        }
    	  
        if (_tagCharArray[1]=='/') {
            // Start at index 2 to skip "</", and drop three characters in total for "</" and ">",
            // e.g. "</a>" gives "a".
            String nameFromEndTag = new String(_tagCharArray, 2, _tagLength-3);
            if (aTag.getName().equals(nameFromEndTag)) {
              return;
            } else {
            	String subTagString = new String(_tagCharArray,0,_tagLength);
                throw new IOException("Error found on line number "+lineNumber+".  "+
                      "End-tag: "+subTagString+" found unexpectedly.  "+
                      "Expected was either the end-tag: </"+aTag.getName()+"> or a sub-tag for "+aTag+" (this tag is located on line number "+aTagLineNumber+")");
            }
        }
        
        aTag.setIsAComposedTag(true);

	    try {
	        // The sub-tag is parsed from the shared buffer before the recursive call below reads
	        // further tags into it.
	        subTag = new Tag(aReader.reinitialise(_tagLength, _tagCharArray));
	    } catch (IOException tage) {
	      throw (IOException) (new IOException("Error creating tag on line number " +
	            lineNumber +".  "+tage.toString()).initCause(tage));
	    }
	    if (!(isXmlFile)){
	    	_isSimpleTag=isSimpleTag(subTag);
	    }
    	    
        // Settings-derived titles are looked up only when there is no file title or Settings
        // exists.
        if ((fileTitle==null) || (Settings.getSettings()!=null)) {
          if (this.fileKind.equals("operation")) {
            try {
              operationFileTitle=Settings.getSgmlOperationFile();
            } catch (DSEObjectNotFoundException e) {
              operationFileTitle = null;
            }
          } else if (this.fileKind.equals("processor")) {
            try {
              processorFileTitle=Settings.getSgmlProcessorFile();
            } catch (DSEObjectNotFoundException e) {
              processorFileTitle=null;
            }
          }
        }

        // A decorator is attached to the sub-tag added just before it. If no sub-tag has been
        // added yet, lastElement fails and the error is reported with the line number.
        if (isDecorator(subTag)) {
          isDecorator=true;
          try {
            ((Tag)aTag.getSubTags().lastElement()).getDecorators().addElement(subTag);
            ((Tag)aTag.getSubTags().lastElement()).setHasDecorators(true);
          } catch (Exception e) {
            throw (IOException) (new IOException("Error creating tag on line number " +
                    lineNumber +".  \n"+e.toString()).initCause(e));
          }
        }
        // Recursion consumes the sub-tag's whole body up to its end-tag before this level reads
        // on.
        if ((!_isSimpleTag) && (subTag.getName().charAt(0)!='!')) {
          createComposedTag(subTag,fileTitle,pi,isXmlFile,aReader);
        }
        // Decorators go only into their owner's decorator list, never into the parent's sub-tags.
        if (!isDecorator) {
          aTag.addSubTag(subTag);
        }
        getTagString(0, isXmlFile);
        isDecorator = false;
      }

      throw new IOException("End of file reached unexpectedly.  "+
            "Expected was either the end-tag: </"+aTag.getName()+"> or a sub-tag for "+aTag+" (this tag is located on line number "+aTagLineNumber+")");

    } catch (Exception e) {
      // close progress indicator
      if(Settings.showProgressBar){
        pi.dispose();
      }

      throw (IOException) (new IOException(e.getMessage()).initCause(e));
    }
  }

  /**
   * This method return the first tag inside the TagInputStream Object
   *
   * @return first Tag contained inside TagInputStream object
   */
  public Tag first() throws IOException {
    return readTag(0);
  }


  public Date getDateCreationFile() {
    return this.fileCreationDate;
  }

  /**
   * This method return the externalizer for an specific TagInputStream object
   *
   * @return an instance of Externalizer which was associated to the TagInputStream object
   * @see com.ibm.btt.base.Externalizer
   */
  public Externalizer getExternalizer() {
    return this.ext;
  }

  /**
   * This method return the InputStream referenced by the TagInputStream object
   *
   * @return an instance of InputStream associated to the TagInputStream object
   */
  public InputStream getInputStream() {
    return this.inputStream;
  }

  /**
   * This method return the kind of SGML file referenced by the TagInputStream object
   *
   * @return a String object containing kind of file represented by the TagInputStream object
   */
  public String getKindOfFile() {
    return fileKind;
  }

  /**
   * This method return the file title referenced by the TagInputStream object.
   *
   * @return a String object containing the file title of represented Tag Input Stream
   */
  public String getSgmlFile() {
    return sgmlFile;
  }

  /**
  * This method return the file title without the prefix path.
  *
  * @return a String object containing the sgml file title of represented Tag Input Stream without the prefix path
  */
   public String getSgmlFileTitle(String aSgmlFile){

    int cuttingIndex = 0;

    //find the string position where the title begins
    cuttingIndex = aSgmlFile.lastIndexOf(System.getProperty("file.separator"));
    if((cuttingIndex<0)){
      cuttingIndex = aSgmlFile.lastIndexOf("/") + 1;
    }else{
    	cuttingIndex += System.getProperty("file.separator").length();
    }
    aSgmlFile = aSgmlFile.substring(cuttingIndex);

    return aSgmlFile;

  }

  /**
   * This method return the tag represented for the index contained
   * inside a TagInputStream object
   *
   * @param anInt                number of the tag which should be retrieved
   * @return a Tag object found at the specified index inside the TagInputStream
   *         represented object
   * @see com.ibm.btt.base.Tag
   */
  public Tag getTag(int anInt) throws IOException {
    return readTag(anInt);
  }

  /**
   * This method return a hashtable which contains the tags ids found inside
   * the TagInputStream represented object
   *
   * @return a hashtable object containing the tag's ids found inside the
   *         TagInputStream represented object
   */
  public Hashtable getTagIndexes() {
    // if the variable is empty, a new hashtable is created
    if (tagIndexes==null) {
      tagIndexes=new Hashtable();
    }
    return tagIndexes;
  }

  /**
   * This method return a vector which contains the tags referred by the
   * TagInputStream object
   *
   * @return a vector object containing the tags inside a TagInputStream object
   */
  public Vector getTags() {
    // if the variable is empty, a new vector is created
    if (tags==null) {
      tags=new Vector();
    }
    return tags;
  }

  /**
   * This method extracts a new tag string from the inputstream
   *
   * @return an array of Object which contains the string tag and
   *         its index position from the beginning of the
   *         TagInputStream represented object
   */

  protected Object[] getTagString(int aPosition) throws IOException {
    boolean getNextTag=true;
    int pos=0;
    int tagPosition=0;
    int dts = DEFAULT_TAG_SIZE;
    String resString=null;
    char nextChar=' ';
    char[] tagString=null;
    Object[] returnArray=null;

    if (fileSize==0) {
        fileSize = getInputStream().available();
        loaded = 0;
    }

    skip(aPosition);


    while (getNextTag) {

      tagString=new char[DEFAULT_TAG_SIZE];
      pos=0;
      nextChar=' ';

      while (Character.isWhitespace(nextChar)) {
	    	if (nextChar=='\n'){ 
	    		lineNumber++;

	    	}
	    	nextChar=(char)read();

      }

      if (nextChar=='\uffff') {
        return null; // end of file !
      }

      if (nextChar!='<') {
        throw new IOException("Error found on line number "+lineNumber+".  "+
              "Non-whitespace was "+
              "found between 2 tags.  '<' was expected, but '"+nextChar+"' was found");
      } else {
        tagString[pos++]='<';
        nextChar=(char)read();
        // loaded has just counted the '<' and the character after it, so this is the offset of the
        // '<'.
        tagPosition=loaded-2;// where the tag name starts minus 1
        boolean isXMLCommentTag = false;
        // Inside a comment '<' and '>' do not end the tag; only "-->" ends it.
        while (((nextChar!='>') && (nextChar!='<'))|| (isXMLCommentTag)) {
					if (nextChar=='\uffff') {
						break; // end of file !!!
					}

					try {
						if (nextChar == '\n')
							lineNumber++;
						tagString[pos++] = nextChar;
						if (pos == 4
								&& tagString[1] == '!'
								&& tagString[2] == '-'
								&& tagString[3] == '-')
							isXMLCommentTag = true;
					} catch (ArrayIndexOutOfBoundsException aioobe) {
	    	    	  // buffer full: grow it and store the pending character
	    	    	  char[] bid = tagString;
	    	    	  tagString=new char[(dts+=DEFAULT_TAG_SIZE_INCREMENT)];
	    	    	  for(int i=0;i<pos-1;i++){
	    	    		  tagString[i]=bid[i];
	    	    	  }
	    	    	  tagString[pos-1] = nextChar;
	    	      }

                    nextChar=(char)read();

					// A "--" inside a comment must be followed by '>'; pos>5 lets the opening
					// "<!--" itself pass this check.
					if (isXMLCommentTag && tagString[pos - 2] == '-'
							&& tagString[pos - 1] == '-')
						if (nextChar == '>')
							isXMLCommentTag = false;
						else if (pos > 5)
							throw new IOException(
									"Error found on line number "
											+ lineNumber
											+ ". The string \"--\" (double-hyphen) must not occur within comments. "
											+ new String(tagString, 0, pos)
											+ nextChar);
				}

	              if (nextChar=='<'){
					throw new IOException("Error found on line number "+
						lineNumber+".  '<' was found unexpectedly "+
						"at the end of this tag: "+new String(tagString,0,pos)+'<');
              }
              if (nextChar!='>') {
                    throw new IOException("The last tag in the file was never closed.  '>' is expected at end of file.");

              }

              tagString[pos++]=nextChar;

              // When Externalizer reports run time, "<!..." tags are dropped and the next tag is
              // read.
              if( tagString[1]=='!') {
            	  getExternalizer();
            	  if((Externalizer.isRunTime())){
            		  continue;
            	  }
       	  }

          getNextTag=false;
        }
    }


    returnArray=new Object[2];
    resString= new String(tagString,0,pos);


    returnArray[0]=resString;
    // The tag's character offset is returned along with its text.
    returnArray[1]=new Integer(tagPosition);

    return returnArray;
  }

  /**
   * This method reads the next tag from the inputstream into _tagCharArray,
   * setting _tagLength (-1 at end of file) and _isSimpleTag.
   */
  protected void getTagString(int aPosition, boolean isXmlFile) throws IOException {
	    boolean getNextTag=true;
	    int pos=0;//current position in tag
	    int tagPosition=0;
	    char nextChar=' ';
	    _isSimpleTag=false;
	    
	    if (fileSize==0){
	        fileSize = getInputStream().available();
	        loaded = 0;
	    }
	    
	    // state used to detect the end of an xml comment
	    int counter = 0;
	    int endCommentPos = 0;
	    boolean endCommentDelim = false;

	    skip(aPosition);

	    while (getNextTag) {
	      if (_tagCharArray==null) _tagCharArray=new char[DEFAULT_TAG_SIZE];
	      pos=0;
	      nextChar=' ';

	      while (Character.isWhitespace(nextChar)) {
		    	if (nextChar=='\n'){ 
		    		lineNumber++;
		    	}
		  nextChar=(char)read();
	      }

	      if (nextChar=='\uffff') {
	    	_tagLength=-1;
	        return; // end of file !
	      }

	      if (nextChar!='<') {
	        throw new IOException("Error found on line number "+lineNumber+".  "+
	              "Non-whitespace was "+
	              "found between 2 tags.  '<' was expected, but '"+nextChar+"' was found");
	      } else {
	        _tagCharArray[pos++]='<';
	        nextChar=(char)read();
	        tagPosition=loaded-2;// where the tag name starts minus 1
	        while(Character.isWhitespace(nextChar)) {
	        	if (nextChar=='\n'){
	        		 lineNumber++;
	        	}	
	        	nextChar=(char)read();
	        }
	        
	        boolean isXMLCommentTag = false;
	        while (((nextChar!='>') && (nextChar!='<'))|| (isXMLCommentTag)) {
	          if (nextChar=='\uffff') break; // end of file !!!
	          
	          if (nextChar=='\n'){
	        	  lineNumber++;
	          }
	  	        
	  	      // buffer full: grow it by DEFAULT_TAG_SIZE
	  	      if ( (pos)== _tagCharArray.length-1){
	  	      	char[] bid = _tagCharArray;
	  	      	_tagCharArray = new char[bid.length+DEFAULT_TAG_SIZE];
	  	      	// Only the first pos characters are valid, so only they are copied.
	  	      	System.arraycopy(bid, 0, _tagCharArray, 0, pos);
	  	      }

	  	      /* If it is an xml comment tag then we throw the chars away.  Otherwise 
	  	       * add them to the array
	  	       */ 
	  	      if (!isXMLCommentTag){   
	  	    	  	_tagCharArray[pos++]=nextChar;
	  	      
		              // detect the start of an xml comment "<!--"
		              if ( (pos == 4) && ( _tagCharArray[1]=='!') && (_tagCharArray[2]=='-') && (_tagCharArray[3]=='-') ) {
		                            isXMLCommentTag=true;
		            			  }
	  	      }

	  	      nextChar = (char) read();
	          
			  if (isXMLCommentTag){
				  if (endCommentDelim) {
						//the current character should be '>'
						endCommentDelim=false;
						endCommentPos = 0;
						if (nextChar == '>') {
							isXMLCommentTag=false;
							continue;
						} else {
						  throw new IOException("Error found on line number "+
						      lineNumber+
						      ". The string \"--\" (double-hyphen) must not occur within comments. "
							  +new String (_tagCharArray,0,pos)
							  +nextChar);
	
						}
					}  else if ((nextChar == '-')) {
						// counter numbers the characters read in a comment; two '-' at consecutive
						// counters arm endCommentDelim, and the next character must then be '>'.
						if (endCommentPos == 0) {
							endCommentPos=counter;
						} else if (counter==endCommentPos+1) {
							//we are in the last characters of the comment
							endCommentDelim = true;
						} else {
							endCommentPos = 0;
						}
					}	else {
						endCommentPos=0;
					}
				counter++;
	          }
	        }
            if (nextChar=='<') {
	          throw new IOException("Error found on line number "+
	          lineNumber+".  '<' was found unexpectedly "+
	          "at the end of this tag: "+new String (_tagCharArray,0,pos)+'<');
            }
            
            if (nextChar!='>') {
              throw new IOException("The last tag in the file was never closed.  '>' is expected at end of file.");
            }
            
            
            
            //in xml the simple tag is the same as a composed one except for an '/' at the end
			if((isXmlFile) && (_tagCharArray[pos-1]=='/')) { 
				_isSimpleTag=true;
				pos--;
			}
			else{
				_isSimpleTag=false;
			}

            // Trailing whitespace before '>' is dropped, e.g. "<tag  >" is stored as "<tag>", so
            // end-tag names compare exactly.
            int iLastNonWhiteSpace=pos-1;//we discard all chars but the tag-name and its arguments
            while (iLastNonWhiteSpace>0 && Character.isWhitespace(_tagCharArray[iLastNonWhiteSpace])){
            	iLastNonWhiteSpace--;
            }            
            pos=iLastNonWhiteSpace+1;

           _tagCharArray[pos++]=nextChar;

            // When Externalizer reports run time, "<!..." tags are skipped and the loop reads the
            // next tag.
            if( _tagCharArray[1]=='!') {
							         getExternalizer();

					if (Externalizer.isRunTime()){	            		  
			     
		                continue;
	          	  }
            }  
	         
	        getNextTag=false;
	      }
	  }
	  // _tagLength covers the '<' through the '>'; it is left unchanged when the tag is skipped as
	  // a comment.
	  _tagLength=pos;
	  }

  /**
   * This method initializes the TagInputStream object
   *
   * @param aIniStream           an InputStream source for the represented object
   * @param kindOfFile           it could be an operation definition, value
   *                             attributes definition, format classes, etc
   */
  public void initialize(BufferedInputStream aIniStream, String kindOfFile) throws IOException {
    initialize(aIniStream,kindOfFile,false);
  }

  /**
   * This method initializes the TagInputStream object
   *
   * @param aIniStream             an InputStream source for the represented object
   * @param kindOfFile             it could be an operation definition, value
   *                               attributes definition, format classes, etc
   */
  public void initialize(BufferedInputStream aIniStream,
                         String kindOfFile,
                         boolean isSelfDefined) throws IOException {
    inputStream = aIniStream;

    try {
      if (kindOfFile.equals("data")) {
        setSgmlFile(Settings.getSgmlDataFile());
      } else if (kindOfFile.equals("format")) {
        setSgmlFile(Settings.getSgmlFormatFile());
      } else if (kindOfFile.equals("context")) {
        setSgmlFile(Settings.getSgmlContextFile());
      } else if (kindOfFile.equals("service")) {
        setSgmlFile(Settings.getSgmlServiceFile());
      } else if (kindOfFile.equals("operation") && (!isSelfDefined)) {
        setSgmlFile(Settings.getSgmlOperationFile());
      } else if (kindOfFile.equals("processor") && (!isSelfDefined)) {
        setSgmlFile(Settings.getSgmlProcessorFile());
      } else if (kindOfFile.equals("type")) {
        setSgmlFile(Settings.getSgmlTypeFile());
      } else {
        setSgmlFile("");
      }
    }
    catch (DSEObjectNotFoundException e) {
      setSgmlFile("");
    }
    setKindOfFile(kindOfFile);
    setTags(new Vector());
    setTagIndexes(new Hashtable());

    loadFile();
  }

  /**
   * This method initializes the TagInputStream object
   *
   * @param fileName             file name
   * @param kindOfFile           it could be an operation definition, value
   *                             attributes definition, format classes, etc
   */
  public synchronized void initialize(String fileName, String kindOfFile) throws IOException {
    // check if the defined file has the correct spelling, including its case
    if ( !Settings.testFilenameCaseIsCorrect(fileName, fileName)){
        throw new FileNotFoundException(fileName+" (The system cannot find the file specified,please pay special attention to the file name's case)");
    }
	  
    inputStream=new FileInputStream(fileName);
    setSgmlFile(fileName);
    setKindOfFile(kindOfFile);
    setTags(new Vector());
    setTagIndexes(new Hashtable());

    // set the date of the current file for the Tag input stream
    setDate(fileName);

    // load the current file as a Tag input stream
    loadFile();
  }

  /**
   * This method initializes the TagInputStream object
   *
   * @param aURL                 URL
   * @param kindOfFile           it could be an operation definition, value
   *                             attributes definition, format classes, etc
   */
  public void initialize(URL aURL, String kindOfFile) throws IOException {
    byte[] data = null;
    int off = 0;
    int contentLength = 0;
    BufferedInputStream in = null;
    ByteArrayInputStream arr = null;
    BufferedInputStream bufInStream = null;
    URLConnection urlConn = null;

    //determine the buffer size, depending on the use
    //contained in the settings object or not
    int bufferSize = Settings.initialBufferSize;
    if(Settings.getSettings()!=null){
      Object retObj = Settings.getSettings().tryGetValueAt("bufferSize");
      if(retObj!=null)
        bufferSize = Integer.parseInt(retObj.toString());
    }

    urlConn = aURL.openConnection();
    setDate(urlConn);//save the date
    try{
    contentLength = urlConn.getContentLength();
    }catch(Exception e){
      contentLength = 0;
    }

    //if the buffer cannot contain all of the content, we change the buffer size
    if(contentLength>bufferSize)
      bufferSize = contentLength;//set the buffer size as the length of the content
    // One byte over the content length lets the read loop reach -1 in the buffer, so the whole
    // content fits.
    bufferSize++;
    int dif = bufferSize;

    //create a buffered input stream referenced to the url connection
    bufInStream = new BufferedInputStream(urlConn.getInputStream(), bufferSize);
    in = bufInStream;

    //read the whole content into the byte array
    try{
    data = new byte[bufferSize];
    int rd;
    in.mark(0);
    // Once dif reaches 0, the buffer is doubled, so content longer than the buffer is read on.
    while ((rd = in.read(data, off, dif)) != -1){
      off += rd;
      dif -= rd;
      if (dif == 0) {
        data = java.util.Arrays.copyOf(data, data.length * 2);
        dif = data.length - off;
      }
    }
    }catch(Exception e){
      if (log.doError()) log.error("Error - ",e);
    }

    arr = new ByteArrayInputStream(data, 0, off);
    inputStream = new BufferedInputStream(arr);

    setSgmlFile(aURL.toString());
    setKindOfFile(kindOfFile);
    setTags(new Vector());
    setTagIndexes(new Hashtable());

    // load the current file
    loadFile();
  }

  /**
   * This method initializes the TagInputStream object
   *
   * @param zip                  ZIP file input stream
   * @param fileName             entry name of definitive file
   * @param kindOfFile           it could be an operation definition, value
   *                             attributes definition, format classes, etc
   */
  public void initialize( ZipInputStream zip, String fileName, String kindOfFile )
    throws IOException {

    ZipEntry zipEntry = null;
    byte[] buffer = null;

    while ((zipEntry = zip.getNextEntry()) != null) {
      if (zipEntry.getName().equals(fileName)) {

        // process the entry ...
        int max = (int)zipEntry.getSize(),
            rc = max,
            readed = 0,
            offset = 0;

        // With the size not stored, the entry is read to its end.
        if (max < 0) {
          buffer = zip.readAllBytes();
          break;
        }
        buffer = new byte[max];

        while (rc > 0) {
          // An entry that ends before its declared size stops the loop.
          readed = zip.read(buffer, offset, max);
          if (readed == -1) {
            buffer = java.util.Arrays.copyOf(buffer, offset);
            break;
          }
          if (readed > 0) {
            rc -= readed;
            offset += readed;
            max -= readed;
          }
        }

        // found, get out from the loop
        break;

      }
    } // of while(...)

    if (buffer == null) {
      if (log.doError()) log.error(StringUtils.contactString("TagInputStream.initialize: file: ",fileName," not found in ZIP file"));
      throw new IOException ("file: " + fileName + " not found in ZIP file");
    }

    // set the file creation date
    setDate(zipEntry);

    inputStream = new ByteArrayInputStream(buffer);

    setSgmlFile(fileName);
    setKindOfFile(kindOfFile);
    setTags(new Vector());
    setTagIndexes(new Hashtable());

    // load the current file
    loadFile();
  }


  /**
   * Verifies if the tag aTag is a decorator tag or not.
   *
   * @param aTag                 Tag object
   * @return a boolean value pointing if the given tag is a decorator tag or not
   */
  public boolean isDecorator(Tag aTag) {
    Hashtable hashtableForFormats;
    Class aClass,parent;
    hashtableForFormats=FormatInitializer.getClassTable();
    // Only tags named in the format class table can be decorators; the named class must extend
    // FormatDecorator, directly or further up its hierarchy.
    if (hashtableForFormats.get(aTag.getName())==null) return false;
    aClass=null;
    try {
      aClass= BTTClassLoader.loadClass((String)hashtableForFormats.get(aTag.getName()));
    }catch (Exception e) { return false;}

    if (aClass==null) return false;
    parent=aClass.getSuperclass();

    while (parent != null) {
      if (parent == FormatDecorator.class) return true;
      parent=parent.getSuperclass();
    }

    return false;
  }
  /**
   * Verifies if the tag aTag is a simple tag or not.
   *
   * @param aTag                 Tag object
   * @return a boolean value pointing if the given tag is a simple tag or not
   * @exception IOException      if an error occurs while reading the SGML profile
   */
  public boolean isSimpleTag(Tag aTag) throws IOException {
    try{
   
    // The simple-tag list is loaded once per stream and cached until close() clears it.
    if(simpleTags == null)
    	simpleTags = Settings.getSimpleTags(getSgmlFileTitle(getSgmlFile()),getKindOfFile());
		int nSimpleTags = simpleTags.size();


	    for(int i=0;i<nSimpleTags;i++){

	      if (aTag.getName().equals(((DataElement) simpleTags.elementAt(i)).getName())){

	        return true;
	      }

	    }
	    return false;

	  }catch(Exception e){

	    throw (IOException) (new IOException(e.toString()).initCause(e));
	  }

  }

  /**
   * This method returns the last tag inside the
   * tag input stream represented object
   *
   * @return the last Tag object contained inside the TagInputSream represented object
   */
  public Tag last() throws IOException {
    return readTag((getTags()).size() - 1);
  }

  /**
   * This method loads an SGML file
   *
   * @exception IOException      if an I/O error occurs.
   */
  private void loadFile() throws IOException {
	try {
    ProgressIndicator pi=null;
    int i;
    Object tagId=null;
    int tagIndex=-1;
    
    //progress bar
    fileSize=0;
    String title = null;
    String endTag = null;
    boolean isXmlFile = false;
    _isSimpleTag = true;

    // One reader is shared by every nested createComposedTag call and re-pointed at _tagCharArray
    // for each tag, so Tag must finish with its characters before the next getTagString call
    // overwrites the buffer.
    Tag.TagStringReader aReader = new Tag.TagStringReader(_tagCharArray,0);
    
    // Create a BufferedReader using the stream's encoding or the default one
    String encoding = null;                                                     
    if ( inputStream instanceof UnicodeBufferedInputStream ) {                  
      encoding = ((UnicodeBufferedInputStream)inputStream).getEncoding();       
    }                                                                           
    if ( encoding == null ) encoding = System.getProperty("file.encoding");
    bufferedReader = new BufferedReader(new InputStreamReader(inputStream,encoding));

    title=getSgmlFileTitle(getSgmlFile());

    if(Settings.showProgressBar){
     // do the progress bar
     pi=new ProgressIndicator((Settings.getResBase1()).getString("Processing_")+title);
     pi.show();
    }

    getTagString(0, isXmlFile);
    if (_tagLength== -1) throw new IOException("The file is empty");
    // A first tag starting "<?" marks the file as xml; from then on simple tags are recognised by
    // a trailing "/>" instead of the simple-tag list in Settings.
    if (_tagCharArray[1]=='?') {
      //we have a xml file
      //store the root tag name for creating the ending one
      isXmlFile=true;
      getTagString(0, isXmlFile);
      String rootTag = new String (_tagCharArray,0, _tagLength);
      
      // Builds the expected closing tag from the root tag's name, e.g. "<config a='1'>" gives
      // "</config>".
      endTag="</"+rootTag.substring(rootTag.indexOf('<')+1,rootTag.lastIndexOf('>')).trim().split("\\s")[0]+'>';

      getTagString(0, isXmlFile);
      // test for end tag
      if (_tagLength != -1) {

        // An xml file whose root element has no children ends here, and the main loop is skipped.
        if (tagCharArrayEqualsIgnoreCase(endTag)){//there is closed tag...
          _tagLength=-1; //we leave the cycle
          }
        }        
    }

    while (_tagLength != -1) {
      // update the progress indicator
      if (pi!=null && fileSize>0) {
        pi.setProgress((int)((float)loaded/fileSize*100.0F) + 1);
      }

      // At top level every end-tag should already have been used up by the createComposedTag call
      // of its start-tag, so an end-tag reaching this point has no matching start.
      if (_tagCharArray[1]=='/') {
        String tagString2 = new String(_tagCharArray,0, _tagLength);
        throw new IOException("Error found on line number "+lineNumber+".  "+
              "End-tag: "+tagString2+" found unexpectedly.  "+
              "Source of error: A start-tag located somewhere before line number "+lineNumber+" has 2 end-tags.");
      }

      Tag nextTag;
      
      try {
    	  nextTag = new Tag(aReader.reinitialise(_tagLength,_tagCharArray));
      } catch (IOException tage) {
        throw (IOException) (new IOException("Error creating tag on line number " +
              lineNumber +".  \n"+tage.toString()).initCause(tage));
      }


      if (!(isXmlFile)){
    	  _isSimpleTag=isSimpleTag(nextTag);
      }
        
      // Tags starting with "!" are never read as having children, even when they are not in the
      // simple-tag list.
      if ((!_isSimpleTag) && (_tagCharArray[1] != '!')) {
    	  createComposedTag(nextTag, title, pi,isXmlFile, aReader);
      }
      
      getTags().addElement(nextTag);
      // tagIndex follows the position in tags, so the index stored for an id always matches
      // tags.elementAt(index).
      tagIndex++;

      // search if exist 'id' attribute, and use its for the hashtable key
      tagId = null;
      // If several attributes are named "id", the last one wins.
      for(i=0; i < nextTag.getAttrList().size();i++){
        TagAttribute nta =(TagAttribute) (nextTag.getAttrList().elementAt(i));
        if ((((TagAttribute) (nextTag.getAttrList().elementAt(i))).getName()).equals("id")){
          tagId=((TagAttribute) (nextTag.getAttrList().elementAt(i))).getValue();
        }
      }
      
      if (tagId!=null) getTagIndexes().put(tagId, new Integer(tagIndex));
      // read next tag until EOF
      getTagString(0, isXmlFile);
      // In an xml file the root end-tag must be the last tag; reaching end of file before it is an
      // error.
      if ( (_tagLength==-1) && (isXmlFile) ) throw new IOException("End of file reached unexpectedly.  "+
            "End-tag: "+endTag+" was expected as the last tag in this file.");

      if (isXmlFile && tagCharArrayEqualsIgnoreCase(endTag)){ //there is closed tag...
        _tagLength = -1; //we leave the cycle
      }        
    }
   
    // close() clears bufferedReader and inputStream, so read, skip and getTagString cannot be used
    // after a load.
    close();

    if (pi!=null) pi.dispose();
  } catch (Exception e) {
    throw (IOException) (new IOException("Error reading '" +
        this.getSgmlFile() + "'.  \n"+e.toString()).initCause(e));
  }
 // The tag buffer is dropped only after a successful load; on failure the exception skips this
 // line, so the buffer stays allocated.
 _tagCharArray = null;
}

  /**
   * Reads a character from this TagInputStream object.
   *
   *@return an int value for the character read
   *@exception IOException, if an I/O error occurs.
   */
  public int read() throws IOException {
    int retValue = 0x3E;
    retValue = bufferedReader.read();
    loaded++;

    // available() is only an estimate, so the progress total grows once all expected characters
    // are read. loaded counts chars and fileSize counts bytes, so with multi-byte encodings the
    // percentage is approximate.
    if (loaded==fileSize) {
      fileSize+=inputStream.available();
    }
    return retValue;
  }



  /**
   * This method returns the tag at the given index.
   *
   * @param index the number of the wanted tag
   * @return a Tag object wanted
   * @exception IOException, if an I/O error occurs.
   */
  public Object readObject(int index) throws IOException {
    return readTag(index);
  }

  /**
   * This method returns the Tag object wanted.
   *
   * @param index the number of the wanted tag
   * @return a Tag object wanted, or null if the index is out of range
   */
  public Tag readTag(int index){
    // Negative indexes pass this check and make elementAt throw.
    if (getTags().size() <=index) return null;
    return (Tag) getTags().elementAt(index);
  }

  /**
   * This method removes from the referenced tag input stream the tag indicated.
   *
   * @param tagId a tag id
   * @exception IOException, if an I/O error occurs.
   */
  public void removeTagWithId(String tagId) throws IOException {
    Tag aTag = tagWithId(tagId);
    getTagIndexes().remove(tagId);
    // The emptied tag keeps its place so the stored indexes of other tags stay valid.
    aTag.set(new Tag());
  }

  /**
   * This method will set a new state for tag which ID is equal with idString.
   * If idString does not exist, it will be add a new tag, which id is idString,
   * at the end of the TagInputStream object.
   *
   * @param idString the id of the tag which state will be changed
   * @param newTagState the new state of the tag
   */
  public void reset(String idString, Tag newTagState) {

    int pos;
    Hashtable tagIndexes=getTagIndexes();
    Vector tags=getTags();
    Object index=tagIndexes.get(idString);
    Tag tagToModify;

    // An existing id replaces the tag's state in place; a new id is added at the end and indexed.
    if (index!=null) {
      pos = ((Integer) index).intValue();
      tagToModify = (Tag) tags.elementAt(pos);
      tagToModify.set(newTagState);
    }
    else {
      // create new tag at the end of the input stream
      tags.addElement(newTagState);
      pos = tags.size() - 1;
      tagIndexes.put(idString,new Integer(pos));
    }
  }

  /**
   * This method sets the date for the current file
   *
   * @param fileName             file name
   */
  protected void setDate(String fileName) {
    File file = new File(fileName);
    fileCreationDate = new Date(file.lastModified());
  }

  /**
   * This method sets the date for an URL connection
   *
   * @param url                  URLConnection
   */
  protected void setDate(URLConnection url) {
    fileCreationDate = new Date(url.getLastModified());
  }

  /**
   * This method sets the date for an entry file
   *
   * @param entry                ZIP file entry
   */
  protected void setDate( ZipEntry entry ) {
    fileCreationDate = new Date(entry.getTime());
  }

  /**
   * This method sets an Externalizer API reference for the represented object
   *
   * @param aExternalizer        an Externalizer object to be referenced by this TagInputStream
   * @see com.ibm.btt.base.Externalizer
   */
  public void setExternalizer(Externalizer aExternalizer){
    ext = aExternalizer;
  }

  /**
   * This method sets an kind of file value for the represented object
   *
   * @param aKindOfFile          kind of file contained inside the represented object
   */
  public void setKindOfFile(String aKindOfFile) {
    fileKind = aKindOfFile;
  }

  /**
   * This method sets an SGML file for the represented object
   *
   * @param aFileName            SGML file name which will contain the represented
   *                             TagInputStream object
   */
  public void setSgmlFile(String aFileName) {
    sgmlFile = aFileName;
  }

  /**
   * This method sets a tagIndexes hashtable for the represented object.
   * The key hashtable which will be associated at this
   * represented object is composed of each tag id contained
   * inside the represented object and the tag number
   *
   * @param aHashtable           hashtable which will be used as the key hashtable of
   *                             the represented object
   */
  public void setTagIndexes(Hashtable aHashtable) {
    tagIndexes = aHashtable;
  }

  /**
   * This method sets a vector of tags for the represented object
   *
   * @param aVector              vector which will be used as the initial vector
   *                             of the represented object
   */
  public void setTags(Vector aVector) {
    tags = aVector;
  }

  /**
   * This method skips over and discards n characters of data from this tag input stream.
   *
   *@param n the number of characters to be skipped.
   */
  public void skip(long n) throws IOException{
    bufferedReader.skip(n);
  }

  /**
   * This method returns the tag object associated to the given idString
   *
   * @param aString a tag id
   * @exception IOException, if an I/O error occurs.
   */
  public Tag tagWithId(String aString) throws IOException {
		try {
			Object index = getTagIndexes().get(aString);
			if (index != null) {
				return readTag(((Integer) index).intValue());
			} else if (Externalizer.isRunTime()) {
				throw new IOException("Tag named '" + aString
									  + "' not found in file " + getSgmlFile());
            } else {

                // Outside run time, an unknown id gives a placeholder "<!id>" tag; text starting
                // with '<' is handed to the externalization class, and null is returned if that
                // fails.
                if (aString.charAt(0) != '<') {
                        return new Tag("<!" + aString + '>');
            	}
                else {
                   try {
                        return (Tag) ((Externalizable) Class
                                .forName("com.ibm.dse.tools.externalization.UnknownTag")
                                .newInstance()).initializeFrom(new Tag(aString));
                    }
                    catch (Exception e) {
                }
                return null;
            	}

			}

		} catch (Exception e) {

			throw (IOException) (new IOException("Tag named '" + aString
					+ "' not found in file " + getSgmlFile() + ". \n"
					+ e.toString()).initCause(e));

		}
	}
  private boolean tagCharArrayEqualsIgnoreCase(String other)
  {
    char[] ta = _tagCharArray;
    if (_tagLength != other.length()) {
      return false;
    }
    if (_tagLength == 0) {
      return true;
    }
    int index = _tagLength;
    do {
      // Only indexes _tagLength-1 down to 1 are compared; index 0 is not checked, so a leading '<'
      // is taken as equal without a test.
      if (--index <= 0) {
        break;
      }
      char c1 = ta[index];
      char c2 = other.charAt(index);
      if (c1 == c2) {
        continue;
      }
      char u1 = Character.toUpperCase(c1);
      char u2 = Character.toUpperCase(c2);
      // Also comparing the lower-case forms catches letters whose upper-case forms differ but
      // whose lower-case forms are equal, the same rule String.equalsIgnoreCase uses.
      if (u1 == u2 || Character.toLowerCase(u1) == Character.toLowerCase(u2)) {
        continue;
      }
      return false;
    } while (true);
    return true;
  }

}
