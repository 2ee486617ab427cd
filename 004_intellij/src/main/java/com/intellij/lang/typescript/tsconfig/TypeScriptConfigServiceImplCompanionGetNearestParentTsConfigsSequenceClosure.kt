/*
 * Walks up from the directory held in the shared reference, and in each directory yields a
 * tsconfig.json together with the configs it references. After the walk it yields the nearest
 * non-default configs for the original file or directory. The whole body runs lazily inside a
 * sequence builder.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import java.util.concurrent.atomic.AtomicReference
import kotlin.sequences.SequenceScope

internal class TypeScriptConfigServiceImplCompanionGetNearestParentTsConfigsSequenceClosure(
  private val dirToCheck: AtomicReference<VirtualFile?>,
  private val project: Project,
  private val checkCurrentDirectoryOnly: Boolean,
  private val fileOrDirectory: VirtualFile,
) : suspend (SequenceScope<VirtualFile>) -> Unit {
  @Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")
  override suspend fun invoke(scope: SequenceScope<VirtualFile>) {
    while (true) {
      val dir = dirToCheck.get() ?: break
      ProgressManager.checkCanceled()
      // A directory without tsconfig.json yields nothing from this step, but the walk still goes
      // on to its parent.
      dir.findChild("tsconfig.json")?.also {
        val psiManager = PsiManager.getInstance(project)
        scope.yieldAll(TypeScriptConfigServiceImpl.processConfigsWithReferences(it, psiManager))
      }

      if (checkCurrentDirectoryOnly) {
        break
      }

      // At the root the parent is null, so the next pass ends the loop and the reference is left
      // holding null.
      dirToCheck.set(dir.parent)
    }

    // Non-default configs are searched once the tsconfig.json walk is done, honouring the same
    // current-directory-only flag as the walk above.
    scope.yieldAll(TypeScriptConfigServiceImpl.getNearestNonDefaultParentTsConfigs(fileOrDirectory, checkCurrentDirectoryOnly))
  }
}
