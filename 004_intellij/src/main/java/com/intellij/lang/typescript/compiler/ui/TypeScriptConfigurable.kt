/*
 * Builds the project's TypeScript settings page as a Kotlin UI DSL panel, binding the Node
 * interpreter, the TypeScript package, the service checkboxes, the default command-line options
 * and the memory section to one TypeScriptCompilerSettings object. createContent reads that object
 * through bindings on reset and writes it back on apply. A selection listener on the package field
 * computes three flags off the UI thread and stores them in ValueComponentPredicates, which show
 * or hide the typescript-go info and warning rows. Three panel-level onApply blocks follow the
 * bindings: a conditional service restart, the general restart and notification refresh, and the
 * embedded typescript-go download.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptServiceRestarter
import com.intellij.lang.typescript.lsp.TypeScriptGoEmbeddedService
import com.intellij.lang.typescript.lsp.TypeScriptGoPackageKind
import com.intellij.lang.typescript.lsp.getTypeScriptGoPackageInfo
import com.intellij.lang.typescript.lsp.isNotBuiltTypeScriptGoLocal
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.components.service
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.UiDslUnnamedConfigurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.EditorNotifications
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBHtmlPane
import com.intellij.ui.components.JBHtmlPaneConfiguration
import com.intellij.ui.components.JBHtmlPaneStyleConfiguration
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.ui.layout.ValueComponentPredicate
import com.intellij.ui.layout.and
import com.intellij.ui.layout.enteredTextSatisfies
import com.intellij.ui.layout.not
import com.intellij.ui.layout.selected
import com.intellij.util.application
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.execution.ParametersListUtil
import com.intellij.util.ui.JBDimension
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.StyleSheetUtil
import com.intellij.util.ui.UIUtil
import java.awt.FlowLayout
import javax.swing.Box
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants
import javax.swing.event.HyperlinkEvent
import kotlin.reflect.KMutableProperty0
import org.jetbrains.annotations.Nls

/**
 * Settings keep a project-level interpreter reference as null and any other reference as its name,
 * so the page stores no name when the project default is chosen.
 */
internal fun getNodeInterpreterRefName(field: NodeJsInterpreterField): String? {
  val interpreterRef = field.interpreterRef
  return if (interpreterRef.isProjectRef) null else interpreterRef.referenceName
}

/**
 * Inverse of getNodeInterpreterRefName, used when the binding resets the field from the stored
 * name.
 */
internal fun setNodeInterpreterField(field: NodeJsInterpreterField, value: String?) {
  field.interpreterRef = NodeJsInterpreterRef.create(value)
}

/**
 * Lets callers write node selectedMatches { ... } by delegating to the wrapped package field.
 */
internal infix fun TypeScriptNodePackageWrapper.selectedMatches(predicate: (NodePackage) -> Boolean): ComponentPredicate {
  return field selectedMatches predicate
}

/**
 * Returns a ComponentPredicate built from this field and the test, which visibleIf uses to show
 * rows depending on the chosen package.
 */
internal infix fun NodePackageField.selectedMatches(predicate: (NodePackage) -> Boolean): ComponentPredicate {
  return NodePackageFieldPredicate(this, predicate)
}

/**
 * Each instance is tied to one project and is found by TYPESCRIPT_CONFIG_ID.
 */
public class TypeScriptConfigurable(private val project: Project) : UiDslUnnamedConfigurable.Simple(), SearchableConfigurable {
  /**
   * Read once at construction; every binding below reads and writes this same object, so apply
   * writes straight into the project's settings.
   */
  private val settings: TypeScriptCompilerSettings = TypeScriptCompilerSettings.getSettings(project)

  /**
   * Shares the same settings object; its rows are added inside the editable range further down.
   */
  val memorySection = TypeScriptServiceMemorySection(settings)

