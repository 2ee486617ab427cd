package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.psi.JSExpectedTypeKind

enum class TypeScriptTypeRequestKind {
  Default, // Apparent TS type
  Contextual, // TS type with context via ts.getContextualType
  ContextualCompletions; // TS type using the auto-import precedence rules

  fun isDefault(): Boolean {
    return this == Default
  }

  /**
   * Default maps to null, so callers receive no expected-type kind for the apparent type.
   */
  fun toExpectedTypeKind(): JSExpectedTypeKind? {
    return when (this) {
      Default -> null
      Contextual -> JSExpectedTypeKind.CONTEXTUAL
      ContextualCompletions -> JSExpectedTypeKind.EXPECTED
    }
  }

  /**
   * The constant name itself is sent, so renaming a constant changes the serialized value.
   */
  fun serialize(): String {
    return this.name
  }
}
