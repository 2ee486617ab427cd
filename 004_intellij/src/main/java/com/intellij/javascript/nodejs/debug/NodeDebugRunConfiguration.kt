package com.intellij.javascript.nodejs.debug

import com.intellij.execution.configurations.RunProfile

/**
 * A run configuration that runs node and can be run or debugged through [NodeDebuggableRunProfileState].
 */
interface NodeDebugRunConfiguration : RunProfile {
  /** The debug port that the configuration's own node options name; -1 when they name none. */
  fun getConfiguredDebugPort(): Int = -1
}
