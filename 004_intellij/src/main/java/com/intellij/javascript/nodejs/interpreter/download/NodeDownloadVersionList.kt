package com.intellij.javascript.nodejs.interpreter.download

class NodeDownloadVersionList(versions: List<NodeDownloadVersionInfo>) {
  /**
   * Newest first, ordered by SemVer comparison rather than string order.
   */
  val sortedVersions: List<NodeDownloadVersionInfo> = versions.sortedByDescending { it.version }
}
