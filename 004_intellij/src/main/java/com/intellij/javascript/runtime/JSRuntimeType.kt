/*
 * Names a JavaScript runtime by a lookup id and a display name.
 */
package com.intellij.javascript.runtime

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface JSRuntimeType {
  val id: String
  val displayName: String
}
