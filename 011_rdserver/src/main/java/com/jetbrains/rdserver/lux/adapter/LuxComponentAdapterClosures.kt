/*
 * Provides helpers for the mirrored-window adapter. Six classes expose the adapter's private
 * reenterLock boolean as a Kotlin mutable property, and all of them reach it through one
 * reflective Field. A focus listener narrows focus-owner changes to components inside one window,
 * and a consumer turns the focused text component's caret into window coordinates that it stores
 * in the adapter's panel model.
 */
package com.jetbrains.rdserver.lux.adapter

import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.ide.model.LxPoint
import java.awt.Component
import java.awt.KeyboardFocusManager
import java.awt.Window
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.util.function.Consumer
import javax.swing.SwingUtilities
import javax.swing.text.JTextComponent
import kotlin.jvm.internal.MutablePropertyReference0Impl
import kotlin.reflect.KMutableProperty0

/** The adapter's re-entrance flag, which keeps a change that came from the client from being sent back to it. */
private class ReenterLockReference(private val adapter: LuxComponentAdapter) :
  MutablePropertyReference0Impl(adapter, LuxComponentAdapter::class.java, "reenterLock", "getReenterLock()Z", 0) {
  override fun get(): Any? = field.getBoolean(adapter)

  override fun set(value: Any?) = field.setBoolean(adapter, value as Boolean)

  companion object {
    // Looked up once and made accessible, so each read or write is a direct field access.
    val field = LuxComponentAdapter::class.java.getDeclaredField("reenterLock").apply { isAccessible = true }
  }
}

@Suppress("UNCHECKED_CAST")
private fun reenterLock(adapter: LuxComponentAdapter) = ReenterLockReference(adapter) as KMutableProperty0<Boolean>

/**
 * Each of these six classes delegates every property member to its own reference over the same
 * adapter field, so they all read and write one flag.
 */
class LuxComponentAdapterReceivePositionClosure(adapter: LuxComponentAdapter) : KMutableProperty0<Boolean> by reenterLock(adapter)

class LuxComponentAdapterReceiveSizeClosure(adapter: LuxComponentAdapter) : KMutableProperty0<Boolean> by reenterLock(adapter)

class LuxComponentAdapterSendPositionToClientIfNeededClosure(adapter: LuxComponentAdapter) : KMutableProperty0<Boolean> by reenterLock(adapter)

class LuxComponentAdapterSendSizeToClientIfNeededClosure(adapter: LuxComponentAdapter) : KMutableProperty0<Boolean> by reenterLock(adapter)

class LuxComponentAdapterReceiveVisibilityChangeClosure(adapter: LuxComponentAdapter) : KMutableProperty0<Boolean> by reenterLock(adapter)

class LuxComponentAdapterSetVisibleClosure3(adapter: LuxComponentAdapter) : KMutableProperty0<Boolean> by reenterLock(adapter)

/** Sends the client where text is typed in the window: the caret of its focused text component, or nothing. */
class LuxComponentAdapterTrackInputLocationClosure(private val adapter: LuxComponentAdapter) : Consumer<Component?> {
  override fun accept(component: Component?) {
    // Null unless the component is a text component whose caret position maps to a view rectangle.
    // The rectangle's top-left corner is the caret point.
    val caret = (component as? JTextComponent)?.let { text -> text.modelToView2D(text.caretPosition)?.bounds?.location }
    // Converted from component to window coordinates. For example, a caret at (5, 3) in a field
    // placed at (100, 40) relative to the window gives (105, 43).
    val location = caret?.let { SwingUtilities.convertPoint(component, it, adapter.window) }
    (modelGetter.invoke(adapter) as LxPanel).inputLocation.set(location?.let { LxPoint(it.x, it.y) })
  }

  private companion object {
    /**
     * getModel isn't public, so it is invoked reflectively and its result is cast to LxPanel.
     */
    val modelGetter = LuxComponentAdapter::class.java.getDeclaredMethod("getModel").apply { isAccessible = true }
  }
}

/** Tells [listener] of the component of [window] that gains the focus, or null when the focus leaves the window. */
class LuxComponentAdapterTrackFocusedComponentInWindowKfmListenerClosure(
  private val kfm: KeyboardFocusManager,
  private val window: Window,
  private val listener: Consumer<Component?>,
) : PropertyChangeListener {
  override fun propertyChange(event: PropertyChangeEvent) {
    // Changes to other focus-manager properties are ignored.
    if (event.propertyName != "focusOwner") return
    val owner = kfm.focusOwner
    // A focus owner outside the window counts as focus leaving it.
    listener.accept(if (owner != null && SwingUtilities.isDescendingFrom(owner, window)) owner else null)
  }
}
