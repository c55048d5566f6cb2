package com.ibm.btt.format.impl;

import com.ibm.btt.format.BaseDecorator;
import com.ibm.btt.format.FormatElement;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.io.UnsupportedEncodingException;

public class XMLDecorator extends BaseDecorator {
  private static final String COPYRIGHT = "Licensed Materials - Property " + //$NON-NLS-1$
      "of Examplesoft Restricted Materials of Examplesoft 5724-H82 " + //$NON-NLS-1$
      "(C) Copyright Examplesoft 2007, 2008 All Rights Reserved. US " + //$NON-NLS-1$
      "Government Users " + //$NON-NLS-1$
      "Restricted Rights - Use, duplication or disclosure restricted by GSA " + //$NON-NLS-1$
      "ADP Schedule Contract with Examplesoft "; //$NON-NLS-1$
  
  private static final String BEGINTAG = "<"; //$NON-NLS-1$

  private static final String BEGINENDTAG = "</"; //$NON-NLS-1$

  private static final String ENDTAG = ">"; //$NON-NLS-1$

  private static final String DEFAULTNAME = "UnNamed"; //$NON-NLS-1$

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.btt.format.FormatElement#extract(com.ibm.btt.format.Message)
   */
  public Message[] extract(Message message) throws ExtractException {
    Message[] result = new Message[2];
    String dataName = getDataName();

    Message preTag = getPreTag(dataName);
    // The start tag is found first; the end tag is then looked up from the start of the whole
    // message, not after the start tag.
    int startIndex = message.indexOf(preTag.toBytes());
    if (startIndex != -1) {
      Message postTag = getPostTag(dataName);
      int endIndex = message.indexOf(postTag.toBytes());
      // If no end tag is found, nothing is taken and the whole message is left as the remainder.
      if (endIndex == -1) {
        result[0] = new Message();
        result[1] = message;
        return result;
      }
      int end = endIndex + postTag.length();
      result[0] = message.subMessage(startIndex, end);
      result[1] = message.subMessage(end);
    } else {
      // Without a start tag nothing is taken and the whole message is left as the remainder.
      result[0] = new Message();
      result[1] = message;
    }
    return result;
  }

  protected Message addDecoration(Message message) throws FormatException {
   Message result = new Message();

   String dataName = getDataName();
   result.append(getPreTag(dataName));
   result.append(message);
   result.append(getPostTag(dataName));
   return result;
  }

  /*
   * (non-Javadoc)
   * 
   * gets the data name of the decorator
   */
  public String getDataName() {
    String dataName = super.getDataName();
    // A null or blank data name falls back to "UnNamed", so tags are always built from a non-empty
    // name.
    if (dataName == null || "".equals(dataName.trim())) { //$NON-NLS-1$
      dataName = DEFAULTNAME;
    }
    return dataName;
  }

  /**
   * Formats the decorated element, escapes the result if needed and wraps it
   * in the start and end tags.
   * 
   * @throws FormatException
   * 
   */
  public Message format(ReadAdapter dataWrapper) throws FormatException {
    try {
      FormatElement fmtEle = getDecorated();
      Message result = fmtEle.format(dataWrapper);
      
      // needEscape is true only for a StringFormat, which makes the cast below hold.
      if(needEscape()) {
        String encoding = ((StringFormat)fmtEle).getEncoding();
        result = escape(result,encoding);
      }
      
      // Escaping is done before the tags are added, so the tags themselves are never escaped.
      return addDecoration(result);
    } catch (UnsupportedEncodingException e) {
      throw new FormatException(e);
    }
  }

  /**
   * @see com.ibm.btt.format.BaseDecorator#unformat(com.ibm.btt.format.Message,
   *      com.ibm.btt.format.WriteAdapter)
   */
  public void unformat(Message message, WriteAdapter dataAdapter)
      throws UnformatException {
    try {
      Message result = removeDecoration(message);
      FormatElement fmtEle = getDecorated();
      // Tags are removed before unescaping so that an escaped "&lt;" in the content is not read as
      // a tag.
      if(needEscape()) {
        String encoding = ((StringFormat)fmtEle).getEncoding();
        result = unescape(result,encoding);
      }
      
      fmtEle.unformat(result, dataAdapter);
    } catch (UnsupportedEncodingException e) {
      throw new UnformatException(e);
    }
    
  }

