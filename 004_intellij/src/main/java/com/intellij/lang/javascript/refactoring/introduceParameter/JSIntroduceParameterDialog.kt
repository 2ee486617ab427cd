/*
 * Builds the dialog for introducing a new parameter into a JavaScript or ActionScript function,
 * collecting the parameter's name, type, initial value and whether it is optional or replaces all
 * occurrences. The base dialog reads these widgets through the overridden getters, and the
 * refactoring reads the user's choices through the JSIntroduceParameterSettings methods. The
 * target function is held through a smart pointer, so it can be replaced later or come back as
 * null once its PSI is gone. The type row and help topic depend on whether the file is ECMAScript
 * 4.
 */
package com.intellij.lang.javascript.refactoring.introduceParameter

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.flex.FlexSupportLoader
import com.intellij.lang.javascript.psi.JSElementFactory
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.refactoring.introduce.BasicIntroducedEntityInfoProvider
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceDialog
import com.intellij.lang.javascript.validation.fixes.JSParameterInserter
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.refactoring.ui.NameSuggestionsField
import com.intellij.ui.EditorComboBox
import com.intellij.ui.LanguageTextField
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.xdebugger.XDebuggerUtil
import java.awt.BorderLayout
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

class JSIntroduceParameterDialog(
    project: Project,
    occurrences: Array<JSExpression>,
    mainOccurrence: JSExpression,
    initialValue: String,
    function: JSFunction
) : JSBaseIntroduceDialog<BasicIntroducedEntityInfoProvider>(
    project,
    BasicIntroducedEntityInfoProvider(mainOccurrence, occurrences, function),
    "javascript.introduce.parameter.title"
), JSIntroduceParameterSettings {

    private val varType: EditorComboBox = configureTypeField()
    private val _nameLabel = JLabel(JavaScriptBundle.message("javascript.introduce.variable.name.prompt"))
    private val _nameField: NameSuggestionsField = configureNameField()
    private val _replaceAllCheckBox: JBCheckBox = JBCheckBox()

    private val optionalParameter: JBCheckBox = JBCheckBox(JavaScriptBundle.message("introduce.parameter.optional"))
    private val containingFile: PsiFile = mainOccurrence.containingFile
    /**
     * True when the file's language is, or derives from, ECMA_SCRIPT_L4; it shows the type row and
     * picks the ActionScript help topic.
     */
    private val ecmaScriptLevel4: Boolean = containingFile.language.isKindOf(FlexSupportLoader.ECMA_SCRIPT_L4)
    /**
     * The value is typed as a JavaScript expression code fragment, so highlighting and completion
     * work inside the field; the field's document comes from that fragment.
     */
    private val introducedParameterValue: LanguageTextField = LanguageTextField(JavascriptLanguage.INSTANCE, project, initialValue) { value, _, project ->
        // Resolve the value expression in the context of the target function
        val context = containingFile.virtualFile?.let {
            // The context is looked up at the function's text offset; with no virtual file it
            // stays null and the fragment has no surrounding scope.
            XDebuggerUtil.getInstance().findContextElement(it, function.textOffset, project, true)
        }

        PsiDocumentManager.getInstance(project).getDocument(
            JSElementFactory.createExpressionCodeFragment(project, value, context)
        )
    }
    private val introducedParameterValuePanel: JPanel = JPanel(BorderLayout()).also {
        it.add(introducedParameterValue, "Center")
    }
    /**
     * Held as a smart pointer so the function can still be found after edits to the PSI; it has no
     * initializer and must be set in init before use.
     */
    private var functionPointer: SmartPsiElementPointer<JSFunction>
    /**
     * Assigned only in createCenterPanel; getPanel throws UninitializedPropertyAccessException if
     * called before that.
     */
    private lateinit var mainPanel: JPanel

    init {
        val parameterInserter = JSParameterInserter.build(function)
        // A null inserter counts as not requiring the parameter to be optional.
        val mustBeOptional = parameterInserter != null && parameterInserter.mustBeOptional()

        // The optional box starts checked, so disabling it here keeps the parameter optional and
        // addOptionalParameter returns true.
        if (mustBeOptional) {
            this.optionalParameter.isEnabled = false
        }

        this.functionPointer = SmartPointerManager.createPointer(function)

        // Called after every property, including functionPointer, is assigned.
        doInit()
    }

    override fun getNameField(): NameSuggestionsField = _nameField

    override fun getNameLabel(): JLabel = _nameLabel

    override fun getPanel(): JPanel = mainPanel

    override fun getReplaceAllCheckBox(): JCheckBox = _replaceAllCheckBox

    override fun getVarTypeField(): JComboBox<*> = varType

    override fun addOptionalParameter() = optionalParameter.isSelected

    override fun createCenterPanel(): JComponent {
        mainPanel = panel {
            row(JavaScriptBundle.message("introduce.parameter.type")) {
                cell(varType).align(AlignX.FILL)
            }.visible(ecmaScriptLevel4)

            row(_nameLabel) {
                cell(_nameField).align(AlignX.FILL).focused()
            }

            row(JavaScriptBundle.message("javascript.introduce.parameter.introduced.variable.value")) {
                cell(introducedParameterValuePanel).align(AlignX.FILL)
            }

            row {
                cell(optionalParameter).selected(true)
            }

            row {
                cell(_replaceAllCheckBox)
            }
        }

        return mainPanel
    }

    /**
     * Returns the current text of the value field, which may differ from the constructor's
     * initialValue after the user edits it.
     */
    override fun getInitialValue(): String = introducedParameterValue.text

    /**
     * Null when the pointed-to function no longer exists.
     */
    override fun functionForIntroduceParameter(): JSFunction? = functionPointer.element

    override fun setFunctionToIntroduceParameter(function: JSFunction) {
        functionPointer = SmartPointerManager.createPointer(function)
    }

    override fun getHelpId() =
        if (ecmaScriptLevel4) "refactoring.introduceParameter.ActionScript"
        else "refactoring.introduceParameter.JavaScript"

    /**
     * JSDoc is never added for the new parameter.
     */
    override fun addJsDoc(): Boolean = false

}
