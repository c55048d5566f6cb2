/*
 * Parses a comma-separated list of numbers into a float array.
 */
package com.ibm.btt.print.util;

public class PrintUtil {
	public static float[] toFloatArrayValue(String a_value) {
		float[] l_float_array = new float[0];
		try {
			String[] l_str_array = a_value.split(",");
			// A single value such as "3" yields an empty array, as does null input, whose
			// NullPointerException is caught below.
			if (l_str_array.length > 1) {
				l_float_array = new float[l_str_array.length];
				for (int i = 0; i < l_str_array.length; i++) {
					l_float_array[i] = Float.parseFloat(l_str_array[i]);
				}

				return l_float_array;
			}
		}
		catch (Exception e) {
		}
		
		return l_float_array;
	}
}
