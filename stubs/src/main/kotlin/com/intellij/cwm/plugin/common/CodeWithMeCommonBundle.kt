// Stand-in for the collaborative-session plug-in: its common message bundle, whose texts are not here.
package com.intellij.cwm.plugin.common

import com.intellij.DynamicBundle

object CodeWithMeCommonBundle {
  private val bundle = DynamicBundle(CodeWithMeCommonBundle::class.java, "messages.CodeWithMeCommonBundle")

  fun message(key: String, vararg params: Any): String = bundle.getMessage(key, *params)
}
