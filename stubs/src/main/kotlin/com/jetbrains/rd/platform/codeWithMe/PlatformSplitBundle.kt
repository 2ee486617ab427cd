// Stand-in for the host platform: the split-mode message bundle, read from messages/PlatformSplitBundle on the class path.
package com.jetbrains.rd.platform.codeWithMe

import com.intellij.DynamicBundle

object PlatformSplitBundle {
  private val bundle = DynamicBundle(PlatformSplitBundle::class.java, "messages.PlatformSplitBundle")

  fun message(key: String, vararg params: Any): String = bundle.getMessage(key, *params)
}
