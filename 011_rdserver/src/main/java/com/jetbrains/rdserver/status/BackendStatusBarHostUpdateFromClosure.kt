/*
 * Adapts a widget presentation into a suspend function of a coroutine scope that returns the
 * presentation's shortcut text as is, null included.
 */
package com.jetbrains.rdserver.status

import com.intellij.openapi.wm.WidgetPresentation
import kotlinx.coroutines.CoroutineScope

internal class BackendStatusBarHostUpdateFromClosure(
  private val presentation: WidgetPresentation,
) : suspend (CoroutineScope) -> String? {

  override suspend fun invoke(scope: CoroutineScope): String? {
    return presentation.getShortcutText()
  }
}
