// Stand-in for the host platform: a file's URL in the workspace model.
package com.intellij.platform.workspace.storage.url

interface VirtualFileUrl {
  val url: String

  val presentableUrl: String
    get() = url.removePrefix("file://")
}
