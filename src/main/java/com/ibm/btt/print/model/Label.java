/*
 * Holds one printable text item read from a JSON label object: its data name, position, alignment,
 * page visibility, font and wrapping limits. The constructor converts x and y with SizeConvertor,
 * adding to x only the horizontal offset the enclosing Container accumulated. It then parses the
 * font string and the optional numeric settings. Fields are public and are also exposed through
 * getters and setters.
 */
package com.ibm.btt.print.model;

import com.ibm.btt.print.SizeConvertor;
import com.ibm.json.java.JSONObject;

import java.awt.Font;

public class Label{
	public String fValue ;
	public int fPositionX;
	public int fPositionY; 	
	public String fAlignment = PrintModelPropertiesConstants.ALIGNMENT_LEFT;
	public String fShowLocation = PrintModelPropertiesConstants.SHOW_PAGE_FIRST;
	public Font fFont = new Font("Arial", Font.PLAIN, 12);
	/**
	 * Wrapping defaults: no wrap, 12 characters and 1 row, kept when the matching keys are absent.
	 */
	public boolean fIsWrap = false ;
	public Integer fMaxLength = new Integer(12);
	public Integer fMaxRows = new Integer(1);
	public int fCurrentLine = 0;
	/**
	 * Stays 0 unless lineSpacing is present.
	 */
	public int fLineSpacing ;

	
	/**
	 * @param a_name
	 * @param a_style
	 * @param a_size
	 */
	public void setFont(String a_name, int a_style, int a_size){
		setFont(new Font(a_name, a_style, a_size));
	}


	/**
	 * @param a_json_label
	 * @param a_scale
	 * @param a_horizontal_offset
	 * @throws Exception
	 */
	public Label(JSONObject a_json_label, double a_scale, int a_horizontal_offset) throws Exception {
		
		fValue = (String)a_json_label.get(PrintModelPropertiesConstants.PROP_DATANAME);
		fPositionX = SizeConvertor.convertorPosition((String) a_json_label.get(PrintModelPropertiesConstants.PROP_BOUND_X), a_scale) + a_horizontal_offset ;
		fPositionY = SizeConvertor.convertorPosition((String) a_json_label.get(PrintModelPropertiesConstants.PROP_BOUND_Y), a_scale);
		// Alignment and show location are assigned without a null check, replacing the field
		// defaults with whatever get returns.
		fAlignment = (String) a_json_label.get(PrintModelPropertiesConstants.PROP_LABEL_ALIGNMENT);
		fShowLocation = (String)a_json_label.get(PrintModelPropertiesConstants.PROP_SHOW_PAGE);

		try{
			String l_font =(String)a_json_label.get(PrintModelPropertiesConstants.PROP_LABEL_FONT);
			// After turning '|' into '-', the string is split on '-': part 1 is the name, part 2
			// the size and part 3 the style, and part 0 is ignored. For example "f-Arial-10.5|1"
			// gives Font("Arial", 1, 10), the size truncated toward zero.
			String[] l_slips = l_font.replace("|", "-").split("-");
			fFont = new Font(l_slips[1], Integer.valueOf(l_slips[3]), (int)Float.valueOf(l_slips[2]).floatValue());
		}catch(RuntimeException e){
			fFont = new Font("Arial", Font.PLAIN, 12);
		}

		if( null != a_json_label.get(PrintModelPropertiesConstants.PROP_LABEL_WRAP)){
			// Boolean.valueOf yields true only for "true" in any letter case; any other text means
			// no wrapping.
			fIsWrap = Boolean.valueOf((String)a_json_label.get(PrintModelPropertiesConstants.PROP_LABEL_WRAP));
		}
		// Unlike the font, a present but non-numeric value for maxLength, maxRows or lineSpacing
		// throws NumberFormatException out of the constructor.
		if( null != a_json_label.get(PrintModelPropertiesConstants.PROP_MAX_LENGTH)){
			fMaxLength = Integer.valueOf((String)a_json_label.get(PrintModelPropertiesConstants.PROP_MAX_LENGTH));
		}
		if( null != a_json_label.get(PrintModelPropertiesConstants.PROP_LABLE_MAX_ROW)){
			fMaxRows = Integer.valueOf((String)a_json_label.get(PrintModelPropertiesConstants.PROP_LABLE_MAX_ROW));
		}
		if( null != a_json_label.get(PrintModelPropertiesConstants.PROP_LINE_SPACING)){
			fLineSpacing = Integer.valueOf((String)a_json_label.get(PrintModelPropertiesConstants.PROP_LINE_SPACING));
		}

	}
	
	/**
	 * @return the font of the label
	 */
	public Font getFont() {
		return fFont;
	}
	
	/**
	 * @param a_font
	 */
	public void setFont(Font a_font) {
		fFont = a_font;
	}
	
	/**
	 * @return the value of the label
	 */
	public String getValue() {
		return fValue;
	}
	
	/**
	 * @param a_value
	 */
	public void setfValue(String a_value) {
		this.fValue = a_value;
	}
	
	/**
	 * @return the position of the x axis
	 */
	public int getPositionX() {
		return fPositionX;
	}
	
	/**
	 * @param a_positionX
	 */
	public void setPositionX(int a_positionX) {
		this.fPositionX = a_positionX;
	}
	
	/**
	 * @return the position of the y axis
	 */
	public int getPositionY() {
		return fPositionY;
	}
	
	/**
	 * @param a_positionY
	 */
	public void setfPositionY(int a_positionY) {
		this.fPositionY = a_positionY;
	}
	
	/**
	 * @return the alignment of the label
	 */
	public String getfAlignment(){
		return fAlignment;
	}
	
	/**
	 * @param a_alignment
	 */
	public void setAlignment(String a_alignment){
		this.fAlignment = a_alignment;		
	}


	/**
	 * @return the show location of the label
	 */
	public String getShowLocation() {
		return fShowLocation;
	}


	/**
	 * @param a_showLocation
	 */
	public void setShowLocation(String a_showLocation) {
		this.fShowLocation = a_showLocation;
	}
}
