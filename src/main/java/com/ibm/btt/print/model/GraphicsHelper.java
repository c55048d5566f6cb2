/*
 * Measures text with the Graphics2D's font metrics for a given font, and shifts a label's x anchor
 * so right-aligned text ends on the given position and centred text is centred on it.
 */
package com.ibm.btt.print.model;

import com.ibm.btt.print.argument.EnumLabelAlignment;

import java.awt.Font;
import java.awt.Graphics2D;

public class GraphicsHelper {
	/**
	 * The text argument is not used; the height depends only on the font.
	 */
	public static float getStringHeight(String a_text, Graphics2D a_g2d, Font a_font) {
		return a_g2d.getFontMetrics(a_font).getHeight();
	}
	
	public static int getStringWidth(String a_text, Graphics2D a_g2d, Font a_font) {
		return a_g2d.getFontMetrics(a_font).stringWidth(a_text);
	}
	
	public static int getStringPositionX(int a_original_position, EnumLabelAlignment a_alignment, String a_text, Graphics2D a_g2d, Font a_font) {
		int l_original_position = a_original_position;
		if (EnumLabelAlignment.alignment_right.equals(a_alignment)) {
			l_original_position -= getStringWidth(a_text, a_g2d, a_font);
		}
		else if (EnumLabelAlignment.alignment_center.equals(a_alignment)) {
			// Integer division drops the remainder, so a string 45 pixels wide moves the anchor
			// left by 22.
			l_original_position -= (getStringWidth(a_text, a_g2d, a_font) / 2);
		}
		else if (EnumLabelAlignment.alignment_left.equals(a_alignment)) {
			l_original_position = a_original_position;
		}
		return l_original_position;
	}
}
