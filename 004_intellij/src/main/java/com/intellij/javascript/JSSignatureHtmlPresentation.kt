package com.intellij.javascript

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.parameterInfo.ParameterInfoHandlerWithColoredSyntax

/**
 * A signature as parameter info shows it: its parameters in order.
 */
class JSSignatureHtmlPresentation(private val parameters: List<JSParameterHtmlPresentation>) :
  ParameterInfoHandlerWithColoredSyntax.SignatureHtmlPresentation {
  override fun getParameters(): List<JSParameterHtmlPresentation> = parameters
}

/**
 * A parameter as parameter info shows it, `...name?: type`, with its type and whether it is optional or a rest one.
 */
class JSParameterHtmlPresentation(
  private val nameAndType: String,
  val type: JSType?,
  val isOptional: Boolean,
  val isRest: Boolean,
) : ParameterInfoHandlerWithColoredSyntax.ParameterHtmlPresentation {
  /**
   * Returns the text as built, for example `...rest: number[]`; the type and the optional and rest
   * flags are kept beside it, not read back out of the text.
   */
  override fun getNameAndType(): String = nameAndType
}
