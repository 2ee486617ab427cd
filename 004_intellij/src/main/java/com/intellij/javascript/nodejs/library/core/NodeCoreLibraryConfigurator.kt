package com.intellij.javascript.nodejs.library.core

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.lang.javascript.library.typings.TypeScriptExternalDefinitionsRegistry
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.text.SemVer

/**
 * Turns on coding assistance for node's core modules: installs the typings of node
 * ("@types/node") and enables them as the core library for the given roots (null: the whole project).
 */
@Service(Service.Level.PROJECT)
class NodeCoreLibraryConfigurator(private val project: Project) {

  fun configureAndAssociateWithProject(interpreter: NodeJsInterpreter, version: SemVer, onDone: Runnable?) {
    // A single null root stands for the whole project.
    configureAndAssociateWith(interpreter, version, listOf(null), onDone)
  }

  fun configureAndAssociateWith(interpreter: NodeJsInterpreter, version: SemVer, roots: List<VirtualFile?>, onDone: Runnable?) {
    val typingsPackage = TypeScriptPackageName(NODE_TYPINGS_PACKAGE)
    // The install is asynchronous. onDone runs only once the typings are found, possibly on
    // another thread, and never when the install fails.
    TypeScriptExternalDefinitionsRegistry.getInstance().installPackage(typingsPackage, project, EmptyProgressIndicator()).thenAccept { dir ->
      val typingsDir = dir?.resolve("node_modules")?.resolve(NODE_TYPINGS_PACKAGE)?.let { LocalFileSystem.getInstance().findFileByNioFile(it) }
      // Null when the install gave no folder or node_modules/@types/node isn't in the local file
      // system. The manager is then left as it was.
      if (typingsDir == null) {
        LOG.warn("Cannot install $typingsPackage for Node.js $version (${interpreter.presentableName})")
        return@thenAccept
      }
      val manager = NodeCoreLibraryManager.getInstance(project)
      // The folder is set before the roots, so a reader that sees the new roots also sees the new
      // folder.
      manager.coreLibraryDir = typingsDir
      manager.associatedRoots = roots
      onDone?.run()
    }
  }

  fun disable() {
    // Only the roots are cleared; the typings folder stays set.
    NodeCoreLibraryManager.getInstance(project).associatedRoots = emptyList()
  }

  /** The Node.js version that the core library was configured for, and the version of its typings when they are installed. */
  class NodeLibraryVersion(val nodeVersion: SemVer, val nodeTypingsVersion: SemVer?)

  companion object {
    /**
     * The package name is also its folder under node_modules.
     */
    private const val NODE_TYPINGS_PACKAGE = "@types/node"
    private val LOG = Logger.getInstance(NodeCoreLibraryConfigurator::class.java)

    @JvmStatic
    fun getInstance(project: Project): NodeCoreLibraryConfigurator = project.service()
  }
}
