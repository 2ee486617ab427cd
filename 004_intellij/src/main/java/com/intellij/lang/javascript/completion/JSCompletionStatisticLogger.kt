package com.intellij.lang.javascript.completion

import com.intellij.codeInsight.lookup.impl.LookupResultDescriptor
import com.intellij.codeInsight.lookup.impl.LookupUsageDescriptor
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.lang.typescript.compiler.languageService.ide.JSCompletionSource
import com.intellij.lang.typescript.compiler.languageService.ide.SERVICE_COMPLETION_KEY

class JSCompletionStatisticLogger : LookupUsageDescriptor {

  override fun getExtensionKey() = "js_completion"

  /**
   * Adds fields only for accepted languages. When there is no language or it is rejected, the list
   * is empty, so the event carries no JS fields.
   */
  override fun getAdditionalUsageData(lookupResultDescriptor: LookupResultDescriptor): List<EventPair<*>> {
    val language = lookupResultDescriptor.language ?: return emptyList()
    if (!isAcceptableLanguage(language)) {
      return emptyList()
    }
    val selectedItem = lookupResultDescriptor.selectedItem

    // When nothing was selected or no place was recorded on the item, the event logs UNKNOWN.
    val invocationPlace = selectedItem?.getUserData(invocationPlaceKey)
                          ?: JSCompletionInvocationPlace.UNKNOWN

    // Items without a service completion source are attributed to IDE contributors.
    val completionSouce = selectedItem?.getUserData(SERVICE_COMPLETION_KEY) ?: JSCompletionSource.IDE_CONTRIBUTORS

    return buildList {
      add(invocationPlaceField.with(invocationPlace))
      add(completionSourceField.with(completionSouce))
    }
  }
}
