/*
 * Formats one or more labelled statistics snapshots into a text report appended to a
 * StringBuilder. All groups are merged: failure counts are summed per flag value and listed most
 * frequent first, unknown class and property names are unioned and sorted, and numeric counters
 * are summed. The group labels themselves never appear in the output.
 */
@file:JvmName("TypeScriptCompilerServiceStatisticsCollectorKt")

package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues

internal fun printTscServiceStatistics(groups: Map<String, TypeScriptCompilerServiceResponseStatistics>, builder: StringBuilder) {
  printNonConvertedTypes(groups, builder)
  // flatMap keeps duplicates across groups; toSortedSet then removes them and orders names
  // alphabetically.
  val unknownClasses = groups.values.flatMap { it.unknownClasses }
  if (unknownClasses.isNotEmpty()) {
    builder.append("Unknown classes: ${unknownClasses.toSortedSet().joinToString(", ")}").appendLine()
  }
  val unknownProperties = groups.values.flatMap { it.unknownClassProperties }
  if (unknownProperties.isNotEmpty()) {
    builder.append("Unknown properties: ${unknownProperties.toSortedSet().joinToString(", ")}").appendLine()
  }
  val elementTypeResponses = groups.values.sumOf { it.elementTypeResponseReceived }
  builder.append("ideGetElementType responses: $elementTypeResponses").appendLine()

  val totalTypes = groups.values.sumOf { it.typeConversionSucceeded + it.typeConversionFailed }
  val usedTypes = groups.values.sumOf { it.typeConversionSucceeded }
  // Share of conversions that succeeded, e.g. 3 succeeded and 1 failed give 75.0. With no
  // conversions the Double division yields NaN instead of throwing; dispose prints only when the
  // total is positive.
  val usedPercent = 100.0 * usedTypes / totalTypes

  builder.append("Types converted (which were not taken from conversion cache): $totalTypes").appendLine()
  builder.append("  $usedTypes (${"%.1f".format(usedPercent)}%) of which were used.").appendLine()

  val mutuallyAssignableCacheUsed = groups.values.sumOf { it.mutuallyAssignableCacheUsed }
  val mutuallyAssignableInvocationsWithNonNullResult = groups.values.sumOf { it.mutuallyAssignableInvocationsWithNonNullResult }
  val mutuallyAssignableInvocationsWithNullResult = groups.values.sumOf { it.mutuallyAssignableInvocationsWithNullResult }
  builder.append("Mutually assignable cache used: $mutuallyAssignableCacheUsed").appendLine()
  builder.append("Mutually assignable invocations which returned non-null result: $mutuallyAssignableInvocationsWithNonNullResult").appendLine()
  builder.append("Mutually assignable invocations which returned null result: $mutuallyAssignableInvocationsWithNullResult").appendLine()
}

private fun printNonConvertedTypes(groups: Map<String, TypeScriptCompilerServiceResponseStatistics>, builder: StringBuilder) {
  // Sums failure counts per flag value across groups, e.g. {4:2} and {4:1, 8:5} give {4:3, 8:5};
  // each fold step copies the accumulator into a new map.
  val flagsToKeys = groups.values.map { it.failedTypeFlags }.fold(mapOf<Int, Int>()) { acc, value ->
    val result = acc.toMutableMap()
    value.forEach {
      result[it.key] = (result[it.key] ?: 0) + it.value
    }
    result
  }
  // Highest count first, so with {4:3, 8:5} the line for flags 8 is printed before the line for
  // flags 4.
  for ((flags, count) in flagsToKeys.entries.sortedByDescending { it.value }) {
    // only the single-bit flag names (declared as shifts) are listed
    val typeFlagName = getFlagNames(flags, TypeFlagsValues::class.java)
      .filter { it.contains("shl") }
      .joinToString("&")
    // If no name passes the filter, typeFlagName is empty and the line still prints with its
    // count.
    builder.append("$count types with $typeFlagName TypeFlags failed to convert.").appendLine()
  }
}
