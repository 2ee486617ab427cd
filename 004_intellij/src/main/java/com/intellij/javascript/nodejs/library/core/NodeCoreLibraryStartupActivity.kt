/*
 * At project startup, checks under a read action whether the Node core library must be
 * reconfigured and, if so, takes the local interpreter and the core library manager's associated
 * roots. It then waits for the interpreter's version through a callback bridged into a cancellable
 * coroutine, and on the EDT passes interpreter, version and roots to the configurator. A null at
 * any step ends the activity with no action.
 */
package com.intellij.javascript.nodejs.library.core

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.NullableConsumer
import com.intellij.util.text.SemVer
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class NodeCoreLibraryStartupActivity : ProjectActivity {

  override suspend fun execute(project: Project) {
    val (interpreter, roots) = readAction { project.getInterpreterToConfigure() } ?: return
    // The coroutine resumes with whatever the consumer receives, so a null version stops the
    // activity here.
    val version = suspendCancellableCoroutine<SemVer?> {
      interpreter.provideCachedVersionOrFetch(NullableConsumer { version ->
        it.resume(version)
      })
    } ?: return
    withContext(Dispatchers.EDT) {
      val coreLibraryConfigurator = NodeCoreLibraryConfigurator.getInstance(project)
      coreLibraryConfigurator.configureAndAssociateWith(interpreter, version, roots, null)
    }
  }

  private fun Project.getInterpreterToConfigure(): Pair<NodeJsLocalInterpreter, List<VirtualFile>>? {
    val configuredVersion = NodeCoreLibraryConfigurator.getConfiguredCoreLibraryVersion(this)
    if (!configuredVersion.isNodeCoreReconfigurationNeeded()) return null
    val interpreter = NodeJsInterpreterManager.getInstance(this).interpreter as? NodeJsLocalInterpreter ?: return null
    val roots = NodeCoreLibraryManager.getInstance(this).associatedRoots
    return Pair(interpreter, roots)
  }


  private fun NodeCoreLibraryConfigurator.NodeLibraryVersion?.isNodeCoreReconfigurationNeeded(): Boolean {
    // With no configured version nothing is reconfigured; otherwise a missing core modules source
    // directory or missing typings directory triggers it.
    this ?: return false
    val coreModulesSrcDir = NodeCoreLibraryConfigurator.getCoreModulesSrcDir(nodeVersion)
    return !coreModulesSrcDir.isDirectory || NodeTypingsDownloadSession.isReconfigurationNeeded(this)
  }
}
