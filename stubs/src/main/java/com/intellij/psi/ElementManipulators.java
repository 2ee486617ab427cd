// Stand-in for the host platform: the value part of an element's text; a quoted literal's value is
// inside its quotes, any other element's is its whole text.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public final class ElementManipulators {
  private ElementManipulators() {
  }

  public static TextRange getValueTextRange(PsiElement element) {
    String text = element.getText();
    // Guesses by quotes, not the registered manipulator.
    if (text.length() >= 2 && "\"'`".indexOf(text.charAt(0)) >= 0 && text.charAt(text.length() - 1) == text.charAt(0)) {
      return new TextRange(1, text.length() - 1);
    }
    return TextRange.allOf(text);
  }

  public static String getValueText(PsiElement element) {
    return getValueTextRange(element).substring(element.getText());
  }
}
