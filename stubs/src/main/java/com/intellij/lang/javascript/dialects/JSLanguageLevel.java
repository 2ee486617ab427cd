// Stand-in for the JavaScript language core: the language levels that JavaScript files are read at.
package com.intellij.lang.javascript.dialects;

public enum JSLanguageLevel {
  ES5, ES6, JSX, FLOW;

  public static final JSLanguageLevel DEFAULT = ES6;

  /** Ids that older settings stored and the level each now stands for; the levels here have no older ids. */
  public static final java.util.Map<String, JSLanguageLevel> OBSOLETE_LEVELS = java.util.Map.of();

  /** The id that settings store the level under. */
  public String getId() {
    return name();
  }

  /** The level stored under [id]; null for none or an unknown one. */
  public static JSLanguageLevel ofId(String id) {
    for (JSLanguageLevel level : values()) {
      if (level.getId().equals(id)) return level;
    }
    return null;
  }

  /** Whether files at this level may hold JSX tags. */
  public boolean isXmlEnabled() {
    return this == JSX || this == FLOW;
  }

  /** The dialect that files at this level are read in. */
  public com.intellij.lang.javascript.JSLanguageDialect getDialect() {
    return this == FLOW ? com.intellij.lang.javascript.JavaScriptSupportLoader.FLOW_JS : com.intellij.lang.javascript.JavaScriptSupportLoader.ECMA_SCRIPT_6;
  }
}
