package com.intellij.javascript.nodejs.execution

import com.intellij.execution.configurations.RunProfile
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.io.BaseOutputReader

/**
 * How a [NodeTargetRun] starts its process: [usePty] asks for a terminal-like process, and
 * [processReaderOptions] replaces the default way its output is read.
 */
class NodeTargetRunOptions private constructor(val usePty: Boolean, val processReaderOptions: BaseOutputReader.Options?) {
  /**
   * Instances come only from [of], so every option set passes through this one factory.
   */
  companion object {
    @JvmStatic
    @JvmOverloads
    fun of(usePty: Boolean, processReaderOptions: BaseOutputReader.Options? = null): NodeTargetRunOptions =
      NodeTargetRunOptions(usePty, processReaderOptions)

    /** Whether test runners start node in a terminal-like process; off unless the registry key turns it on. */
    @JvmStatic
    fun shouldUsePtyForTestRunners(): Boolean = Registry.`is`("nodejs.test.runners.use.pty", false)
  }
}

/**
 * Same result as the two-argument form: reader options stay null, so output is read the default
 * way.
 */
fun targetRunOptions(usePty: Boolean): NodeTargetRunOptions = NodeTargetRunOptions.of(usePty)

/** The options for a run of [profile]: every run profile reads its output the default way. */
@Suppress("UNUSED_PARAMETER")
fun targetRunOptions(usePty: Boolean, profile: RunProfile): NodeTargetRunOptions = NodeTargetRunOptions.of(usePty)
