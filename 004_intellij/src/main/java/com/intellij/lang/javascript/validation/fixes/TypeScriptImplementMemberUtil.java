package com.intellij.lang.javascript.validation.fixes;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.ecmascript6.TypeScriptMemberInfo;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Writes into a TypeScript class or interface the members that it lacks.
 */
public final class TypeScriptImplementMemberUtil {
  private TypeScriptImplementMemberUtil() {
  }

  /**
   * Adds after [anchor] a method [name] with the parameters and return type of [info]'s function (a signature in an interface, an
   * empty body in a class), unless [clazz] has a member of that name.
   */
  public static void addDistinctFunctionToClass(@NotNull TypeScriptMemberInfo info, @NotNull String name, @NotNull JSClass clazz,
                                                @NotNull PsiElement anchor, @NotNull Map<?, ?> substitutions, boolean isStatic) {
    // Any function already of that name stops the addition, whatever its parameters, so a second
    // call for the same name adds nothing.
    if (clazz.findFunctionByName(name) != null) return;
    JSFunction function = (JSFunction)info.getElement();
    JSParameterList parameters = function.getParameterList();
    PsiElement returnType = function.getReturnTypeElement();
    // Example: name "run", parameters "(a: number)" and return type "string" give "run(a: number):
    // string {\n}" in a class and "run(a: number): string;" in an interface. A missing parameter
    // list becomes "()".
    String text = (isStatic ? "static " : "") + name + (parameters != null ? parameters.getText() : "()") +
                  (returnType != null ? ": " + returnType.getText() : "") + (clazz.isInterface() ? ";" : " {\n}");
    addMember(clazz, anchor, text);
  }

  /** Adds after [anchor] a field [name] of the type of the first of [infos], a typed element or a property's value (`any` where none is known). */
  public static void addPropertyToClass(@NotNull JSClass clazz, @NotNull PsiElement anchor, @NotNull String name,
                                        @NotNull List<TypeScriptMemberInfo> infos, @NotNull Map<?, ?> substitutions, boolean isStatic) {
    JSElement element = infos.isEmpty() ? null : infos.get(0).getElement();
    // A typed element's own type comes first. For a property, the type of its value is used. An
    // empty [infos] list, or neither source giving a type, yields `any`.
    JSType type = element instanceof JSTypeOwner owner ? owner.getJSType()
                  : element instanceof JSProperty property && property.getValue() != null ? JSResolveUtil.getExpressionJSType(property.getValue())
                  : null;
    addMember(clazz, anchor, (isStatic ? "static " : "") + name + ": " + (type != null ? type.getTypeText(JSType.TypeTextFormat.CODE) : "any") + ";");
  }

  /**
   * The text is parsed as one TypeScript class member, so it must end with ";" or a body.
   */
  private static void addMember(JSClass clazz, PsiElement anchor, String text) {
    PsiElement member = JSChangeUtil.createClassMemberFromText(clazz.getProject(), text, JavaScriptSupportLoader.TYPESCRIPT).getPsi();
    JSChangeUtil.doAddAfter(clazz, member, anchor);
  }
}
