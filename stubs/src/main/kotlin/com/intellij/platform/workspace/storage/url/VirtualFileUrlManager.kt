// Stand-in for the host platform: hands out one URL object for each file URL.
package com.intellij.platform.workspace.storage.url

import java.util.concurrent.ConcurrentHashMap

class VirtualFileUrlManager {
  private val urls = ConcurrentHashMap<String, VirtualFileUrl>()

  fun getOrCreateFromUrl(uri: String): VirtualFileUrl = urls.computeIfAbsent(uri) { UrlOfFile(it) }

  private class UrlOfFile(override val url: String) : VirtualFileUrl {
    override fun toString(): String = url
  }
}
