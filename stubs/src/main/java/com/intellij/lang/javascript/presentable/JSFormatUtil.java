// Stand-in for the JavaScript language core: names of things as the user reads them.
package com.intellij.lang.javascript.presentable;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.psi.PsiElement;

import java.util.Locale;

public final class JSFormatUtil {
  private JSFormatUtil() {
  }

  /** The visibility as its keyword, `package local` for the one without a keyword. */
  public static String formatVisibility(JSAttributeList.AccessType visibility, PsiElement element) {
    return visibility.name().toLowerCase(Locale.ROOT).replace('_', ' ');
  }

  /** The text of a type written in the code. */
  public static String formatTypeDeclaration(com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration declaration) {
    return declaration.getText();
  }

  /** How an element without a name is shown. */
  public static String getAnonymousElementPresentation() {
    return "<anonymous>";
  }
}
