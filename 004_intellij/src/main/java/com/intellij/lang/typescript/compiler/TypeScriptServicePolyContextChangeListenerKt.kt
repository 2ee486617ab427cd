/*
 * Holds a global flag that blocks service restarts on context changes, plus a test helper that
 * raises it around a block.
 */
package com.intellij.lang.typescript.compiler

import org.jetbrains.annotations.TestOnly

@Volatile
internal var preventTypeScriptServiceRestartOnContextChange: Boolean = false

@TestOnly
fun preventTypeScriptServiceRestartOnContextChange(runnable: () -> Unit) {
  preventTypeScriptServiceRestartOnContextChange = true
  try {
    runnable()
  }
  finally {
    // Reset in finally so an exception from the block cannot leave restarts blocked.
    preventTypeScriptServiceRestartOnContextChange = false
  }
}
