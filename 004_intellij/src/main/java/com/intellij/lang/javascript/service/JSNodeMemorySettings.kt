package com.intellij.lang.javascript.service

import java.lang.management.ManagementFactory

/**
 * Dashes and underscores may be mixed, as in --max_old-space_size=4096.
 */
private val NODE_MEMORY_ARGUMENT = Regex("--max[-_]old[-_]space[-_]size=(\\d+)")

/**
 * The heap size in megabytes that node arguments from the registry set with `--max-old-space-size`,
 * or null when they set none.
 */
fun extractNodeMemoryRegistrySize(nodeArguments: String?): Int? {
  if (nodeArguments.isNullOrBlank()) return null
  // The last occurrence wins, and a number too large for Int gives null. For example,
  // "--max-old-space-size=2048 --max-old-space-size=4096" gives 4096.
  return NODE_MEMORY_ARGUMENT.findAll(nodeArguments).lastOrNull()?.groupValues?.get(1)?.toIntOrNull()
}

private const val MEMORY_INCREASE_STEP_MB = 1024

/**
 * The megabytes to add to a memory limit of [value] in one step: a step of 1024 MB, less where it would pass [max], and
 * 0 once [max] is reached.
 */
fun getIncreaseStep(value: Int, max: Int): Int = (max - value).coerceIn(0, MEMORY_INCREASE_STEP_MB)

/**
 * The highest memory limit, in megabytes, that a service's limit is raised to by itself when it runs out of memory:
 * half of this machine's memory.
 */
fun getSystemMemoryMaxAutoIncreaseMb(): Int = getSystemMemoryMaxManualMb() / 2

/**
 * The highest memory limit, in megabytes, that may be set by hand: this machine's memory.
 */
fun getSystemMemoryMaxManualMb(): Int =
  ((ManagementFactory.getOperatingSystemMXBean() as com.sun.management.OperatingSystemMXBean).totalMemorySize / (1024 * 1024))
    .coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
