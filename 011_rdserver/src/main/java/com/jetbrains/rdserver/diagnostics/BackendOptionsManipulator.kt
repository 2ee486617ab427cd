package com.jetbrains.rdserver.diagnostics

import com.intellij.diagnostic.VMOptions
import java.nio.file.Files

/**
 * Writes the JVM options of a remote-development backend. A backend that runs from a distribution its user may
 * change keeps its options in the shipped file; any other keeps them in the user's file.
 */
internal object BackendOptionsManipulator {
  fun shouldEditBundledVmOptions(): Boolean {
    // With no platform file, the user's file is used.
    val bundled = VMOptions.getPlatformOptionsFile() ?: return false
    // Only an existing, writable regular file counts as editable.
    return Files.isRegularFile(bundled) && Files.isWritable(bundled)
  }

  /** Sets the backend's heap size to [value] megabytes. */
  fun setXmxValue(value: Int) {
    // If neither file exists, error throws IllegalStateException.
    val file = (if (shouldEditBundledVmOptions()) VMOptions.getPlatformOptionsFile() else VMOptions.getUserOptionsFile())
               ?: error("the backend has no JVM options file")
    VMOptions.setOption(file, VMOptions.MemoryKind.HEAP, value)
  }
}
