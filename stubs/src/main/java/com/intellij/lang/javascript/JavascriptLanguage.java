// Stand-in for the JavaScript language core: the JavaScript language.
package com.intellij.lang.javascript;

import com.intellij.lang.Language;

public class JavascriptLanguage extends Language {
  public static final JavascriptLanguage INSTANCE = new JavascriptLanguage();

  protected JavascriptLanguage() {
    super("JavaScript");
  }

  protected JavascriptLanguage(String id) {
    super(id);
  }
}
