/*
 * Walks up from the directory held in the shared reference, and for each directory yields its
 * matching config files sorted by name priority. It then moves the reference to the parent, so the
 * caller can read where the walk stopped.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.openapi.fileTypes.FileNameMatcher
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.atomic.AtomicReference
import kotlin.sequences.SequenceScope

internal class TypeScriptConfigServiceImplCompanionGetNearestNonDefaultParentTsConfigsClosure(
  private val dirToCheck: AtomicReference<VirtualFile?>,
  private val exactNames: List<String>,
  private val other: List<FileNameMatcher>,
  private val checkCurrentDirectoryOnly: Boolean,
) : suspend (SequenceScope<VirtualFile>) -> Unit {
  @Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")
  override suspend fun invoke(scope: SequenceScope<VirtualFile>) {
    while (true) {
      val dir = dirToCheck.get() ?: return
      // Lets a cancelled operation end the walk between directories by throwing.
      ProgressManager.checkCanceled()
      val matches = TypeScriptConfigServiceImpl.findMatchingFiles(dir, exactNames, other)

      scope.yieldAll(with(TypeScriptConfigServiceImpl) { matches.sortConfigFilesByNamePriority() })

      // In this mode only the starting directory is searched, and the reference is left unchanged.
      if (checkCurrentDirectoryOnly) return

      // stop at the root, keeping the last directory in the reference
      dirToCheck.set(dir.parent ?: return)
    }
  }
}
