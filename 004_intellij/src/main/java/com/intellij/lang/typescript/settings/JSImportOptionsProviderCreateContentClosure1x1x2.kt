/*
 * Turns a Boolean into a write of the JavaScript auto-import flag, so the flag can be handed on as
 * a plain callback.
 */
package com.intellij.lang.typescript.settings

import com.intellij.lang.javascript.settings.JSApplicationSettings

// Bound reference to JSApplicationSettings.setUseJavaScriptAutoImport
internal class JSImportOptionsProviderCreateContentClosure1x1x2(private val settings: JSApplicationSettings) : (Boolean) -> Unit {
  override fun invoke(value: Boolean) {
    // Each call writes the flag at once.
    settings.isUseJavaScriptAutoImport = value
  }
}
