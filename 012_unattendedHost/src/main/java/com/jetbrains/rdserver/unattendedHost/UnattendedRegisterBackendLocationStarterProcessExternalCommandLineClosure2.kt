/*
 * Ensures the user-provided directory exists, creating missing parents, and returns its path; an
 * existing directory is not an error.
 */
package com.jetbrains.rdserver.unattendedHost

import kotlinx.coroutines.CoroutineScope
import java.nio.file.Files
import java.nio.file.Path

internal class UnattendedRegisterBackendLocationStarterProcessExternalCommandLineClosure2(private val userProvidedDist: Path) : suspend (CoroutineScope) -> Path {
  override suspend fun invoke(scope: CoroutineScope): Path = Files.createDirectories(userProvidedDist)
}
