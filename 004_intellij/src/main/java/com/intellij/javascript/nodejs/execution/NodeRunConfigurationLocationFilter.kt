/*
 * Extension point deciding which files may serve as a location for a Node run configuration. Each
 * registered filter declares file types; a file is accepted if any filter accepts it, and the
 * union of all declared types is cached until the extension list changes.
 */
package com.intellij.javascript.nodejs.execution

import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.extensions.ExtensionPointUtil
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ClearableLazyValue
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.findPsiFile

abstract class NodeRunConfigurationLocationFilter {
  protected abstract val fileTypes: Set<FileType?>

  /**
   * Rejects files whose type is not listed, files without PSI, and JavaScript files marked as
   * tests.
   */
  protected open fun accept(file: VirtualFile, project: Project): Boolean {
    if (!fileTypes.contains(file.fileType)) return false
    val psiFile = file.findPsiFile(project)
    return psiFile != null && (psiFile !is JSFile || !psiFile.isTestFile)
  }

  companion object {
    private val EP_NAME: ExtensionPointName<NodeRunConfigurationLocationFilter> =
      ExtensionPointName("NodeJS.runConfigurationLocationFilter")
    /**
     * The union is computed once and cleared whenever the extension point changes.
     */
    private val ALL_FILE_TYPES: ClearableLazyValue<Set<FileType?>> = ExtensionPointUtil.dropLazyValueOnChange(
      ClearableLazyValue.createAtomic { EP_NAME.getExtensionList().asSequence().flatMap { it.fileTypes }.toSet() },
      EP_NAME,
      null
    )

    @JvmStatic
    fun isAccepted(file: VirtualFile, project: Project): Boolean {
      // With no registered filters this returns false.
      return EP_NAME.getExtensionList().any { it.accept(file, project) }
    }

    @JvmStatic
    fun getAllRegisteredFileTypes(): Set<FileType?> {
      return ALL_FILE_TYPES.value
    }
  }
}
