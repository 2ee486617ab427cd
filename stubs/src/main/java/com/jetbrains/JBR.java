// Stand-in for the runtime's API: font metrics as the JDK's own font classes measure them.
package com.jetbrains;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;

public final class JBR {
  public interface FontMetricsAccessor {
    FontMetrics getMetrics(Font font, FontRenderContext context);

    float codePointWidth(FontMetrics metrics, int codePoint);
  }

  public static FontMetricsAccessor getFontMetricsAccessor() {
    return new FontMetricsAccessor() {
      @Override
      public FontMetrics getMetrics(Font font, FontRenderContext context) {
        // Unlike the runtime, whose metrics are measured from the font, these keep the
        // java.awt.FontMetrics defaults: the ascent is the font size, and descent and leading are
        // 0.
        return new FontMetrics(font) {
          @Override
          public FontRenderContext getFontRenderContext() {
            return context;
          }
        };
      }

      @Override
      public float codePointWidth(FontMetrics metrics, int codePoint) {
        return (float)metrics.getFont().getStringBounds(new String(Character.toChars(codePoint)), metrics.getFontRenderContext()).getWidth();
      }
    };
  }
}
