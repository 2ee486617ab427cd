package com.jetbrains.rdserver.ui.converters.utils

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.TrackOptions
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.beans.PropertyChangeListener
import javax.swing.JComponent

/** Keeps a converted control's properties in step with its component while the lifetime lasts. */
object ComponentPropertiesTrackerUtil {
  /** Sets the control's visibility and enabled state from the component, and follows their changes when the options track them. */
  fun trackComponentDefaultProperties(component: JComponent, trackOptions: TrackOptions, model: BeControl, lifetime: Lifetime) {
    // The current values are sent even when changes are not tracked.
    model.visible.set(component.isVisible)
    model.enabled.set(component.isEnabled)
    if (!trackOptions.componentChangeTrack) return
    val enabledListener = PropertyChangeListener { model.enabled.set(component.isEnabled) }
    val visibilityListener = object : ComponentAdapter() {
      override fun componentShown(e: ComponentEvent) = model.visible.set(true)
      override fun componentHidden(e: ComponentEvent) = model.visible.set(false)
    }
    // Listeners are added only while lifetime is alive and removed when it ends; on a dead
    // lifetime nothing is added.
    lifetime.bracketIfAlive(
      { component.addPropertyChangeListener("enabled", enabledListener); component.addComponentListener(visibilityListener) },
      { component.removePropertyChangeListener("enabled", enabledListener); component.removeComponentListener(visibilityListener) }
    )
  }

  /** Gives [handler] the component's client property [name] now and, when the options track changes, on each change. */
  fun <T> trackComponentNamedProperty(component: JComponent, name: String, trackOptions: TrackOptions, lifetime: Lifetime, handler: (T) -> Unit) {
    // Called at once, with null when the property is unset; the cast is unchecked, so a wrong T
    // fails only where handler uses the value.
    @Suppress("UNCHECKED_CAST")
    handler(component.getClientProperty(name) as T)
    if (!trackOptions.componentChangeTrack) return
    @Suppress("UNCHECKED_CAST")
    val listener = PropertyChangeListener { handler(it.newValue as T) }
    lifetime.bracketIfAlive({ component.addPropertyChangeListener(name, listener) }, { component.removePropertyChangeListener(name, listener) })
  }
}
