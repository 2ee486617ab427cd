package com.jetbrains.rdserver.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.ide.model.uiautomation.UIElementId
import com.jetbrains.rd.ide.model.BeComponentAnchor
import com.jetbrains.rd.ide.model.BePopupPosition
import com.jetbrains.rd.ide.model.BePopupPositionComponentContext
import com.jetbrains.rd.ide.model.BePopupPositionContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext
import com.jetbrains.rd.ide.model.BePopupRelativePoint
import com.jetbrains.rd.ui.bindable.ConverterStorage
import com.jetbrains.rdserver.editors.BackendEditorHost
import java.awt.Dimension
import java.awt.Point
import javax.swing.SwingUtilities

/** Where on a client a popup goes that the host shows at a point. */
object BeBackendContextProvider {
  /** At the client's text control of an editor, at the control that the client shows for the point's component, else at the point on the screen; null if the component is not shown. */
  fun getPointContext(session: ClientAppSession, point: RelativePoint, preferredSize: Dimension? = null, bePosition: BePopupPosition? = null): BePopupPositionContext? {
    val component = point.component ?: return null
    // The editor check comes first, so a popup in an editor follows the client's text control
    // rather than a fixed point.
    val textControlId = (component as? EditorComponentImpl)?.editor?.let { BackendEditorHost.textControlIdForSession(it, session) }
    if (textControlId != null) return BePopupPositionEditorContext(textControlId, bePosition)
    val componentId = ConverterStorage.getComponentId(component, session)
    if (componentId != null) {
      // Anchored at the control's top-left corner; the point's offset inside the component is not
      // sent.
      return BePopupPositionComponentContext(BePopupRelativePoint(UIElementId(componentId.toString()), BeComponentAnchor.TOP_LEFT, BeComponentAnchor.TOP_LEFT))
    }
    // Screen coordinates exist only for a component that is shown.
    if (!component.isShowing) return null
    // Copied because convertPointToScreen changes the point it gets; e.g. (10, 5) in a component
    // at screen (200, 100) becomes (210, 105).
    val screenPoint = Point(point.point)
    SwingUtilities.convertPointToScreen(screenPoint, component)
    return BePopupPositionScreenPointContext(screenPoint.x, screenPoint.y)
  }
}
