// Stand-in for the host platform: a renderer whose work may suspend; rendered at once, it waits for that work.
package com.intellij.codeInsight.lookup

import kotlinx.coroutines.runBlocking

abstract class SuspendingLookupElementRenderer<T : LookupElement> : LookupElementRenderer<T>() {
  abstract suspend fun renderElementSuspending(element: T, presentation: LookupElementPresentation)

  override fun renderElement(element: T, presentation: LookupElementPresentation) {
    runBlocking { renderElementSuspending(element, presentation) }
  }
}
