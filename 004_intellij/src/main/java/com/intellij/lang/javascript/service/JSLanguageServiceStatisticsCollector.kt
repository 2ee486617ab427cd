/*
 * Writes response statistics into the builder as a text report: one line per group, largest total
 * size first, then a summary line for all groups together.
 */
package com.intellij.lang.javascript.service

import com.intellij.openapi.util.text.StringUtil

internal fun printLanguageServiceStatistics(groups: Map<String, JSLanguageServiceResponseStatistics>, builder: StringBuilder) {
  groups.entries.sortedByDescending { it.value.totalSize }.forEach { (key, value) ->
    builder.appendLine("$key, ${value.count} responses, ${StringUtil.formatFileSize(value.totalSize)}.")
  }
  // The sums cover all groups, so an empty map still produces a summary with zero responses.
  val count = groups.values.sumOf { it.count }
  val totalSize = groups.values.sumOf { it.totalSize }
  builder.appendLine("$count responses received for ${StringUtil.formatFileSize(totalSize)}.")
}
