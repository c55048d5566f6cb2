package com.ibm.btt.cs.invoker.base.xml;

/**
 * One tag read by the XMLTokenizer: its name, its dataType attribute
 * (Constant.XML_ClosingTag for a closing tag) and its text value.
 */
public class XMLToken
{
	private String tagID = null;
	private String dataType = null;
	private String value = null;

	/**
	 * Values are stored as given; convert passes null for value and dataType when the tag has
	 * none.
	 */
	public XMLToken(String tagID, String dataType, String value)
	{
		this.tagID = tagID;
		this.dataType = dataType;
		this.value = value;
	}

	public String getTagID()
	{
		return tagID;
	}

	public String getValue()
	{
		return value;
	}
}
