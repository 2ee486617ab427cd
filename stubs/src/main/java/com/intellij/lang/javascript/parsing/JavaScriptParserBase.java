// Stand-in for the JavaScript language core: the base of the JavaScript parsers; there is no parser here, only what a code
// fragment is parsed as.
package com.intellij.lang.javascript.parsing;

public abstract class JavaScriptParserBase {
  /** What a code fragment is parsed as: a type, or a type that may be left empty. */
  public enum ForceContext { Type, TypeAllowEmpty }
}
