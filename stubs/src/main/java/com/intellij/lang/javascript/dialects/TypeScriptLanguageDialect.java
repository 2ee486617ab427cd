// Stand-in for the JavaScript language core: the TypeScript dialect.
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;

public class TypeScriptLanguageDialect extends JSLanguageDialect {
  public static final TypeScriptLanguageDialect INSTANCE = new TypeScriptLanguageDialect("TypeScript");

  protected TypeScriptLanguageDialect(String id) {
    super(id, DialectOptionHolder.TS);
  }
}
