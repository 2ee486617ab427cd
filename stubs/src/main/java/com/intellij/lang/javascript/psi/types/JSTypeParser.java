// Stand-in for the JavaScript language core: reads a type from JSDoc or TypeScript text. There is no
// type grammar here: a dotted name gives the type of that name, any other text none.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.project.Project;

public final class JSTypeParser {
  private final String myText;
  private final JSTypeSource mySource;

  public JSTypeParser(Project project, String text, JSTypeSource source) {
    myText = text;
    mySource = source;
  }

  public JSType parse() {
    if (myText == null) return null;
    String text = myText.trim();
    if (!text.matches("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*")) return null;
    return JSSpecialNamedTypeImpl.NAMES.contains(text) ? new JSSpecialNamedTypeImpl(text, mySource) : new JSTypeImpl(text, mySource);
  }

  public static JSType createType(Project project, String text, JSTypeSource source) {
    return new JSTypeParser(project, text, source).parse();
  }

  public static JSType createTypeFromJSDoc(Project project, String text, JSTypeSource source) {
    return createType(project, text, source);
  }

  /** A JSDoc parameter type: `T=` is optional and `...T` a rest parameter; null for no text. */
  public static JSParameterTypeDecoratorImpl createParameterType(Project project, String text, JSTypeSource source) {
    if (text == null) return null;
    String type = text.trim();
    boolean rest = type.startsWith("...");
    if (rest) type = type.substring(3);
    boolean optional = type.endsWith("=");
    if (optional) type = type.substring(0, type.length() - 1);
    return new JSParameterTypeDecoratorImpl(createType(project, type, source), optional, rest);
  }
}
