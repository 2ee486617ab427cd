package com.jetbrains.rdserver.status

import com.jetbrains.rd.ide.model.PredefinedWidgetModel
import com.jetbrains.rd.ide.model.WidgetPresentationModel
import kotlinx.coroutines.CoroutineScope
import javax.swing.Icon

// Puts the widget's new icon into its presentation model and tells the widget.
internal class BackendStatusBarHostToProtocolClosure3x1x1(
  private val presentationModel: WidgetPresentationModel,
  private val icon: Icon?,
  private val widgetModel: PredefinedWidgetModel,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The icon is set before the event fires, so a listener of presentationChanged reads the new
   * icon.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    presentationModel.icon.set(icon)
    widgetModel.presentationChanged.fire(Unit)
  }
}
