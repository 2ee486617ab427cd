package com.intellij.lang.javascript.names;

/**
 * What kind of named entity a name is suggested for.
 */
public enum JSNamedEntityKind {
  /**
   * A Field's name is not made unique in a scope; the other kinds' names are.
   */
  Variable, Parameter, Field
}
