/*
 * Per-checker store of types keyed by integer, with a staleness flag.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.Type
import java.util.concurrent.ConcurrentHashMap

class TypeScriptCompilerCheckerTransferredData(val ideTypeCheckerId: Int) {
  val types: MutableMap<Int, Type> = ConcurrentHashMap()

  /**
   * Volatile, so other threads see updates.
   */
  @Volatile
  var outdated: Boolean = false
}
