// Stand-in for the host platform: how a piece of text is drawn (colours and font style).
package com.intellij.openapi.editor.markup;

import java.awt.Color;
import java.util.Objects;

public final class TextAttributes {
  private final Color myForeground;
  private final Color myBackground;
  private final int myFontType;

  public TextAttributes(Color foreground, Color background, int fontType) {
    myForeground = foreground;
    myBackground = background;
    myFontType = fontType;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextAttributes other && Objects.equals(other.myForeground, myForeground) &&
           Objects.equals(other.myBackground, myBackground) && other.myFontType == myFontType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myForeground, myBackground, myFontType);
  }
}
