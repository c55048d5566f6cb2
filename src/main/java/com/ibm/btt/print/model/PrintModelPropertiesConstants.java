/*
 * Collects the JSON key names and string values the print model reads. Container, Label and Line
 * look up the key constants on each JSON object, and Container compares the type value against the
 * tag constants. Container and Label also store the page-visibility and alignment values as their
 * field defaults or results.
 */
package com.ibm.btt.print.model;

/**
 * Constants support for BTTPrint 
 */
public class PrintModelPropertiesConstants {
	
	//print model properties name declarations
	public static final String PRINT_MODEL_TYPE				    = "EnumContainerType";
	/**
	 * Structural keys: labels, lines and containers hold JSON arrays of child objects, and page
	 * names the root object the applet passes to Container.
	 */
	public static final String PRINT_MODEL_LABELS			    = "labels";
	public static final String PRINT_MODEL_LINES			    = "lines";
	public static final String PRINT_MODEL_CONTAINERS		    = "containers";
	public static final String PRINT_MODEL_PAGE				    = "page";	
	
	//print model type declarations
	public static final String PRINT_PANEL_TAG = "PrintPanelContainer";
	/**
	 * Type tags compared with the EnumContainerType value; Container's constructor branches only
	 * on the header and footer tags, and findContainerByType accepts any type string.
	 */
	public static final String PRINT_LIST_CONTAINER_TAG = "PrintListContainer";
	public static final String PRINT_AREA_CONTAINER_TAG = "PrintAreaContainer";
	public static final String PRINT_LINE_CONTAINER_TAG = "PrintLineContainer";
	public static final String PRINT_HEADER_CONTAINER_TAG = "PrintHeaderContainer";
	public static final String PRINT_BODY_CONTAINER_TAG = "PrintBodyContainer";
	public static final String PRINT_FOOTER_CONTAINER_TAG = "PrintFooterContainer";	
	public static final String PRINT_LABEL_TAG = "PrintLabel";
	public static final String PRINT_LINE_TAG = "PrintLine";
	
	//print model properties 
	public static final String PROP_DATANAME		= "dataName";
	public static final String PROP_DATANAME_FORLIST="dataNameForList";
	public static final String PROP_DATA_BINDING	= "dataBinding";
	public static final String PROP_BACKGROUND_IMAGE= "icon" ;
	/**
	 * Bound keys are single flat keys that contain a dot, looked up whole with get rather than as
	 * a nested path.
	 */
	public static final String PROP_BOUND_X			= "bound.x" ;
	public static final String PROP_BOUND_Y			= "bound.y" ;
	public static final String PROP_BOUND_WIDTH		= "bound.width" ;
	public static final String PROP_BOUND_HEIGHT	= "bound.height";
	public static final String PROP_REAL_WIDTH		= "real.width" ;
	public static final String PROP_REAL_HEIGHT		= "real.height";
	public static final String PROP_SHOW_PAGE		= "showPage";
	public static final String PROP_SHOW_EVERY_PAGE	= "showEveryPage";
	public static final String PROP_LABEL_FONT		= "font";
	public static final String PROP_LABEL_ALIGNMENT	= "alignment";
	public static final String PROP_LABEL_WRAP		= "isWrap";
	public static final String PROP_LABLE_MAX_ROW	= "maxRows";
	/**
	 * PROP_LABEL_FONT and PROP_FONT share "font", and PROP_LABLE_MAX_LENGTH and PROP_MAX_LENGTH
	 * share "maxLength", so either constant of a pair reads the same key.
	 */
	public static final String PROP_LABLE_MAX_LENGTH= "maxLength";
	public static final String PROP_LINE_WIDTH		= "lineWidth";
	public static final String PROP_LINE_DASH		= "lineDash";
	public static final String PROP_WIDGET_TYPE		= "name";
	public static final String PROP_Model_NAME		= "EnumPrintModelType.name";
	
	//printview ui customer properties
	public static final String PROP_HINT				= "hint";
	public static final String PROP_FONT				= "font";
	public static final String PROP_ALIGNMENT			= "alignment";
	/**
	 * Container parses lineNumber and Label parses lineSpacing and maxLength as integers.
	 */
	public static final String PROP_LINE_NUMBER			= "lineNumber";
	public static final String PROP_MAX_LENGTH			= "maxLength";
	public static final String PROP_LINE_SPACING		= "lineSpacing";

	//value constants
	public static final String SHOW_PAGE_FIRST		= "first page";
	/**
	 * Page-visibility values: Container picks last for footers, every when showEveryPage is true,
	 * and first otherwise. Label copies the showPage text from JSON as it stands.
	 */
	public static final String SHOW_PAGE_EVERY		= "every page";
	public static final String SHOW_PAGE_LAST		= "last page";
	
	/**
	 * Label starts with ALIGNMENT_LEFT before its constructor assigns the JSON alignment.
	 */
	public static final String ALIGNMENT_LEFT       = "left";
	public static final String ALIGNMENT_center     = "center";
	public static final String ALIGNMENT_right      = "right";

}
