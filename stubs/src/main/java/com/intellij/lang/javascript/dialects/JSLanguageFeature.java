// Stand-in for the JavaScript language core: the language features that a dialect may have.
package com.intellij.lang.javascript.dialects;

public enum JSLanguageFeature {
  ARROW_FUNCTIONS, ASYNC_AWAIT, CLASSES, CONST_DEFINITIONS, DESTRUCTURING_ASSIGNMENT, EXPORT_DECLARATIONS, FOR_OF,
  IMPORT_DECLARATIONS, LET_DEFINITIONS, PARAMETER_INITIALIZERS, PRIVATE_SHARP_SYNTAX, SHORTHAND_PROPERTY_NAMES,
  DECORATOR_DECLARATIONS(true), TYPES(true), VISIBILITY_MODIFIERS(true);

  private final boolean myTyped;

  JSLanguageFeature() {
    this(false);
  }

  JSLanguageFeature(boolean typed) {
    myTyped = typed;
  }

  /** A feature of the typed dialects (TypeScript, ActionScript) alone; the others come with ECMAScript 6. */
  public boolean isTyped() {
    return myTyped;
  }
}
