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

  /** A function's signature as the user reads it, `(a: A, b?: B): R`, from the types written in its code. */
  public static String buildFunctionSignaturePresentation(com.intellij.lang.javascript.psi.JSFunctionItem function) {
    StringBuilder result = new StringBuilder("(");
    com.intellij.lang.javascript.psi.JSParameterItem[] parameters = function.getParameters();
    for (int i = 0; i < parameters.length; i++) {
      if (i > 0) result.append(", ");
      result.append(parameters[i].isRest() ? "..." : "").append(parameters[i].getName()).append(parameters[i].isOptional() ? "?" : "");
      com.intellij.lang.javascript.psi.JSType type = parameters[i].getSimpleType();
      if (type != null) result.append(": ").append(type.getTypeText());
    }
    result.append(")");
    com.intellij.lang.javascript.psi.JSType returnType = function.getReturnType();
    return returnType == null ? result.toString() : result.append(": ").append(returnType.getTypeText()).toString();
  }

  /** How [element], which has no name, is shown. */
  public static String getAnonymousName(PsiElement element) {
    return getAnonymousElementPresentation();
  }

  /** [type] as the user reads it; without a type, the text of [declaration]; [flags] choose details kept here as the code writes them. */
  public static String formatType(com.intellij.lang.javascript.psi.JSType type, PsiElement declaration, int flags) {
    return type != null ? type.getTypeText(com.intellij.lang.javascript.psi.JSType.TypeTextFormat.PRESENTABLE) : declaration.getText();
  }

  /** How an element without a name is shown. */
  public static String getAnonymousElementPresentation() {
    return "<anonymous>";
  }

  public static String formatVisibility(JSAttributeList.AccessType visibility) {
    return formatVisibility(visibility, null);
  }

  /** How [function] is shown, as the five-argument form with no limit on the parameters. */
  public static String formatMethod(com.intellij.lang.javascript.psi.JSFunction function, int options, int parameterOptions) {
    return formatMethod(function, options, parameterOptions, Integer.MAX_VALUE, null);
  }

  /** How [function] is shown: its name and its signature; the format flags and widths are not read here. */
  public static String formatMethod(com.intellij.lang.javascript.psi.JSFunction function, int options, int parameterOptions, int maxParameters,
                                    Object substitutor) {
    String name = function.getName();
    return (name == null ? getAnonymousName(function) : name) + buildFunctionSignaturePresentation(function);
  }
}
