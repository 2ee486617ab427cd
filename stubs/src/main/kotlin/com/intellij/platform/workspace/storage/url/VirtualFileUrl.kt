// Stand-in for the host platform: a file's URL in the workspace model.
package com.intellij.platform.workspace.storage.url

interface VirtualFileUrl {
  val url: String

  val presentableUrl: String
    get() = url.removePrefix("file://")

  /** The URL of [relativePath] under this one. */
  fun append(relativePath: String): VirtualFileUrl {
    val appended = url.trimEnd('/') + "/" + relativePath
    return object : VirtualFileUrl {
      override val url: String = appended
      override fun toString(): String = appended
    }
  }
}
