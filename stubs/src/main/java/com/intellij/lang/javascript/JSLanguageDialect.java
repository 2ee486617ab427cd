// Stand-in for the JavaScript language core: a JavaScript dialect, with the options that set it apart.
package com.intellij.lang.javascript;

public abstract class JSLanguageDialect extends JavascriptLanguage {
  private final DialectOptionHolder myOptionHolder;

  protected JSLanguageDialect(String id, DialectOptionHolder optionHolder) {
    super(id);
    myOptionHolder = optionHolder;
  }

  public DialectOptionHolder getOptionHolder() {
    return myOptionHolder;
  }
}
