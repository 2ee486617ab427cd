// Stand-in for the host platform: path helpers for Kotlin callers.
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.exists

/** Deletes the file or folder tree, if it exists. */
fun Path.delete() {
  if (!exists()) return
  Files.walk(this).use { paths -> paths.sorted(Comparator.reverseOrder()).forEach(Files::delete) }
}