  @Suppress("UNCHECKED_CAST")
  override fun Panel.createContent() {

    // When this is false the warning row is shown and the whole editable range below is disabled
    // by enabled(isTrusted).
    val isTrusted = TypeScriptCompilerSettings.isTrustedProjectForTypeScriptService(project)
    row {
      cell(JBLabel(JavaScriptBundle.message("javascript.service.is.disabled.in.safe.mode"), AllIcons.General.Warning, SwingConstants.LEFT))
    }.visible(!isTrusted)

    // Groups all editable rows so that one enabled call at its end covers every one of them.
    rowsRange {
      // Interpreter
      val interpreterField = NodeJsInterpreterField(project)
      row(NodeJsInterpreterField.getLabelTextForComponent()) {
        // The two closures move the reference name between field and String, and the property
        // object moves it between String and settings, so reset fills the field from
        // nodeInterpreterRefName and apply writes it back.
        cell(interpreterField).align(AlignX.FILL)
          .bind(TypeScriptConfigurableCreateContentClosure2x1x1, TypeScriptConfigurableCreateContentClosure2x1x2,
                (TypeScriptConfigurableCreateContentClosure2x1x3(settings) as KMutableProperty0<String?>).toMutableProperty())
      }

      // Typescript package
      val node = TypeScriptNodePackageWrapper(project, interpreterField, settings)
      // This row has no property binding; apply, modification check and reset are handed to the
      // wrapper, which was built with interpreterField.
      row(JavaScriptBundle.message("typescript.compiler.configurable.options.version")) {
        cell(node.field).align(AlignX.FILL)
          .onApply { node.apply() }
          .onIsModified { node.isModified }
          .onReset { node.reset() }
      }

      // Save typescript.go package state to drive the visibility of the rows below.
      val tsGoOfficial = ValueComponentPredicate(false)
      val tsGoFork = ValueComponentPredicate(false)
      val notBuiltTsGoLocal = ValueComponentPredicate(false)
      // Each selection change submits a non-blocking read action that computes the three flags
      // away from the UI thread and then sets the predicates on the UI thread; expireWith drops
      // pending work once the page's disposable is gone, and disposable must already be set when
      // the listener fires.
      node.field.addSelectionListener {
        ReadAction.nonBlocking<Triple<Boolean, Boolean, Boolean>> {
            val tsGoInfo = getTypeScriptGoPackageInfo(it.systemIndependentPath)
            // Official means a locally cloned and built package or the native preview package; for
            // example a NativePreviewPackage gives official true and fork false.
            val isTsGoOfficial = tsGoInfo?.kind == TypeScriptGoPackageKind.LocallyClonedAndBuilt
                                 || tsGoInfo?.kind == TypeScriptGoPackageKind.NativePreviewPackage
            // The embedded wrapper package counts as a fork even when getTypeScriptGoPackageInfo
            // returns null for its path.
            val isTsGoFork = tsGoInfo?.kind == TypeScriptGoPackageKind.JetBrainsFork
                             || (it is TypeScriptNodePackageWrapper.EmbeddedTypeScriptGoNodePackage)
            // Checked from the path on its own, independently of the package kind.
            val isNotBuilt = isNotBuiltTypeScriptGoLocal(it.systemIndependentPath)
            Triple(isTsGoOfficial, isTsGoFork, isNotBuilt)
        }.finishOnUiThread(ModalityState.defaultModalityState()) { (isTsGoOfficial, isTsGoFork, isNotBuilt) ->
          tsGoOfficial.set(isTsGoOfficial)
          tsGoFork.set(isTsGoFork)
          notBuiltTsGoLocal.set(isNotBuilt)
        }.expireWith(disposable!!).submit(AppExecutorUtil.getAppExecutorService())
      }

      row {
        // Here visibleIf is applied to the cell, while the fork row below hides the whole row.
        htmlPane(JavaScriptBundle.message("typescript.compiler.configurable.options.info.tsGo.local"))
          .visibleIf(notBuiltTsGoLocal)
      }

      row {
        // The message is filled in with the embedded service's download URL.
        htmlPane(JavaScriptBundle.message("typescript.compiler.configurable.options.tsGoFork.info",
                                          TypeScriptGoEmbeddedService.get().downloadUrl))
      }.visibleIf(tsGoFork)

      // Row lambdas run while the panel is built, so both checkboxes are assigned before the
      // predicates at the end of the indent block read them.
      lateinit var useService: JBCheckBox
      lateinit var useTypesFromServer: JBCheckBox
      row {
        useService = checkBox(JavaScriptBundle.message("action.TypeScript.Enable.Service.text"))
          .bindSelected(TypeScriptConfigurableCreateContentClosure2x6x1(settings) as KMutableProperty0<Boolean>).component
      }

      // The whole indented block is enabled only while the service checkbox is checked.
      indent {
        row {
          checkBox(JavaScriptBundle.message("status.text.javascript.language.service.default.project.errors"))
            .bindSelected(TypeScriptConfigurableCreateContentClosure2x7x1x1(settings) as KMutableProperty0<Boolean>)
        }
        row {
          checkBox(JavaScriptBundle.message("status.text.javascript.language.service.suggestions"))
            .bindSelected(TypeScriptConfigurableCreateContentClosure2x7x2x1(settings) as KMutableProperty0<Boolean>)
        }
        row {
          useTypesFromServer = checkBox(JavaScriptBundle.message("typescript.compiler.configurable.options.use.servicePoweredTypeEngine"))
            .applyToComponent {
              toolTipText = JavaScriptBundle.message("typescript.compiler.configurable.options.use.servicePoweredTypeEngine.comment")
            }
            .bindSelected({ settings.useTypesFromServer }, { settings.setUseServicePoweredTypesManualOverride(it) }).component
        }
        row {
          checkBox(JavaScriptBundle.message("typescript.compiler.configurable.options.track.file.system"))
            .bindSelected(TypeScriptConfigurableCreateContentClosure2x7x4x1(settings) as KMutableProperty0<Boolean>)
        }

        lateinit var defaultOptions: JBTextField
        row {
          // Kept in a variable so the locale warning can watch the text as it is typed, before any
          // apply.
          defaultOptions = textField()
            .columns(36)
            .align(AlignX.FILL)
            .label(JavaScriptBundle.message("typescript.compiler.configurable.options.command.line"))
            .bindText(TypeScriptConfigurableCreateContentClosure2x7x5x1(settings) as KMutableProperty0<String?>).component
        }
        row {
          // Shown when the options parse to a list containing --locale and the bundled package is
          // selected; for example "--locale de" parses to ["--locale", "de"], which matches.
          warningPanel(JavaScriptBundle.message("typescript.compiler.configurable.options.command.line.localeNotSupportedForBundled"))
            .visibleIf(
              defaultOptions.enteredTextSatisfies { it.isNotBlank() && ParametersListUtil.parse(it).contains("--locale") }.and(
                node.selectedMatches { it.isBundled }
              )
            )
        }

        // The version and typescript-go warnings appear only when both the service and the server
        // types checkboxes are checked.
        rowsRange {
          row {
            warningPanel(JavaScriptBundle.message("typescript.compiler.configurable.options.use.types.from.server.versionWarning"))
          }.visibleIf(
            node.selectedMatches { nodePackage ->
              val semVer = nodePackage.getVersion(project)
              // A null version counts as not recent enough, so a package whose version cannot be
              // read shows the warning unless it is a typescript-go package of either kind.
              val recentEnough = semVer != null && semVer.isGreaterOrEqualThan(TypeScriptCompilerService.typeEvaluationMinVersion)
              !recentEnough
            }.and(tsGoOfficial.not()).and(tsGoFork.not())
          )
          row {
            // Official typescript-go packages get this warning in place of the version one.
            warningPanel(JavaScriptBundle.message("typescript.compiler.configurable.options.use.types.from.server.tsGoWarning"))
          }.visibleIf(tsGoOfficial)
        }.visibleIf(useService.selected.and(useTypesFromServer.selected))
      }.enabledIf(useService.selected)

      // Added inside the range so the memory rows are disabled together with the rest.
      with(memorySection) { createSection() }

    }.enabled(isTrusted)

    // Snapshot of the effective flag when the panel is built; reassigned after each apply, so the
    // next apply compares against the last applied value.
    var prevEffectiveUseTypesFromServer = isEffectiveUseTypesFromServer()
    onApply {
      val currentEffectiveUseTypesFromServer = isEffectiveUseTypesFromServer()
      // For example, prev false and the user checks both boxes so the effective value becomes
      // true: the services restart and prev becomes true.
      if (prevEffectiveUseTypesFromServer != currentEffectiveUseTypesFromServer) {
        project.service<TypeScriptServiceRestartService>().restartServices(true)
      }
      prevEffectiveUseTypesFromServer = currentEffectiveUseTypesFromServer
    }
    onApply {
      // Runs on every apply, whether or not the flag changed.
      doAdditionalApply()
    }
    onIsModified {
      // Keeps the page reported as modified while embedded typescript-go is selected but not yet
      // downloaded, so Apply can still trigger the download.
      settings.versionType == TypeScriptCompilerSettings.TypeScriptCompilerVersionType.EMBEDDED_TS_GO
      && !TypeScriptGoEmbeddedService.get().isDownloaded
    }
    onApply {
      // The download starts only after the bindings have written the chosen version type.
      if (settings.versionType == TypeScriptCompilerSettings.TypeScriptCompilerVersionType.EMBEDDED_TS_GO) {
        TypeScriptGoEmbeddedService.get().downloadEmbeddedTSGo(project)
      }
    }
  }

