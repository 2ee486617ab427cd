// Stand-in for the JavaScript language core: the options of a JavaScript dialect.
package com.intellij.lang.javascript;

public final class DialectOptionHolder {
  /** Whether the dialect reads ECMAScript 6; every dialect here but ECMAScript 4 does. */
  public final boolean isECMA6;

  /** Whether the dialect is ECMAScript 4. */
  public final boolean isECMA4;
  /** Whether the dialect is one of TypeScript's. */
  public final boolean isTypeScript;
  /** Whether the dialect is Flow. */
  public final boolean isFlow;

  public DialectOptionHolder(boolean ecma4) {
    this(ecma4, false, false);
  }

  public DialectOptionHolder(boolean ecma4, boolean typeScript, boolean flow) {
    isECMA6 = !ecma4;
    isECMA4 = ecma4;
    isTypeScript = typeScript;
    isFlow = flow;
  }

  public boolean isECMA4() {
    return isECMA4;
  }

  /** Whether the dialect has E4X's XML literals and operators: ActionScript does. */
  public boolean hasE4XStandard() {
    return isECMA4;
  }

  /** Whether the dialect is plain JavaScript: neither ECMAScript 4 nor one of the TypeScript dialects. */
  public boolean isJavaScript() {
    return !isECMA4 && this != com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect.INSTANCE.getOptionHolder() &&
           this != com.intellij.lang.javascript.dialects.TypeScriptJSXLanguageDialect.INSTANCE.getOptionHolder();
  }

  /** Whether the dialect reads JSX: every dialect here but ECMAScript 4 and plain TypeScript. */
  public boolean isJSX() {
    return !isECMA4 && this != com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect.INSTANCE.getOptionHolder();
  }

  /** Whether the dialect has [feature]: the typed features come with TypeScript and ECMAScript 4, the others with ECMAScript 6. */
  public boolean hasFeature(com.intellij.lang.javascript.dialects.JSLanguageFeature feature) {
    return feature.isTyped() ? !isJavaScript() : isECMA6;
  }

  /** The options of ECMAScript 4. */
  public static final DialectOptionHolder ECMA_4 = new DialectOptionHolder(true);

  /** The options of TypeScript. */
  public static final DialectOptionHolder TS = new DialectOptionHolder(false, true, false);

  /** The options of JavaScript with JSX. */
  public static final DialectOptionHolder JS_WITH_JSX = new DialectOptionHolder(false);
}
