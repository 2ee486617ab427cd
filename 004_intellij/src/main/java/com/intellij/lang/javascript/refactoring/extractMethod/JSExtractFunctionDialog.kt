/*
 * A modal dialog asks for the name of the JavaScript function being extracted and, where allowed,
 * whether to declare it as an arrow function. It delegates to the initial settings object for
 * everything except the name and the declaration type, which it answers from its own field and
 * checkbox. The name is checked as the user types and again on OK. On OK the dialog saves the
 * chosen declaration type when that choice is configurable, then passes itself to the usage
 * collector.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

import com.intellij.lang.javascript.JavaScriptBundle.message
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.refactoring.JSNamesValidation
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionHandler.ContextInfo
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionHandler.IntroductionScope
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.refactoring.ui.NameSuggestionsField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.layout.ValidationInfoBuilder
import javax.swing.JComponent

/**
 * Built only through create, which supplies the initial settings for the given context and scope.
 */
internal class JSExtractFunctionDialog private constructor(
  contextInfo: ContextInfo,
  private val scope: IntroductionScope,
  private val settings: JSExtractFunctionSettings
) : DialogWrapper(contextInfo.project),
    JSExtractFunctionSettings by settings {
  /**
   * Lazy, so names are suggested only when createCenterPanel first touches the field during
   * init().
   */
  private val nameField by lazy {
    val suggestions = JSExtractFunctionHandler.suggestNames(contextInfo.myCodeFragment)
    NameSuggestionsField(suggestions, contextInfo.project, JavaScriptSupportLoader.JAVASCRIPT)
  }

  /**
   * Declared above the init block, so it is set before init() builds the panel that binds the
   * checkbox to it.
   */
  private var makeArrowFunction = (settings.declarationType == FunctionDeclarationType.ARROW_FUNCTION)

  init {
    title = message("javascript.extract.method.title")
    init()
  }

  override fun createCenterPanel(): JComponent {
    return panel {
      row {
        cell(nameField)
          .label(message("extract.function.name"))
          .align(AlignX.FILL)
          .focused()
          .validationOnInput { validateFunctionName(this) }
          .validationOnApply { validateFunctionName(this) }
          .validationRequestor { validationCallback ->
            nameField.addDataChangedListener {
              validationCallback()
            }
          }
      }
      row {
        checkBox(message("extract.function.declare.arrow.function"))
          .visible(settings.isDeclarationTypeConfigurable)
          .bindSelected(::makeArrowFunction)
      }
    }
  }

  override fun doOKAction() {
    super.doOKAction()
    if (settings.isDeclarationTypeConfigurable) {
      JSExtractFunctionHandler.saveFunctionDeclareType(declarationType)
    }

    // Passes the dialog, so the collector sees the entered name and declaration type rather than
    // the initial ones.
    ExtractFunctionUsagesCollector.refactoringFinished(this)
  }

  override fun getMethodName(): String = nameField.enteredName

  override fun getDeclarationType(): FunctionDeclarationType {
    return if (makeArrowFunction) FunctionDeclarationType.ARROW_FUNCTION else FunctionDeclarationType.FUNCTION
  }

  /**
   * Returns null when valid. In a class context a name must pass both the class-member check and
   * the identifier check.
   */
  private fun validateFunctionName(builder: ValidationInfoBuilder): ValidationInfo? {
    val enteredName: String = nameField.enteredName
    if (enteredName.isEmpty()) {
      return builder.error("")
    }
    if (scope.isClassContext) {
      if (!JSNamesValidation.isClassMemberName(enteredName, scope.parent)) {
        return builder.error("")
      }
    }
    if (!JSNamesValidation.isIdentifier(enteredName, scope.parent)) {
      return builder.error("")
    }

    return null
  }

  companion object {
    @JvmStatic
    fun create(
      contextInfo: JSExtractFunctionHandler.ContextInfo,
      scope: IntroductionScope
    ) = JSExtractFunctionDialog(
      contextInfo,
      scope,
      ExtractFunctionSettings.initial(contextInfo, scope)
    )
  }
}
