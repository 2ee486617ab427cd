package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import java.nio.file.Files
import java.nio.file.Path

/** Checks that the IDE home that the host runs from is there, as a custom install path may point elsewhere. */
internal object CustomInstallPathHelper {
  private val LOG = logger<CustomInstallPathHelper>()

  fun checkPath() {
    val home = Path.of(PathManager.getHomePath())
    // A missing home is only logged and does not stop the host.
    if (!Files.isDirectory(home)) {
      LOG.warn("the IDE home $home is not a directory")
    }
  }
}
