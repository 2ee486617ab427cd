/*
 * Defines a suspending contract that reports outdated dependencies for one package.json file.
 */
package com.intellij.javascript.nodejs.npm.command

import com.intellij.execution.ExecutionException
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface NpmOutdatedCommandManager {
  /**
   * List elements are nullable, so callers must handle null entries.
   */
  @Throws(ExecutionException::class)
  suspend fun execute(packageJson: VirtualFile): List<NpmDependencyOutdatedInfo?>
}
