// Stand-in for the JavaScript language core: the type `any`.
package com.intellij.lang.javascript.psi.types;

public record JSAnyType(boolean isSourceStrict) implements com.intellij.lang.javascript.psi.JSType {
  private static final JSAnyType SIMPLE = new JSAnyType(false);

  /** The shared `any` that comes from no strict source. */
  public static JSAnyType getSimple() {
    return SIMPLE;
  }

  /** `any` from [source]: strict when the source is TypeScript. */
  public static JSAnyType get(JSTypeSource source) {
    return new JSAnyType(source.isTypeScript());
  }

  /** `any` of [language]: strict in TypeScript. */
  public static JSAnyType getWithLanguage(JSTypeSource.SourceLanguage language) {
    return new JSAnyType(language == JSTypeSource.SourceLanguage.TS);
  }

  /** `any` as the code at [context] has it: strict in TypeScript. */
  public static JSAnyType get(com.intellij.psi.PsiElement context) {
    return new JSAnyType(context != null && com.intellij.lang.javascript.DialectDetector.isTypeScript(context));
  }

  @Override
  public String getTypeText() {
    return "any";
  }
}
