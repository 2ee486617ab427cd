/*
 * Builds the Node.js settings panel: an interpreter field bound to the project's interpreter
 * manager, a core-sources view, and, depending on the page, a package manager row. Each
 * interpreter change is turned into a version, read from the cache at once or fetched
 * asynchronously once the field is shown, and passed to every registered version listener.
 * Applying the panel writes each field back to its manager and restarts code analysis. On the
 * JavaScript runtime page the package manager row is not built here; a factory for it is stored on
 * the component under a client-property key instead.
 */
package com.intellij.javascript.nodejs.settings

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.npm.NpmManager
import com.intellij.javascript.nodejs.npm.NpmUtil
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.ClientProperty
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.MutableProperty
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.text.SemVer
import com.intellij.util.ui.initOnShow
import kotlinx.coroutines.CompletableDeferred
import javax.swing.JComponent

class NodeSettingsView(project: Project, requestor: VirtualFile?, inJavaScriptRuntimePage: Boolean) {

  /**
   * Anonymous subclass whose only change is to report itself as the default project interpreter
   * field.
   */
  private val interpreterField = object : NodeJsInterpreterField(project) {
    override fun isDefaultProjectInterpreterField(): Boolean {
      return true
    }
  }

  /**
   * Copy-on-write list, so the fire methods iterate over a snapshot even if listeners are added
   * while an update is being delivered.
   */
  private val versionListeners: MutableList<NodeVersionListener> = ContainerUtil.createLockFreeCopyOnWriteList()

  val component: DialogPanel

  init {
    val nodeCoreSourcesView = NodeCoreSourcesView(project, requestor)
    // Registered before the panel is built, so the core-sources view already receives any version
    // update that the interpreter field's change listener triggers.
    versionListeners.add(nodeCoreSourcesView)
    component = panel {
      row(NodeJsInterpreterField.getLabelTextForComponent()) {
        val interpreterManager = NodeJsInterpreterManager.getInstance(project)
        interpreterField.addChangeListener { handleNodeInterpreterChange(it) }
        // The binding reads the manager's interpreter reference on reset and writes it back
        // through setInterpreterRef on apply.
        cell(interpreterField)
          .bind(NodeJsInterpreterField::getInterpreterRef, NodeJsInterpreterField::setInterpreterRef,
                MutableProperty({ interpreterManager.interpreterRef }, interpreterManager::setInterpreterRef))
          .resizableColumn()
          .align(AlignX.FILL)
          .onApply { DaemonCodeAnalyzer.getInstance(project).restart("Node.js interpreter changed") }
      }
      row {
        cell(nodeCoreSourcesView.component)
      }
      // Exactly one of this branch and the one after the panel runs: the row is either built
      // inline or exposed as a factory, never both.
      if (!inJavaScriptRuntimePage) {
        PackageManagerFieldFactoryImpl(project, interpreterField).create(this)
      }
    }
    if (inJavaScriptRuntimePage) {
      ClientProperty.put(component, PACKAGE_MANAGER_FACTORY_KEY,
                         PackageManagerFieldFactoryImpl(project, interpreterField))
    }
  }

  /**
   * A null interpreter sends (null, null); a cached version is delivered synchronously; otherwise
   * listeners get versionUpdateStarted first and versionUpdated after the fetch completes.
   */
  private fun handleNodeInterpreterChange(newInterpreter: NodeJsInterpreter?) {
    if (newInterpreter == null) {
      fireVersionUpdated(null, null)
    }
    else {
      val versionRef = newInterpreter.cachedVersion
      if (versionRef != null) {
        val version = versionRef.get()
        fireVersionUpdated(newInterpreter, version)
      }
      else {
        // the version isn't cached yet, so fetch it asynchronously once the field is shown
        initOnShow(interpreterField, NodeSettingsView::class.java.simpleName) {
          fireUpdateStarted()
          val version = newInterpreter.awaitVersion()
          fireVersionUpdated(newInterpreter, version)
        }
      }
    }
  }

  /**
   * Turns the callback-based fetchVersion into a suspending call: the coroutine waits until the
   * callback completes the deferred, and does not resume if the callback never runs.
   */
  private suspend fun NodeJsInterpreter.awaitVersion(): SemVer? {
    val deferred = CompletableDeferred<SemVer?>()
    fetchVersion { deferred.complete(it) }
    return deferred.await()
  }

  private fun fireUpdateStarted() {
    for (listener in versionListeners) {
      listener.versionUpdateStarted()
    }
  }

  private fun fireVersionUpdated(interpreter: NodeJsInterpreter?, version: SemVer?) {
    for (listener in versionListeners) {
      listener.versionUpdated(interpreter, version)
    }
  }

  /**
   * Shares the view's interpreterField, so the package manager field it creates works against the
   * interpreter currently selected in this panel.
   */
  private class PackageManagerFieldFactoryImpl(
    private val project: Project,
    private val interpreterField: NodeJsInterpreterField,
  ) : NodeSettingsView.PackageManagerFieldFactory {

    override fun create(panel: Panel): Row = panel.row(NpmUtil.getPackageManagerPackageFieldLabelText()) {
      val npmManager = NpmManager.getInstance(project)
      val packageManagerField = NpmUtil.createPackageManagerPackageField(interpreterField, true)
      cell(packageManagerField)
        .bind(NodePackageField::getSelectedRef, NodePackageField::setSelectedRef,
              MutableProperty({ npmManager.packageRef }, npmManager::setPackageRef))
        .resizableColumn()
        .align(AlignX.FILL)
        .onApply { DaemonCodeAnalyzer.getInstance(project).restart("Node.js package manager changed") }
    }
  }

  interface PackageManagerFieldFactory {
    fun create(panel: Panel): Row
  }

  companion object {
    /**
     * The key's name is the factory interface's fully qualified class name.
     */
    internal val PACKAGE_MANAGER_FACTORY_KEY: Key<PackageManagerFieldFactory> = Key.create(PackageManagerFieldFactory::class.java.name)
  }
}
