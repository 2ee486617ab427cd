package com.intellij.lang.javascript.validation.fixes;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * Implements the methods that a class inherits without a body.
 */
public class ImplementMethodsFix extends BaseCreateMembersFix {
  private final JSClass myClass;

  public ImplementMethodsFix(@NotNull JSClass jsClass) {
    myClass = jsClass;
  }

  /**
   * The text of a method of [myClass] that implements [method]: its modifiers, name, parameters and
   * return type, the qualified type names of [types] (short name to qualified names) written by their
   * short names, and a body that returns the return type's default value.
   */
  public @NotNull String buildFunctionText(@NotNull JSFunction method, @NotNull MultiMap<String, String> types) {
    StringBuilder text = new StringBuilder();
    JSAttributeList attributeList = method.getAttributeList();
    // An empty attribute list would leave a leading space, so it is skipped.
    if (attributeList != null && !attributeList.getText().isEmpty()) text.append(attributeList.getText()).append(' ');
    text.append("function ").append(method.getName());
    JSParameterList parameterList = method.getParameterList();
    // A method with no parameter list gets `()`.
    text.append(parameterList != null ? shorten(parameterList.getText(), types) : "()");
    PsiElement returnTypeElement = method.getReturnTypeElement();
    String returnType = returnTypeElement == null ? null : shorten(returnTypeElement.getText(), types);
    if (returnType != null) text.append(':').append(returnType);
    text.append(" {");
    // A void or undeclared return type gets an empty body. Any other type gets a return of its
    // default value.
    if (returnType != null && !"void".equals(returnType)) {
      text.append("\nreturn ").append(JSTypeUtils.defaultValueOfType(returnType)).append(";\n");
    }
    return text.append('}').toString();
  }

  private static String shorten(String text, MultiMap<String, String> types) {
    for (Map.Entry<String, java.util.Collection<String>> entry : types.entrySet()) {
      for (String qualifiedName : entry.getValue()) {
        // Only dotted names are replaced by their short key. With types {"Foo" → ["a.b.Foo"]},
        // "a.b.Foo" in the text becomes "Foo".
        if (qualifiedName.contains(".")) text = StringUtil.replace(text, qualifiedName, entry.getKey());
      }
    }
    return text;
  }
}
