/*
 * Holds one resolve alias, serialized under the "alias" tag, with its pattern, mapping list and
 * regex flag.
 */
package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.util.xmlb.annotations.Tag

@Tag("alias")
internal data class WebBundlerResolveAlias(
  var pattern: String? = null,
  var mappings: MutableList<String?> = mutableListOf(),
  var isRegex: Boolean? = false,
) {
  companion object {
    @JvmStatic
    fun fromMap(aliases: Map</*pattern*/ String, /*mapping*/ String>): Map<String, WebBundlerResolveAlias> {
      return aliases.entries
        .associate { (pattern, mapping) -> pattern to WebBundlerResolveAlias(pattern, mutableListOf(mapping)) }
    }
  }
}
