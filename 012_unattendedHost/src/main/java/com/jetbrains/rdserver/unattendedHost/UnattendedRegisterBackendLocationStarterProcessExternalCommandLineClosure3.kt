/*
 * Creates a symbolic link at linkPath pointing to ideHome and returns the link path.
 */
package com.jetbrains.rdserver.unattendedHost

import kotlinx.coroutines.CoroutineScope
import java.nio.file.Files
import java.nio.file.Path

internal class UnattendedRegisterBackendLocationStarterProcessExternalCommandLineClosure3(private val linkPath: Path, private val ideHome: Path) : suspend (CoroutineScope) -> Path {
  /**
   * Throws if anything already exists at linkPath; ideHome need not exist.
   */
  override suspend fun invoke(scope: CoroutineScope): Path = Files.createSymbolicLink(linkPath, ideHome)
}
