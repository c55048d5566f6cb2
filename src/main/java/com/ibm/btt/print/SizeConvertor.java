/*
 * Converts size strings to 1/72-inch points.
 */
package com.ibm.btt.print;

import com.ibm.json.java.JSONObject;

public class SizeConvertor
{
    public Double                         DPI       = new Double(72);

    
    // 96 DPI expressed as pixels per millimetre
    public static double getScreenDPI(JSONObject a_json){
        return 3.7795275590551185;
    }

    /**
     * Divides by the scale first, then converts millimetres to points and truncates: "50.8" at
     * scale 2 gives 25.4 mm, which becomes 72.
     */
    public static int convertorPosition(String a_size, double a_scale)
    {
        double size = Double.valueOf(a_size);
        size = size / a_scale;
        size = (size / 25.4) * 72;
        return (int) size;

    }
}
