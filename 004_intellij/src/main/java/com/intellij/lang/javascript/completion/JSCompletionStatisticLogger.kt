/*
 * Adds the completion invocation place and the completion source to each completion usage event
 * for JavaScript and HTML based files. When an item is about to be selected, the lookup listener
 * classifies the caret position and stores the result on that item under a user-data key. The
 * usage descriptor later reads that key and the completion source key from the selected item, and
 * it falls back to defaults when either is missing. The listener therefore has to run before the
 * event is built, or the place is logged as UNKNOWN.
 */
package com.intellij.lang.javascript.completion

import com.intellij.codeInsight.lookup.LookupEvent
import com.intellij.codeInsight.lookup.LookupListener
import com.intellij.codeInsight.lookup.impl.LookupResultDescriptor
import com.intellij.codeInsight.lookup.impl.LookupUsageDescriptor
import com.intellij.internal.statistic.eventLog.events.EnumEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.lang.Language
import com.intellij.lang.html.HTMLLanguage
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.typescript.compiler.languageService.ide.JSCompletionSource
import com.intellij.lang.typescript.compiler.languageService.ide.SERVICE_COMPLETION_KEY
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiDocumentManager
import com.intellij.util.application

class JSCompletionStatisticLogger : LookupUsageDescriptor {

  override fun getExtensionKey() = "js_completion"

  override fun getAdditionalUsageData(lookupResultDescriptor: LookupResultDescriptor): List<EventPair<*>> {
    // A lookup with no language or with a language outside the JavaScript and HTML families adds
    // no fields.
    val language = lookupResultDescriptor.language ?: return emptyList()
    if (!isAcceptableLanguage(language)) {
      return emptyList()
    }
    val selectedItem = lookupResultDescriptor.selectedItem

    // Items that the listener never tagged, for example because the lock check returned early, are
    // logged as UNKNOWN.
    val invocationPlace = selectedItem?.getUserData(invocationPlaceKey)
                          ?: JSCompletionInvocationPlace.UNKNOWN

    // Items without a service completion marker are attributed to IDE contributors.
    val completionSouce = selectedItem?.getUserData(SERVICE_COMPLETION_KEY) ?: JSCompletionSource.IDE_CONTRIBUTORS

    return buildList {
      add(invocationPlaceField.with(invocationPlace))
      add(completionSourceField.with(completionSouce))
    }
  }
}

internal val completionSourceField: EnumEventField<JSCompletionSource> by lazy {
  EventFields.Enum<JSCompletionSource>("js_completion_source")
}

internal val invocationPlaceField: EnumEventField<JSCompletionInvocationPlace> by lazy {
  EventFields.Enum<JSCompletionInvocationPlace>("js_invocation_place")
}

/**
 * This key is the only link between the listener that writes the place and the descriptor that
 * reads it.
 */
internal val invocationPlaceKey = Key.create<JSCompletionInvocationPlace>("js.completion.invocation.place")

internal val JS_LOOKUP_LISTENER = object : LookupListener {
  override fun beforeItemSelected(event: LookupEvent): Boolean {
    // Returning true on every path means the listener never vetoes a selection; it only tags the
    // item.
    if (!application.isWriteIntentLockAcquired) return true
    val item = event.item ?: return true
    val lookup = event.lookup ?: return true
    val editor: Editor = lookup.editor
    val document: Document = editor.document
    val psiFile = PsiDocumentManager.getInstance(lookup.project).getPsiFile(document) ?: return true
    if (!isAcceptableLanguage(psiFile.language)) return true
    val caretPsiElement = psiFile.findElementAt(editor.caretModel.offset)
    val invocationPlace = JSCompletionInvocationPlaceMatcher.getInvocationPlace(caretPsiElement)
    item.putUserData(invocationPlaceKey, invocationPlace)
    return true
  }
}

/**
 * isKindOf also accepts dialects derived from these two base languages.
 */
internal fun isAcceptableLanguage(language: Language) =
  language.isKindOf(JavascriptLanguage.INSTANCE) || language.isKindOf(HTMLLanguage.INSTANCE)
