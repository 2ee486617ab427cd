/*
 * Shows the dialog for the JavaScript and TypeScript introduce-field refactoring. An anonymous
 * info provider suggests field names and looks up existing names in scope. The dialog lays out
 * controls for type, name, where to initialize the field, visibility, replace-all and readonly,
 * and its JSIntroduceFieldSettings getters read the user's choices straight from those controls. A
 * top-level variable holds the initialization place from the last confirmed dialog, so every
 * dialog instance shares it for the life of the process. doInit enables only the places that are
 * offered and preselects the remembered place when it is still offered.
 */
package com.intellij.lang.javascript.refactoring.introduceField

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.dialects.JSLanguageFeature
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil
import com.intellij.lang.javascript.names.JSNamedEntityKind
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.refactoring.introduce.BasicIntroducedEntityInfoProvider
import com.intellij.lang.javascript.refactoring.introduce.JSBaseClassBasedIntroduceDialog
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceHandler
import com.intellij.lang.javascript.refactoring.ui.JSVisibilityPanel
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.refactoring.ui.NameSuggestionsField
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.DslComponentProperty
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import com.intellij.ui.layout.not
import com.intellij.ui.layout.selected
import com.intellij.util.ArrayUtilRt

import javax.swing.JComboBox
import javax.swing.JLabel
import javax.swing.JPanel

import org.jetbrains.annotations.ApiStatus

// Initialization place chosen the last time the dialog was confirmed
private var lastInitializationPlace: JSIntroduceFieldSettings.InitializationPlace = JSIntroduceFieldSettings.InitializationPlace.FieldDeclaration

/**
 * Because the dialog implements JSIntroduceFieldSettings itself, each settings getter returns the
 * current state of a control rather than a stored copy.
 */
