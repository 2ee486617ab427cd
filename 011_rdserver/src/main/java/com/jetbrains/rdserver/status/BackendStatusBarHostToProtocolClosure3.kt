/*
 * Streams a status bar widget's icon into the protocol models. The invoke body collects the
 * presentation's icon flow, skips consecutive equal icons, and for each new icon runs a block
 * built from both models and that icon on the EDT.
 */
package com.jetbrains.rdserver.status

import com.intellij.openapi.application.EDT
import com.intellij.openapi.wm.IconWidgetPresentation
import com.intellij.openapi.wm.WidgetPresentation
import com.jetbrains.rd.ide.model.PredefinedWidgetModel
import com.jetbrains.rd.ide.model.WidgetPresentationModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext

/**
 * The presentation must be an IconWidgetPresentation or invoke throws ClassCastException.
 * collectLatest cancels a still-running EDT update as soon as a newer icon arrives.
 */
internal class BackendStatusBarHostToProtocolClosure3(
  private val presentation: WidgetPresentation,
  private val presentationModel: WidgetPresentationModel,
  private val widgetModel: PredefinedWidgetModel,
) : suspend (CoroutineScope) -> Unit {

  // Forwards each distinct icon of the widget to the protocol model on the EDT.
  override suspend fun invoke(scope: CoroutineScope) {
    (presentation as IconWidgetPresentation)
      .icon()
      .distinctUntilChanged()
      .collectLatest { icon ->
        withContext(Dispatchers.EDT, BackendStatusBarHostToProtocolClosure3x1x1(presentationModel, icon, widgetModel))
      }
  }
}
