// Stand-in for the JavaScript language core: what a named type resolves to, its declarations.
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface JSResolvedTypeInfo {
  List<PsiElement> getDeclarations();

  /** The declarations that are of [aClass]. */
  default <T> List<T> getDeclarationsOfType(Class<T> aClass) {
    return getDeclarations().stream().filter(aClass::isInstance).map(aClass::cast).toList();
  }

  /** The first declaration of [aClass], or null. */
  default <T> T getDeclarationOfType(Class<T> aClass) {
    List<T> declarations = getDeclarationsOfType(aClass);
    return declarations.isEmpty() ? null : declarations.get(0);
  }

  /** The type that a type alias among the declarations stands for, or null. */
  default com.intellij.lang.javascript.psi.JSType getAliasedType() {
    com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias alias = getDeclarationOfType(com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias.class);
    com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration declaration = alias == null ? null : alias.getTypeDeclaration();
    return declaration == null ? null : declaration.getJSType();
  }

  /** Whether the type is an enum: it is declared by one. */
  default boolean isEnum() {
    return getDeclarationOfType(com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum.class) != null;
  }

  /** Whether the type is one member of an enum: it is declared by an enum field. */
  default boolean isEnumLiteral() {
    return getDeclarationOfType(com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField.class) != null;
  }

  /** Whether the type is an abstract class: it is declared by a class with the `abstract` modifier. */
  default boolean isAbstract() {
    return getDeclarationsOfType(com.intellij.lang.javascript.psi.ecmal4.JSClass.class).stream()
      .anyMatch(jsClass -> jsClass.hasModifier(com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.ABSTRACT));
  }
}
