package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.openapi.application.PathManager
import java.nio.file.Path

/** Finds the ssh-agent and ssh-add that ship with the client; where there are none, those on the PATH are used. */
object MsysSshAgentBinariesLocator {
  /**
   * Recomputed on each read under the IDE home. The folder is not checked and may not exist.
   */
  val msysSshAgentDirectory: Path
    get() = Path.of(PathManager.getHomePath(), "bin", "msys", "usr", "bin")
}
