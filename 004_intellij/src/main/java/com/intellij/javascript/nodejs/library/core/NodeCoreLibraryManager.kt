package com.intellij.javascript.nodejs.library.core

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * The Node.js core library of the project: the folder with the typings of node's own modules
 * ("fs", "path", ...) and the roots it is enabled for (null stands for the whole project).
 */
@Service(Service.Level.PROJECT)
class NodeCoreLibraryManager(private val project: Project) {
  @Volatile
  var coreLibraryDir: VirtualFile? = null

  @Volatile
  var associatedRoots: List<VirtualFile?> = emptyList()

  /** The typings file of a core module, e.g. "fs" gives ".../fs.d.ts". */
  fun findCoreModuleFileByName(moduleName: String): VirtualFile? {
    val dir = coreLibraryDir ?: return null
    // Null when no typings folder is set or the module has no .d.ts file.
    return dir.findChild("$moduleName.d.ts")
  }

  fun isCoreLibraryFile(file: VirtualFile?): Boolean {
    val dir = coreLibraryDir ?: return false
    // The trailing "/" keeps a sibling such as ".../node2" and the folder itself from matching.
    return file != null && file.path.startsWith(dir.path + "/")
  }

  /**
   * The !! is reached only after isCoreLibraryFile returned true, which requires a non-null file.
   */
  fun isCoreModuleLibraryFile(file: VirtualFile?): Boolean = isCoreLibraryFile(file) && file!!.name.endsWith(".d.ts")

  companion object {
    @JvmStatic
    fun getInstance(project: Project): NodeCoreLibraryManager = project.service()
  }
}
