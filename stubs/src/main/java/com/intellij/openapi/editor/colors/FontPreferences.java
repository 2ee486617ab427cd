// Stand-in for the host platform: the editor font of a colour scheme; the settings page is not here, so it is the
// JDK's monospaced font at 13 points with no sub-families.
package com.intellij.openapi.editor.colors;

import java.awt.Font;

public class FontPreferences {
  public String getFontFamily() {
    return Font.MONOSPACED;
  }

  public float getSize2D(String fontFamily) {
    return 13f;
  }

  public String getRegularSubFamily() {
    return null;
  }

  public String getBoldSubFamily() {
    return null;
  }
}
