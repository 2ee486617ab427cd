package com.jetbrains.rdserver.status

import com.intellij.openapi.application.EDT
import com.intellij.openapi.wm.IconWidgetPresentation
import com.intellij.openapi.wm.WidgetPresentation
import com.jetbrains.rd.ide.model.PredefinedWidgetModel
import com.jetbrains.rd.ide.model.WidgetPresentationModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Sends the status bar widgets of the host to a client: their icons as they change, their tooltips and shortcuts. */
class BackendStatusBarHost(private val scope: CoroutineScope) {
  /** Keeps [presentationModel] showing the icon of [presentation], while [scope] lives; a widget without an icon has none to keep. */
  fun toProtocol(presentation: WidgetPresentation, presentationModel: WidgetPresentationModel, widgetModel: PredefinedWidgetModel): Job? {
    // Only an icon widget has something here to follow; for others no job is made, so callers must
    // allow null.
    if (presentation !is IconWidgetPresentation) return null
    // The job lives until scope ends or the caller cancels it.
    return scope.launch(block = BackendStatusBarHostToProtocolClosure3(presentation, presentationModel, widgetModel))
  }

  /** Puts the tooltip and the shortcut of [presentation] into [presentationModel]. */
  suspend fun updateFrom(presentation: WidgetPresentation, presentationModel: WidgetPresentationModel) {
    // Shortcut and tooltip are computed off the event thread, one after the other.
    val shortcut = withContext(Dispatchers.Default, BackendStatusBarHostUpdateFromClosure(presentation))
    val tooltip = withContext(Dispatchers.Default, BackendStatusBarHostUpdateFromClosure2(presentation))
    // Both are set in one event-thread step, after both are computed.
    withContext(Dispatchers.EDT) {
      presentationModel.shortcut.set(shortcut)
      presentationModel.tooltip.set(tooltip)
    }
  }
}
