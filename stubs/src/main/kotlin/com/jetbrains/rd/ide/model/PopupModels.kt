// Stand-in for the rd protocol model of the IDE: the popups and balloons that a client shows for the host,
// and where they show. Values only; nothing draws them.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlSize
import com.jetbrains.ide.model.uiautomation.DialogResult
import com.jetbrains.ide.model.uiautomation.UIElementId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

enum class BeComponentAnchor { TOP_LEFT, TOP, TOP_RIGHT, RIGHT, BOTTOM_RIGHT, BOTTOM, BOTTOM_LEFT, LEFT, CENTER }

enum class BePopupPosition { ABOVE, BELOW, AT_LEFT, AT_RIGHT }

data class BeEditorAnchor(val line: Int, val column: Int, val leansForward: Boolean)

/** The point [componentAnchor] of the control [componentId], where the popup's [popupAnchor] goes. */
data class BePopupRelativePoint(val componentId: UIElementId, val componentAnchor: BeComponentAnchor, val popupAnchor: BeComponentAnchor)

/** Where a popup shows on the client. */
sealed class BePopupPositionContext

data class BePopupPositionComponentContext(val point: BePopupRelativePoint) : BePopupPositionContext()

data class BePopupPositionScreenPointContext(val x: Int, val y: Int) : BePopupPositionContext()

data class BePopupPositionActiveWindowContext(val projectId: RdProjectId) : BePopupPositionContext()

class BePopupPositionDataContextContext : BePopupPositionContext()

class BePopupPositionFocusContext : BePopupPositionContext()

data class BePopupPositionEditorContext(val textControlId: TextControlId, val position: BePopupPosition? = null) : BePopupPositionContext()

data class BePopupPositionEditorAnchorContext(val anchor: BeEditorAnchor, val textControlId: TextControlId, val position: BePopupPosition? = null) :
  BePopupPositionContext()

data class BePopupPositionEditorGutterContext(val line: Int, val textControlId: TextControlId, val position: BePopupPosition? = null) :
  BePopupPositionContext()

/** A popup of [content] under [title], shown at [context]; the client sets its [result]. */
class BeAbstractPopup(val content: BeControl, val title: String?, val context: BePopupPositionContext?, val isModal: Boolean) {
  /** Whether the popup is in a model that a client sees. */
  var isBound: Boolean = false
  val dataId: OptProperty<Int?> = OptProperty(null)
  val result: Property<DialogResult?> = Property(null)
  val resize: Signal<BeControlSize> = Signal()
  val loaded: Signal<Unit> = Signal()
}

/** The settings of a balloon that a client shows. */
data class BeBalloonSettings(val title: String?)

/** A balloon of [content]; the client fires [hideWithResult] when the user closes it. */
class BeBalloon(val content: BeControl, val settings: BeBalloonSettings) {
  val context: Property<BePopupPositionContext?> = Property(null)
  val hideWithResult: Signal<Boolean> = Signal()
  val updateLayout: Signal<Unit> = Signal()
}

/** The popups and balloons of one client, by id; a popup is bound while it is in [activePopups]. */
class BePopupHostModel {
  val activePopups: ViewableMap<Int, BeAbstractPopup> = ViewableMap()
  val beBalloons: ViewableMap<Int, BeBalloon> = ViewableMap()

  init {
    activePopups.view(Lifetime.Eternal) { entryLifetime: Lifetime, _: Int, popup: BeAbstractPopup ->
      popup.isBound = true
      entryLifetime.onTermination { popup.isBound = false }
    }
  }
}
