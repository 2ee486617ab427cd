/*
 * Measures a string once at construction: width comes from the font's string bounds, and ascent
 * and descent from a TextLayout.
 */
package app.graph;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

class TextMetrics {
	double width;
	float ascent;
	float descent;
	String text;

	TextMetrics(String t, Font f, FontRenderContext frc) {
		text = t;
		TextLayout tl = new TextLayout(text, f, frc);
		width = f.getStringBounds(text, frc).getWidth();
		ascent = tl.getAscent();
		descent = tl.getDescent();
	}
}
