package com.intellij.lang.javascript.refactoring.extractMethod.signatureGenerator;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.refactoring.extractMethod.FunctionDeclarationType;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the signature of a new function from its [JSFunctionSignatureInfo]: `function name(a, b)` or
 * `const name = (a, b) =>` among statements, `name(a, b)` or `name: (a, b) =>` in an object literal,
 * `private static name(a: T)` or `name = (a) =>` in a class. A parameter of the type `$varArgs$` is a rest
 * parameter; access modifiers are written where the dialect has them.
 */
public class JSFunctionSignatureGenerator {
  /**
   * A parameter whose type is exactly this text is written as `...name`, with no type.
   */
  public static final String VAR_ARGS_TYPE = "$varArgs$";

  public @NotNull StringBuilder getSignature(@NotNull JSFunctionSignatureInfo info, @NotNull PsiElement context) {
    StringBuilder result = new StringBuilder();
    boolean arrow = info.getDeclarationType() == FunctionDeclarationType.ARROW_FUNCTION;
    // A null name is written as empty, giving for example `function (a)`.
    String name = StringUtil.notNullize(info.getName());
    if (info.getScope() == JSFunctionSignatureInfo.Scope.CLASS) {
      JSAttributeList.AccessType accessType = info.getAccessType();
      // PACKAGE_LOCAL writes nothing; any other access type is written as its lower-case constant
      // name, so PRIVATE gives `private `.
      if (accessType != null && accessType != JSAttributeList.AccessType.PACKAGE_LOCAL &&
          DialectDetector.hasFeature(context, JSLanguageFeature.VISIBILITY_MODIFIERS)) {
        result.append(StringUtil.toLowerCase(accessType.name())).append(' ');
      }
      if (info.isStatic()) result.append("static ");
    }
    if (arrow) {
      // Only among statements does the arrow function need `const`; in a class or object literal
      // it is a property.
      if (info.getScope() == JSFunctionSignatureInfo.Scope.GLOBAL) result.append("const ");
      result.append(name).append(info.getScope() == JSFunctionSignatureInfo.Scope.JS_OBJECT ? ": " : " = ");
      // async goes after `=` or `:`, as in `name = async (a) =>`; an arrow function gets no `*`.
      if (info.isAsync()) result.append("async ");
    }
    else {
      if (info.isAsync()) result.append("async ");
      // Only a function among statements gets the keyword: a generator there is `function* name(`,
      // in a class `*name(`.
      if (info.getScope() == JSFunctionSignatureInfo.Scope.GLOBAL) result.append("function");
      if (info.isGenerator()) result.append('*');
      if (info.getScope() == JSFunctionSignatureInfo.Scope.GLOBAL) result.append(' ');
      result.append(name);
    }
    // Type parameters go between the name and `(`, as in `name<T>(a: T)`.
    result.append(StringUtil.notNullize(info.getTypeParameterList())).append('(');
    boolean first = true;
    for (Couple<String> parameter : info.getParameters()) {
      if (!first) result.append(", ");
      first = false;
      if (VAR_ARGS_TYPE.equals(parameter.second)) {
        result.append("...").append(parameter.first);
        continue;
      }
      result.append(parameter.first);
      if (parameter.second != null) result.append(": ").append(parameter.second);
    }
    // Ends at `)` or ` =>`; no return type or body is written.
    result.append(')');
    if (arrow) result.append(" =>");
    return result;
  }
}
