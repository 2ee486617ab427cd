@file:JvmName("JSOutdatedTextDocumentUtilKt")

package com.intellij.lang.javascript.service

import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.StringUtil
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.withContext

/**
 * Per-thread switch; it is false unless set inside allowOutdatedTextDocumentBlocking or
 * allowOutdatedTextDocument.
 */
private val JSOutdatedTextDocumentAllowed: ThreadLocal<Boolean> = ThreadLocal.withInitial { false }
private val EMPTY_CHANGE = JSTolerableTextChangeCandidate(0, "", true)

/**
 * Compares [oldText] and [newText] and provides a [JSTolerableTextChangeCandidate] if the difference between the texts can be tolerated.
 *
 * @param oldText the text of a file we kept to the JavaScript language services. The text can be in the middle of document reload, it may
 *   be technically outdated.
 * @param newText the text of the file that is actually loaded in the intellij.
 */
fun getTolerableTextChange(oldText: CharSequence, newText: CharSequence): JSTolerableTextChangeCandidate? {
  // Outside an allowing scope no difference is tolerated, even an empty one.
  if (!JSOutdatedTextDocumentAllowed.get()) return null
  val textChangeCandidate = buildTolerableTextChangeCandidate(oldText, newText)
  return textChangeCandidate?.takeIf { it.isTolerable() }
}

fun buildTolerableTextChangeCandidate(oldText: CharSequence, newText: CharSequence): JSTolerableTextChangeCandidate? {
  // Equal texts give an empty insert at offset 0, which counts as tolerable.
  if (oldText == newText) return EMPTY_CHANGE
  // Equal lengths but different text cannot be one insertion or deletion.
  if (oldText.length == newText.length) return null
  val commonPrefixLength = StringUtil.commonPrefixLength(oldText, newText)
  val shorter = if (oldText.length < newText.length) oldText else newText
  val longer = if (oldText.length < newText.length) newText else oldText
  // The change must be a single contiguous run: the rest of the shorter text after the common
  // prefix must also end the longer text. Example: old "ab", new "axb" gives prefix 1 and suffix
  // "b", so the result is offset 1, fragment "x", an insert.
  if (!longer.endsWith(shorter.subSequence(commonPrefixLength, shorter.length))) return null
  return JSTolerableTextChangeCandidate(commonPrefixLength,
                                        longer.subSequence(commonPrefixLength, commonPrefixLength + (longer.length - shorter.length)),
                                        shorter === oldText)
}

fun <T> allowOutdatedTextDocumentBlocking(computation: () -> T): T {
  if (!Registry.`is`("js.service.tolerably.outdated.text.document.allowed")) return computation()
  val oldState = JSOutdatedTextDocumentAllowed.get()
  try {
    JSOutdatedTextDocumentAllowed.set(true)
    return computation()
  }
  finally {
    // The previous value is restored, so nested calls keep the outer state.
    JSOutdatedTextDocumentAllowed.set(oldState)
  }
}

suspend fun <T> allowOutdatedTextDocument(computation: suspend () -> T): T {
  if (!Registry.`is`("js.service.tolerably.outdated.text.document.allowed")) return computation()
  // A coroutine context element is used because a suspended coroutine may resume on a different
  // thread, where a plain ThreadLocal set would not carry over.
  return withContext(JSOutdatedTextDocumentAllowed.asContextElement(value = true)) {
    computation()
  }
}
