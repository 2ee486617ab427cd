package com.intellij.javascript.nodejs.execution

import com.intellij.util.io.BaseOutputReader

/**
 * How a [NodeTargetRun] starts its process: [usePty] asks for a terminal-like process, and
 * [processReaderOptions] replaces the default way its output is read.
 */
class NodeTargetRunOptions private constructor(val usePty: Boolean, val processReaderOptions: BaseOutputReader.Options?) {
  companion object {
    @JvmStatic
    @JvmOverloads
    fun of(usePty: Boolean, processReaderOptions: BaseOutputReader.Options? = null): NodeTargetRunOptions =
      NodeTargetRunOptions(usePty, processReaderOptions)
  }
}

fun targetRunOptions(usePty: Boolean): NodeTargetRunOptions = NodeTargetRunOptions.of(usePty)
