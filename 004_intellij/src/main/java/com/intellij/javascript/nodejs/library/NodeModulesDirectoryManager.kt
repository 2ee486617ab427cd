/*
 * Deprecated project service that forwards every call to the service of the same name in the
 * node_modules package. It converts options, directories and listener change types between the old
 * and new types. No state is kept here; the new service is looked up again on each access.
 */
package com.intellij.javascript.nodejs.library

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.ApiStatus
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

/**
 * Do not use this class anymore. Use [com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager] instead.
 */
@ApiStatus.ScheduledForRemoval
@Service(Service.Level.PROJECT)
@Deprecated("Use NodeModulesDirectoryManager instead",
            ReplaceWith("com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager"))
class NodeModulesDirectoryManager(private val project: Project) {
  /**
   * Looked up through getInstance on every access rather than stored, so the wrapper holds only
   * the project.
   */
  internal val nodeModulesDirectoryManager: com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager
    get() = com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager.getInstance(project)

  class Options(val isEnabledOutsideOfContentRoots: Boolean)

  @ApiStatus.ScheduledForRemoval
  @Deprecated("use fast {@link #getNodeModulesDirs} if possible", ReplaceWith("this.getNodeModulesDirs"))
  fun getNodeModulesDirectories(): List<NodeModulesLibraryDirectory> {
    // Each new directory becomes an old-style wrapper that is handed this manager, so the wrapper
    // can later find its matching new directory by path.
    return nodeModulesDirectoryManager.nodeModulesDirectories.map { dir ->
      NodeModulesLibraryDirectory(this, dir.nodeModulesDir, dir.libraryName)
    }
  }

  fun getNodeModulesDirs(): List<VirtualFile> {
    return nodeModulesDirectoryManager.nodeModulesDirs
  }

  val nodeModulesDirChangeTracker: ModificationTracker
    get() = nodeModulesDirectoryManager.nodeModulesDirChangeTracker

  /**
   * Registers an adapter on the new service that implements the new listener interface and
   * forwards both callbacks to the old listener. The disposable is passed on unchanged, so the
   * adapter's lifetime follows whatever the new service does with it.
   */
  fun addNodeModulesPackageJsonListener(listener: NodeModulesPackageJsonListener, disposable: Disposable?) {
    nodeModulesDirectoryManager.addNodeModulesPackageJsonListener(object : com.intellij.javascript.nodejs.library.node_modules.NodeModulesPackageJsonListener {
      override fun onPackageJsonChanged(packageName: String,
                                             packageJson: VirtualFile,
                                             changeType: com.intellij.javascript.nodejs.library.node_modules.NodeModulesPackageJsonListener.ChangeType) {
        // The new change type is mapped to the old enum before forwarding, so old listeners never
        // see the new type.
        listener.onPackageJsonChanged(packageName, packageJson,
                                      NodeModulesPackageJsonListener.toOldChangeType(changeType))
      }

      override fun onNodeModulesDirectoryChanged(nodeModules: VirtualFile,
                                                      changeType: com.intellij.javascript.nodejs.library.node_modules.NodeModulesPackageJsonListener.ChangeType) {
        listener.onNodeModulesDirectoryChanged(nodeModules, NodeModulesPackageJsonListener.toOldChangeType(changeType))
      }
    }, disposable)
  }

  fun addNodeModulesDirs(nodeModulesDirs: List<VirtualFile>, options: Options) {
    // Only the single flag is copied into a freshly built new Options.
    nodeModulesDirectoryManager.addNodeModulesDirs(nodeModulesDirs,
                                                   com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager.Options(
                                                     options.isEnabledOutsideOfContentRoots))
  }

  companion object {
    @ApiStatus.Internal
    @ApiStatus.ScheduledForRemoval
    @Deprecated(
      "Use com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager.getInstance() instead",
      ReplaceWith("com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager.getInstance(project)"))
    @JvmStatic
    fun getInstance(project: Project): NodeModulesDirectoryManager {
      // Returns the deprecated project-level instance of this class, not the new service.
      return project.service()
    }
  }
}
