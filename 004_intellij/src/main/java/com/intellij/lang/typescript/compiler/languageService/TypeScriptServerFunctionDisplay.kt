package com.intellij.lang.typescript.compiler.languageService

data class TypeScriptServerFunctionDisplay(
  val parameters: String,
  val returnType: String?,
) : TypeScriptServerSymbolDisplay {
  /**
   * True when the displayed parameters are the `(...)` placeholder or anything other than
   * an empty parameter list.
   */
  val possiblyWithParameters: Boolean
    get() = parameters == "(...)" || !parameters.startsWith("()")
}
