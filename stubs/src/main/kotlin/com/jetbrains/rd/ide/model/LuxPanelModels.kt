// Stand-in for the rd protocol model of the IDE: a host window that a client mirrors (Lux), the client's input
// events on it and the components that the client shows natively in it. Values only; nothing draws them.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

data class LxPoint(val x: Int, val y: Int)

data class LxSize(val width: Int, val height: Int)

data class LxCursor(val type: Int)

/** The screen that a client shows a mirrored window on. */
data class LxGraphicsConfiguration(val x: Int, val y: Int, val width: Int, val height: Int, val scale: Double)

data class LxKeyEvent(val id: Int, val keyCode: Int, val keyChar: Char, val modifiers: Int, val time: Long) : LxEvent()

open class LxMouseEventBase(val x: Int, val y: Int, val modifiers: Int, val time: Long) : LxEvent()

enum class LxMouseEventType { Pressed, Released, Clicked, Moved, Dragged, Entered, Exited }

class LxMouseEvent(val type: LxMouseEventType, x: Int, y: Int, val button: Int, val clickCount: Int, modifiers: Int, time: Long) :
  LxMouseEventBase(x, y, modifiers, time)

/** Text that a client's input method commits; [selectPreviousCharacter] replaces the character before the caret. */
class LxInputMethodEvent(val text: String, val selectPreviousCharacter: Boolean, val time: Long) : LxEvent()

/** A window of the client gaining or losing the focus; [opposite] is the other window. */
class LxWindowEvent(val id: Int, val opposite: LxWindowRef?) : LxEvent()

sealed class LxWindowRef

class LxIdeFrameRef : LxWindowRef()

class LxNonLuxWindowRef : LxWindowRef()

data class LxLuxWindowRef(val id: Int) : LxWindowRef()

data class LxPopupWindowRef(val id: Int) : LxWindowRef()

data class LxLocalComponentId(val id: Int)

/** A component that the client shows natively in a mirrored window. */
open class LxLocalComponent

class LxLocalBeControl(val control: BeControl) : LxLocalComponent()

/** A host window mirrored on a client, [location] naming where it is on the host. */
class LxPanel(val location: String) {
  val position: OptProperty<LxPoint> = OptProperty(LxPoint(0, 0))
  val size: OptProperty<LxSize> = OptProperty(LxSize(0, 0))
  val preferredSize: OptProperty<LxSize> = OptProperty(LxSize(0, 0))
  val visible: OptProperty<Boolean> = OptProperty(false)
  val graphicsConfiguration: OptProperty<LxGraphicsConfiguration?> = OptProperty(null)
  val cursor: Property<LxCursor?> = Property(null)

  /** Where text is typed in the window, for the client's input method. */
  val inputLocation: Property<LxPoint?> = Property(null)
  val events: Signal<LxEvent> = Signal()
  val unprocessedKeyEvents: Signal<LxKeyEvent> = Signal()
  val requestRepaint: RdCall<Unit, Unit> = RdCall()
  val localComponents: ViewableMap<LxLocalComponentId, LxLocalComponent> = ViewableMap()
}
