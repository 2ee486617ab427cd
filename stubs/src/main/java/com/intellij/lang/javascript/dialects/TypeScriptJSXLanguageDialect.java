// Stand-in for the JavaScript language core: the TypeScript dialect with JSX.
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;

public class TypeScriptJSXLanguageDialect extends JSLanguageDialect {
  public static final TypeScriptJSXLanguageDialect INSTANCE = new TypeScriptJSXLanguageDialect();

  protected TypeScriptJSXLanguageDialect() {
    super("TypeScript JSX", new DialectOptionHolder(false, true, false));
  }
}
