/*
 * Holds the schema separator and the "node:" prefix built from it.
 */
package com.intellij.lang.javascript.modules.imports.providers

import kotlin.jvm.JvmField

object NodeSecureImports {
  @JvmField
  val SCHEMA_MARKER = ":"

  @JvmField
  val NODE_SCHEMA = "node$SCHEMA_MARKER"
}