  /**
   * removes the decorator content (start and end tags)
   * 
   * @param message -
   *          the decorated message
   * @return message - the message without decoration, or the message itself
   *         if no start tag is found
   * @throws UnformatException
   */
  protected Message removeDecoration(Message message) throws UnformatException {
    String dataName = getDataName();
    Message preTag = getPreTag(dataName);
    int startIndex = message.indexOf(preTag.toBytes());
    if (startIndex != -1) {
      Message postTag = getPostTag(dataName);
      int endIndex = message.indexOf(postTag.toBytes());
      if (endIndex == -1) {
        throw new UnformatException("end tag " + new String(postTag.toBytes())
            + " not found in message : " + message.toString());
      }
      // Content runs from just after the start tag up to the first end tag; e.g. "<a>x</a>" gives
      // "x".
      int start = startIndex + preTag.length();
      return message.subMessage(start, endIndex);
    }
    // A message without a start tag is passed on as it is.
    return message;
  }
  
  /**
   * Gets the escape method associated with the decorated format element. 
   * only StringFormat can escape the message. 
   * 
   * */
  private boolean needEscape()
  {    
    FormatElement fmtEle = getDecorated();
    if( fmtEle instanceof StringFormat )
      return ((StringFormat)fmtEle).isEscape();
    else
      return false;
  }

  protected Message getPostTag(String aName) {
    String tagText = new StringBuilder().append(BEGINENDTAG).append(aName)
        .append(ENDTAG).toString();
    return new Message(tagText.getBytes());
  }

  protected Message getPreTag(String aName) {
    String tagText = new StringBuilder().append(BEGINTAG).append(aName).append(
        ENDTAG).toString();
    return new Message(tagText.getBytes());
  }

  /**
   * Replaces the five XML special characters with entities; e.g. "a<b" becomes "a&lt;b".
   */
  public static Message escape(Message msg, String encoding)
      throws UnsupportedEncodingException {
    String text = getStr(msg.toBytes(), encoding);
    StringBuilder sb = new StringBuilder();
    int len = text.length();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      switch (c) {
      case '&':
        sb.append("&amp;"); //$NON-NLS-1$
        break;
      case '<':
        sb.append("&lt;"); //$NON-NLS-1$
        break;
      case '>':
        sb.append("&gt;"); //$NON-NLS-1$
        break;
      case '"':
        sb.append("&quot;"); //$NON-NLS-1$
        break;
      case '\'':
        sb.append("&apos;"); //$NON-NLS-1$
        break;
      default:
        sb.append(c);
        break;
      }
    }

    byte[] bytes = getBytes(sb.toString(), encoding);
    return new Message(bytes);
  }

  public static Message unescape(Message msg, String encoding)
      throws UnsupportedEncodingException {
    String text = getStr(msg.toBytes(), encoding);
    // "&amp;" is replaced last so that escaped entities are not decoded twice
    String result = text.replaceAll("&lt;", "<"); //$NON-NLS-1$ //$NON-NLS-2$
    result = result.replaceAll("&gt;", ">"); //$NON-NLS-1$ //$NON-NLS-2$
    result = result.replaceAll("&quot;", "\""); //$NON-NLS-1$ //$NON-NLS-2$
    result = result.replaceAll("&apos;", "'"); //$NON-NLS-1$ //$NON-NLS-2$
    // Replacing "&amp;" last keeps "&amp;lt;" as "&lt;" and stops it turning into "<".
    result = result.replaceAll("&amp;", "&"); //$NON-NLS-1$ //$NON-NLS-2$

    byte[] bytes = getBytes(result, encoding);
    return new Message(bytes);
  }
  
  protected static String getStr(byte[] bytes, String encoding)
      throws UnsupportedEncodingException {
    // A null or blank encoding means the platform default charset.
    if (encoding == null || "".equals(encoding.trim())) { //$NON-NLS-1$
      return new String(bytes);
    } else {
      return new String(bytes, encoding);
    }

  }

  protected static byte[] getBytes(String text, String encoding)
      throws UnsupportedEncodingException {
    if (encoding == null || "".equals(encoding.trim())) { //$NON-NLS-1$
      return text.getBytes();
    } else {
      return text.getBytes(encoding);
    }

  }
}
