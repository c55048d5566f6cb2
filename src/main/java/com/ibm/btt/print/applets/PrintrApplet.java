package com.ibm.btt.print.applets;

import com.ibm.btt.print.Printable.win32.impl.BTTPrintDeviceWin32;
import com.ibm.btt.print.SizeConvertor;
import com.ibm.btt.print.model.Container;
import com.ibm.btt.print.model.PrintModelPropertiesConstants;
import com.ibm.json.java.JSONObject;

import java.applet.Applet;

/**
 * Applet entry point that turns a JSON page description into a printed report on the local device.
 */
public class PrintrApplet extends Applet {

	/** The serialVersionUID. */
	private static final long serialVersionUID = 1L; 

	/**
	 * Prints the report described by the given JSON page.
	 * @param contents the JSON page
	 * @return "true" on success, otherwise the error message
	 */
	public String printToDevice(String contents) {
		// Any failure, from parsing through printing, is caught and returned as text, so the
		// caller must compare the result with "true" rather than expect an exception.
		try{
			JSONObject l_json_page = JSONObject.parse(contents);
			double l_scale = SizeConvertor.getScreenDPI(l_json_page);
			// The root container starts with a horizontal offset of zero; nested containers add
			// their own x on top of it.
			Container container = new Container((JSONObject)l_json_page.get(PrintModelPropertiesConstants.PRINT_MODEL_PAGE),l_scale, 0);
			BTTPrintDeviceWin32 print = new BTTPrintDeviceWin32(container);
			print.printReport();
		}catch(Exception e){
			return e.getMessage();
		}
		return Boolean.TRUE.toString();
	}
	
}
