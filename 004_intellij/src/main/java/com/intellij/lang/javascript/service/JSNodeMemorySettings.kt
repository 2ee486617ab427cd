package com.intellij.lang.javascript.service

private val NODE_MEMORY_ARGUMENT = Regex("--max[-_]old[-_]space[-_]size=(\\d+)")

/**
 * The heap size in megabytes that node arguments from the registry set with `--max-old-space-size`,
 * or null when they set none.
 */
fun extractNodeMemoryRegistrySize(nodeArguments: String?): Int? {
  if (nodeArguments.isNullOrBlank()) return null
  return NODE_MEMORY_ARGUMENT.findAll(nodeArguments).lastOrNull()?.groupValues?.get(1)?.toIntOrNull()
}
