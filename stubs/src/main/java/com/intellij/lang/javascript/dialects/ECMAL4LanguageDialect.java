// Stand-in for the JavaScript language core: the ECMAScript 4 dialect.
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;

public class ECMAL4LanguageDialect extends JSLanguageDialect {
  public static final ECMAL4LanguageDialect INSTANCE = new ECMAL4LanguageDialect();

  protected ECMAL4LanguageDialect() {
    super("ECMA Script Level 4", new DialectOptionHolder(true));
  }
}
