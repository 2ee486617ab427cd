/*
 * Describes the Node.js runtime, identified by NODE_RUNTIME_TYPE_ID and shown as Node.js.
 */
package com.intellij.javascript.nodejs.settings

import com.intellij.javascript.runtime.JSRuntimeType
import org.jetbrains.annotations.NonNls

internal object NodeRuntimeType : JSRuntimeType {
  override val id: String = NODE_RUNTIME_TYPE_ID

  @NonNls
  override val displayName: String = "Node.js"
}
