/*
 * Converts a JSON line object into two end points and an optional AWT stroke for drawing. The
 * start comes from the converted bound x and y, with the enclosing container's horizontal offset
 * added to x. The end point adds the converted width and height. The dash string decides between a
 * dashed and a solid stroke.
 */
package com.ibm.btt.print.model;

import com.ibm.btt.print.SizeConvertor;
import com.ibm.json.java.JSONObject;

import java.awt.BasicStroke;

public class Line {
	private BasicStroke fBasicStroke;
	public int x1 ;
	public int x2;
	public int y1;
	public int y2;	
	private int fLineWidth;


	public Line(JSONObject l_json_line, double a_scale, int a_horizontal_offset) throws Exception{
		x1 = SizeConvertor.convertorPosition((String) l_json_line.get(PrintModelPropertiesConstants.PROP_BOUND_X), a_scale) + a_horizontal_offset;
		y1 = SizeConvertor.convertorPosition((String) l_json_line.get(PrintModelPropertiesConstants.PROP_BOUND_Y), a_scale);
		// End equals start plus size: a converted x of 10, offset 5 and width 100 give x1 15 and
		// x2 115, and a height of 0 makes a horizontal line.
		x2 = x1 + SizeConvertor.convertorPosition((String) l_json_line.get(PrintModelPropertiesConstants.PROP_BOUND_WIDTH), a_scale);
		y2 = y1 + SizeConvertor.convertorPosition((String) l_json_line.get(PrintModelPropertiesConstants.PROP_BOUND_HEIGHT), a_scale);		

		// fLineWidth stays 0 when lineWidth is absent, and non-numeric text throws.
		if( null != l_json_line.get(PrintModelPropertiesConstants.PROP_LINE_WIDTH)){
			fLineWidth = Integer.valueOf((String)l_json_line.get(PrintModelPropertiesConstants.PROP_LINE_WIDTH));
		}
		String l_dash = (String) l_json_line.get(PrintModelPropertiesConstants.PROP_LINE_DASH);

		// Without a lineDash key fBasicStroke stays null, so getBasicStroke returns null.
		if(null != l_dash){//to JVM side, there are two types: solid line and Straight broken line
			float[] l_line_dash = toFloatArrayValue(l_dash);
			// Two or more dash values, such as "4,2", give a dashed stroke with butt caps and
			// bevel joins starting at phase 0; otherwise the stroke is solid at fLineWidth.
			if(null != l_line_dash && l_line_dash.length>1){
				fBasicStroke =  new BasicStroke(fLineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, l_line_dash, 0.0f);				
			}else{
				fBasicStroke = new BasicStroke(fLineWidth);
			}
		}			

	}
	
	/**
	 * @return the basic stroke
	 */
	public BasicStroke getBasicStroke(){
		return fBasicStroke;
	}
	
	/**
	 * @param a_value comma separated dash pattern
	 * @return the parsed values, or an empty array if fewer than two values or unparsable
	 */
	public float[] toFloatArrayValue(String a_value){
		float [] l_float_array = new float[0];
		try{
			String[] l_str_array = a_value.split(",");
			// A single value such as "4" leaves the empty array, which the constructor turns into
			// a solid stroke.
			if ((l_str_array.length) > 1){
				l_float_array = new float[l_str_array.length];
				for (int i=0; i<l_str_array.length; i++){
					l_float_array[i] = Float.parseFloat(l_str_array[i]);
				}
			}
		}catch(Exception e){
		}
		
		return l_float_array;
	}
}
