/*
 * Yields the files of one directory whose names match, lazily, as the body of a sequence builder.
 * It first yields each exact name found as a non-directory child, in list order. It then yields
 * every non-directory child that one of the matchers accepts.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.openapi.fileTypes.FileNameMatcher
import com.intellij.openapi.vfs.VirtualFile
import kotlin.sequences.SequenceScope

@Suppress("DuplicatedCode")
internal class TypeScriptConfigServiceImplCompanionFindMatchingFilesClosure(
  private val exactNames: List<String>,
  private val dirToCheck: VirtualFile,
  private val other: List<FileNameMatcher>,
) : suspend (SequenceScope<VirtualFile>) -> Unit {
  @Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")
  override suspend fun invoke(scope: SequenceScope<VirtualFile>) {
    for (name in exactNames) {
      val virtualFile = dirToCheck.findChild(name) ?: continue
      if (!virtualFile.isDirectory) scope.yield(virtualFile)
    }

    // With no matchers there is no need to list all of the directory's children.
    if (other.isEmpty()) return

    for (child in dirToCheck.children) {
      if (child.isDirectory) continue
      // every matcher accepting the name yields the file again
      for (matcher in other) {
        if (matcher.acceptsCharSequence(child.name) && !child.isDirectory) {
          scope.yield(child)
        }
      }
    }
  }
}
