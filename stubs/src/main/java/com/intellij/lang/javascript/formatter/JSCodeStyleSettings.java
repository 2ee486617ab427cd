// Stand-in for the JavaScript language core: the JavaScript code style options, with their defaults.
package com.intellij.lang.javascript.formatter;

public class JSCodeStyleSettings {
  public boolean SPACE_BEFORE_FUNCTION_LEFT_PARENTH = true;
}
