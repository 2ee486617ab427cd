/*
 * Registers a display change callback with the JDK's internal graphics environment and removes it
 * again when the lifetime ends.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.thinclient.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import sun.awt.DisplayChangedListener
import sun.java2d.SunGraphicsEnvironment
import java.awt.GraphicsEnvironment

/** Calls [listener] whenever the screens change, while this lifetime lasts. */
fun Lifetime.addDisplayChangeListener(listener: () -> Unit) {
  // On any other graphics environment nothing is registered, and the listener is never called.
  val environment = GraphicsEnvironment.getLocalGraphicsEnvironment() as? SunGraphicsEnvironment ?: return
  val displayListener = object : DisplayChangedListener {
    override fun displayChanged() = listener()

    override fun paletteChanged() {}
  }
  environment.addDisplayChangedListener(displayListener)
  onTermination { environment.removeDisplayChangedListener(displayListener) }
}
