/*
 * Registers settings search terms so that Node.js tool names and runtime names lead to a settings
 * page. The target page depends on isJavaScriptRuntimeSettingsPageEnabled: if it is enabled, the
 * shared JavaScript runtime page is used, otherwise the Node.js page. Each listed runtime's
 * display name and id are added only in the enabled case.
 */
package com.intellij.javascript.nodejs.settings

import com.intellij.ide.ui.search.SearchableOptionContributor
import com.intellij.ide.ui.search.SearchableOptionProcessor
import com.intellij.javascript.runtime.JSRuntimeProvider
import com.intellij.javascript.runtime.settings.isJavaScriptRuntimeSettingsPageEnabled

internal class JavaScriptRuntimeSearchableOptionContributor : SearchableOptionContributor() {
  override fun processOptions(processor: SearchableOptionProcessor) {
    val configurableId = when (isJavaScriptRuntimeSettingsPageEnabled()) {
      true -> "settings.javascript.runtime"
      else -> "settings.nodejs"
    }
    for (option in NODE_SPECIFIC_NAMES) {
      addOptions(processor, option, configurableId)
    }
    if (isJavaScriptRuntimeSettingsPageEnabled()) {
      for (runtime in JSRuntimeProvider.listRuntimes()) {
        addOptions(processor, runtime.displayName, configurableId)
        addOptions(processor, runtime.id, configurableId)
      }
    }
  }

  private fun addOptions(processor: SearchableOptionProcessor, text: String, configurableId: String) {
    processor.addOptions(text, null, text, configurableId,null,false)
  }
}
