/*
 * Adapts one alias entry, a pattern key paired with a WebBundlerResolveAlias, into a module path
 * substitution. In exact mode a trailing "$" is dropped from the key and prefix matching is turned
 * off; otherwise the key matches as a prefix.
 */
package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.lang.javascript.frameworks.modules.JSModuleMapping
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution
import kotlin.text.removeSuffix

internal class WebBundlerReferenceContributorBaseConvertToSubstitutorsClosure2x1(
  private val exact: Boolean,
  private val entry: MutableMap.MutableEntry<String, WebBundlerResolveAlias>,
) : JSModulePathSubstitution {
  /**
   * Exact key "utils$" gives pattern "utils".
   */
  override fun getPattern(): String? = if (exact) entry.key.removeSuffix("$") else entry.key

  override fun canStartWith(): Boolean = !exact

  /**
   * Null mappings are dropped before wrapping.
   */
  override fun getMappings(): List<JSModuleMapping> = entry.value.mappings.filterNotNull().map { mapping -> JSModuleMapping(mapping) }

  override fun isExact(): Boolean = exact

  override fun getPathPrefix(mapping: String): String? = mapping

  /**
   * Returns an empty mapped string for every mapping.
   */
  override fun getMappedString(mapping: String): String? = ""

  override fun applyPattern(matchedPart: String?): String? = pattern + (matchedPart ?: "")
}
