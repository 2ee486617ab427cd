// Stand-in for the JavaScript language core: how far semantic highlighting resolves references, an advanced setting.
package com.intellij.javascript.advancedSettings

enum class JSSemanticHighlightingAccuracy(val level: Int) {
  Basic(1)
}

/** The chosen accuracy; there is no settings page here, so the one level there is. */
var highlightingAccuracy: JSSemanticHighlightingAccuracy = JSSemanticHighlightingAccuracy.Basic