@ApiStatus.Internal
class JSIntroduceFieldDialog(
  project: Project,
  occurrences: Array<JSExpression>,
  expression: JSExpression,
  scope: PsiElement,
  private val availablePlaces: Collection<JSIntroduceFieldSettings.InitializationPlace>,
  private val forceReadonly: Boolean
) :
  JSBaseClassBasedIntroduceDialog<BasicIntroducedEntityInfoProvider>(project,
                                                                     object : BasicIntroducedEntityInfoProvider(expression, occurrences, scope) {
                                                                       /**
                                                                        * Candidates are built from the expression with the
                                                                        * code style's FIELD_PREFIX, no excluded names and
                                                                        * the Field entity kind, then turned into an array.
                                                                        */
                                                                       override fun suggestCandidateNames(): Array<String> {
                                                                         val settings: JSCodeStyleSettings = JSCodeStyleSettings.getSettings(scope)
                                                                         val candidates = JSNameSuggestionsUtil.generateVariableNamesFromExpression(expression, scope, settings.FIELD_PREFIX,
                                                                                                                                                    emptySet(), JSNamedEntityKind.Field)
                                                                         return ArrayUtilRt.toStringArray(candidates)
                                                                       }

                                                                       /**
                                                                        * Every name is accepted at this level; uniqueness
                                                                        * within the enclosing class is enforced separately
                                                                        * in checkIsValid.
                                                                        */
                                                                       override fun checkConflicts(name: String): Boolean {
                                                                         return true
                                                                       }

                                                                       /**
                                                                        * Whether the search is static is worked out from
                                                                        * the place's own context; an empty result gives
                                                                        * null.
                                                                        */
                                                                       override fun findNamedElementInScope(name: String, place: PsiElement): PsiElement? {
                                                                         val list = JSRefactoringUtil.findExistingInScope(name,
                                                                                                                          place, JSResolveUtil.calculateStaticFromContext(place))
                                                                         return list.firstOrNull()
                                                                       }
                                                                     }, "javascript.introduce.field.title"), JSIntroduceFieldSettings {
  override fun doInit() {
    super.doInit()

    // Buttons for places missing from availablePlaces stay visible but disabled.
    constructor.isEnabled = availablePlaces.contains(JSIntroduceFieldSettings.InitializationPlace.Constructor)
    fieldDeclaration.isEnabled = availablePlaces.contains(JSIntroduceFieldSettings.InitializationPlace.FieldDeclaration)
    currentMethod.isEnabled = availablePlaces.contains(JSIntroduceFieldSettings.InitializationPlace.CurrentMethod)

    // Example: if Constructor was confirmed last but only FieldDeclaration and CurrentMethod are
    // offered, the first place in availablePlaces' iteration order is selected instead. An empty
    // collection leaves every button unselected.
    if (availablePlaces.contains(lastInitializationPlace)) {
      getControlForPlace(lastInitializationPlace).isSelected = true
    }
    else {
      availablePlaces.firstOrNull()?.let { getControlForPlace(it).isSelected = true }
    }

    // The panel is configured with the detected dialect, which may be null.
    visibilityPanel.configureForClassMember(false, false, holder)
  }

  // The when is exhaustive over the three places, so adding a place requires a new button and
  // branch here.
  private fun getControlForPlace(initializationPlace: JSIntroduceFieldSettings.InitializationPlace): JBRadioButton {
    return when (initializationPlace) {
      JSIntroduceFieldSettings.InitializationPlace.CurrentMethod -> currentMethod
      JSIntroduceFieldSettings.InitializationPlace.FieldDeclaration -> fieldDeclaration
      JSIntroduceFieldSettings.InitializationPlace.Constructor -> constructor
    }
  }

  private val typeLabel = JLabel(JavaScriptBundle.message("introduce.field.type"))
  private val varType = configureTypeField()

  private val nameLabel = JLabel(JavaScriptBundle.message("javascript.introduce.variable.name.prompt"))
  private val nameField = configureNameField()

  private val currentMethod = JBRadioButton(JavaScriptBundle.message("introduce.field.current.method"))
  private val fieldDeclaration = JBRadioButton(JavaScriptBundle.message("introduce.field.declaration"))
  private val constructor = JBRadioButton(JavaScriptBundle.message("introduce.field.class.constructor"))

  private val visibilityPanel = JSVisibilityPanel()
  private val replaceAllCheckBox = JBCheckBox()

  private val makeReadonlyCheckBox = JBCheckBox(JavaScriptBundle.message("js.checkbox.make.readonly"))

  // A null dialect counts as allowing types, as not TypeScript, and as plain JavaScript for the
  // help id.
  private val holder = DialectDetector.dialectOfElement(expression)
  // When true, the replace-all box is forced on and locked.
  private val introduceOverVarName = JSBaseIntroduceHandler.introduceOverVariableNameRef(expression)

  private lateinit var mainPanel: JPanel

  // Kotlin runs initializers in the order they appear, so this block must stay below the control
  // fields; moved higher, doInit would see those buttons as null.
  init {
    doInit()
  }


  // mainPanel is lateinit, so getPanel throws if it is called before this method has run.
  override fun createCenterPanel(): JPanel {
    mainPanel = panel {
      // The type row is shown only for dialects with type annotations, or when no dialect was
      // detected.
      row(typeLabel) {
        cell(varType).align(AlignX.FILL).applyToComponent {
          // Clears the combo box's visual paddings so it lines up with the name field below.
          putClientProperty(DslComponentProperty.VISUAL_PADDINGS, UnscaledGaps.EMPTY)
        }
      }.visible(holder == null || holder.hasFeature(JSLanguageFeature.TYPES))

      row(nameLabel) {
        cell(nameField).align(AlignX.FILL).focused()
      }

      panel {
        row {
          panel {
            group(JavaScriptBundle.message("introduce.field.initialize.in")) {
              buttonsGroup {
                row {
                  cell(currentMethod).applyToComponent {
                    // enabledIf on the readonly box only disables it, so this listener also
                    // unchecks it; otherwise a readonly choice made earlier would survive a switch
                    // to the current method.
                    addChangeListener {
                      if (currentMethod.isSelected) {
                        makeReadonlyCheckBox.isSelected = false
                      }
                    }
                  }
                }
                row {
                  cell(fieldDeclaration)
                }
                row {
                  cell(constructor)
                }
              }
            }
          }.resizableColumn()
          // The place group and the visibility panel both resize, so they share the row's width.
          cell(visibilityPanel).resizableColumn()
        }
      }.align(AlignX.FILL)

      row {
        cell(replaceAllCheckBox).selected(introduceOverVarName).enabled(!introduceOverVarName)
      }
      row {
        // Readonly is offered only for TypeScript and starts checked only when forceReadonly is
        // set.
        val isTypeScriptHolder = holder != null && holder.isTypeScript
        cell(makeReadonlyCheckBox)
          .visible(isTypeScriptHolder)
          .selected(forceReadonly && isTypeScriptHolder)
          .enabledIf(currentMethod.selected.not())
      }
    }
    return mainPanel
  }

  override fun getNameLabel(): JLabel = nameLabel

  override fun getNameField(): NameSuggestionsField = nameField

  override fun getPanel(): JPanel = mainPanel

  override fun getReplaceAllCheckBox(): JBCheckBox = replaceAllCheckBox

  override fun getVarTypeField(): JComboBox<*> = varType

  override fun getVisibilityPanel(): JSVisibilityPanel = visibilityPanel

  // Since the buttons share a group, at most one is selected. If none is selected, for example
  // because no places were available, the result falls through to Constructor.
  override fun getInitializationPlace(): JSIntroduceFieldSettings.InitializationPlace = when {
    fieldDeclaration.isSelected -> JSIntroduceFieldSettings.InitializationPlace.FieldDeclaration
    currentMethod.isSelected -> JSIntroduceFieldSettings.InitializationPlace.CurrentMethod
    else -> JSIntroduceFieldSettings.InitializationPlace.Constructor
  }

  override fun getAllPlaces(): Collection<JSIntroduceFieldSettings.InitializationPlace> = availablePlaces

  override fun isMakeReadonly(): Boolean = makeReadonlyCheckBox.isSelected

  // The place is remembered only after the base OK handling finishes, so a cancelled dialog leaves
  // the previous value unchanged.
  override fun doOKAction() {
    super.doOKAction()
    lastInitializationPlace = initializationPlace
  }

  override fun checkIsValid() {
    super.checkIsValid()

    // With no class around the main occurrence, the name's uniqueness is not checked.
    JSResolveUtil.getClassOfContext(entityInfoProvider.myMainOccurrence)?.let { clazz -> checkUniqueness(clazz) }
  }

  // ActionScript (ECMA4) is tested before TypeScript; any other dialect, or none, gets the
  // JavaScript help topic.
  override fun getHelpId(): String {
    return when {
      holder?.isECMA4 == true -> "refactoring.introduceField.ActionScript"
      holder?.isTypeScript == true -> "refactoring.typescript.extract.field"
      else -> "refactoring.javascript.extract.field"
    }
  }
}
