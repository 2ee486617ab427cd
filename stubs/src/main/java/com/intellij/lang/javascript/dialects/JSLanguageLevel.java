// Stand-in for the JavaScript language core: the language levels that JavaScript files are read at.
package com.intellij.lang.javascript.dialects;

public enum JSLanguageLevel {
  ES5, ES6, JSX, FLOW;

  public static final JSLanguageLevel DEFAULT = ES6;
}