  /**
   * Combines the two stored flags through TypeScriptCompilerConfigUtil, so the restart check
   * reacts to the effective result rather than to either flag alone.
   */
  private fun isEffectiveUseTypesFromServer(): Boolean =
    TypeScriptCompilerConfigUtil.isEffectiveUseTypesFromServer(settings.useService, settings.useTypesFromServer)

  /**
   * Left-aligned flow panel holding a warning icon, a 5-pixel gap and the message label.
   */
  private fun Row.warningPanel(message: @Nls String): Cell<JPanel> =
    cell(JPanel(FlowLayout(FlowLayout.LEFT)).apply {
      add(
        JLabel().apply {
          icon = AllIcons.General.Warning
        }
      )
      add(Box.createRigidArea(JBDimension(5, 0)))
      add(JBLabel(message))
    })

  private fun Row.htmlPane(message: @Nls String): Cell<JBHtmlPane> = cell(
    JBHtmlPane(
      JBHtmlPaneStyleConfiguration.builder().spaceBeforeParagraph(0).spaceAfterParagraph(0).build(),
      JBHtmlPaneConfiguration.builder().customStyleSheetProvider {
        // Colours div text with the theme's context-help foreground.
        StyleSheetUtil.loadStyleSheet("""
              div { color: #${UIUtil.colorToHex(JBUI.CurrentTheme.ContextHelp.FOREGROUND)}; }
            """)
      }.build()
    ).apply {
      border = JBUI.Borders.empty()
      // Not focusable, transparent and borderless, so the pane shows as plain text.
      isFocusable = false
      isOpaque = false
      text = message
      addHyperlinkListener {
        // Only activated links open in the browser; hover enter and exit events are ignored.
        if (it.eventType == HyperlinkEvent.EventType.ACTIVATED) {
          BrowserUtil.browse(it.url)
        }
      }
      // Registered with the page's disposable when there is one, so the pane is disposed together
      // with the page.
      disposable?.let { disposable -> Disposer.register(disposable, this) }
    }
  )

  companion object {
    // Id returned by getId.
    const val TYPESCRIPT_CONFIG_ID: String = "settings.typescriptcompiler"
  }

  override fun getId(): String = TYPESCRIPT_CONFIG_ID

  override fun getDisplayName(): String = JavaScriptBundle.message("typescript.compiler.configurable.name")

  override fun getHelpTopic(): String? = "reference.settings.typescript"

  /**
   * Restarts the TypeScript services and refreshes editor notifications.
   */
  private fun doAdditionalApply() {
    // The default project is skipped, so no restart or notification refresh happens for it.
    if (project.isDefault) return
    // The services are restarted inside a write action.
    WriteAction.run<RuntimeException> {
      TypeScriptServiceRestarter.restartServices(project)
    }
    // The notification refresh is queued for later on the UI thread, skipped if the project is
    // disposed by then, and expires with project.disposed.
    application.invokeLater(Runnable {
      if (project.isDisposed) return@Runnable
      EditorNotifications.getInstance(project).updateAllNotifications()
    }, project.disposed)
  }

}
