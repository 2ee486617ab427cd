/*
 * Holds the choices for one extract-function refactoring and answers the JSExtractFunctionSettings
 * queries from them. Only the name, the default declaration type and the introduction scope can
 * change after construction, through their setters. A declaration type forced at construction wins
 * over one forced by the current scope, and either one hides the default. Changing the scope can
 * therefore change both the reported type and whether it is configurable.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionHandler.IntroductionScope
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionSettings.ParametersInfo

class DefaultJSExtractFunctionSettings(
    private var name: String?,
    private val makeStatic: Boolean,
    private val forceDeclarationType: FunctionDeclarationType?,
    private var defaultDeclarationType: FunctionDeclarationType,
    private val accessType: JSAttributeList.AccessType,
    private val parametersInfo: ParametersInfo?,
    private var introductionScope: IntroductionScope?,
    private val replaceAllOccurrences: Boolean,
) : JSExtractFunctionSettings {

  /**
   * Short form with fixed defaults: not static, no forced type, plain function, public access, no
   * parameter info and no replacing of other occurrences.
   */
  constructor(name: String?, scope: IntroductionScope?) : this(name, false, null,
                                                               FunctionDeclarationType.FUNCTION,
                                                               JSAttributeList.AccessType.PUBLIC,
                                                               null, scope, false)

  override fun getAccessType(): JSAttributeList.AccessType = accessType

  override fun getParametersInfo(): ParametersInfo? = parametersInfo

  override fun makeStatic(): Boolean = makeStatic

  /**
   * The constructor value is used first, then the scope's value, and this is worked out again on
   * each read, so a scope set later takes effect at once.
   */
  private val forceDeclarationType0: FunctionDeclarationType?
    get() = forceDeclarationType ?: introductionScope?.forceDeclarationType

  override fun isDeclarationTypeConfigurable(): Boolean = forceDeclarationType0 == null

  /**
   * Any forced type, from construction or from the scope, is returned in place of the default.
   */
  override fun getDeclarationType(): FunctionDeclarationType = forceDeclarationType0 ?: defaultDeclarationType

  /**
   * Only the default is stored, so a forced type still wins: setting ARROW_FUNCTION while FUNCTION
   * is forced keeps getDeclarationType at FUNCTION.
   */
  fun setDeclarationType(value: FunctionDeclarationType) {
    defaultDeclarationType = value
  }

  /**
   * Throws IllegalArgumentException when no scope was given and none has been set since, which the
   * short constructor allows.
   */
  override fun getIntroductionScope(): IntroductionScope = requireNotNull(introductionScope)
  fun setIntroductionScope(value: IntroductionScope) {
    introductionScope = value
  }

  override fun getMethodName(): String? = name
  fun setMethodName(value: String?) {
    name = value
  }

  override fun isReplaceAllOccurrences(): Boolean = replaceAllOccurrences
}
