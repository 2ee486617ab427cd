/*
 * Three states, each pairing a use-service flag with a use-own flag; ProbeAfterFailure sets both.
 */
package com.intellij.lang.typescript.editing

internal enum class InlayHintsServiceSupported(val useService: Boolean, val useOwn: Boolean) {
  Supported(true, false),
  UnsupportedOrFailed(false, true),
  ProbeAfterFailure(true, true)
}
