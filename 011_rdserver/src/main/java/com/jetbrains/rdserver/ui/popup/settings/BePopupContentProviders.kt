package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.util.Consumer
import com.intellij.util.Function
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import java.awt.Font
import javax.swing.JComponent

/** Gives the content of a popup that a client shows: the model of [initialContent]. */
abstract class BePopupContentProvider(val initialContent: JComponent) {
  /** Runs once the popup is closed. */
  var finalRunnable: Runnable? = null

  /**
   * Hook for a subclass to change the settings; the base leaves them as they are.
   */
  open fun modifySettings(settings: BePopupSettings) {
  }

  /**
   * Builds the model the client shows; it lives as long as lifetime does.
   */
  abstract fun createContent(lifetime: Lifetime, settings: BePopupSettings): BeControl
}

/** A popup whose content the client shows as the host draws it. */
class BeLuxPopupContentProvider(content: JComponent) : BePopupContentProvider(content) {
  override fun createContent(lifetime: Lifetime, settings: BePopupSettings): BeControl =
    createDirectTransferComponent(lifetime, settings.session, initialContent)
}

/** A popup that lets the user choose from a list, table or tree: the client shows its model, and the chooser's callbacks hear the choice. */
class BeListPopupContentProvider<T>(chooser: JComponent) : BePopupContentProvider(chooser) {
  var itemChosenCallBack: Consumer<in T>? = null
  var itemsChosenCallBack: Consumer<in MutableSet<out T>>? = null
  var itemChosenRunnable: Runnable? = null
  var itemSelectedCallback: Consumer<in T>? = null
  var namerForFiltering: Function<in T, String>? = null
  var isFilterAlwaysVisible: Boolean = false
  var isAutoSelectIfEmpty: Boolean = true
  var shouldScrollToPreselectedValue: Boolean = true
  var isCloseOnEnter: Boolean = true
  var autoselectOnMove: Boolean = true

  fun setFont(font: Font?) {
    // The font is set on the chooser itself, so the provider keeps no copy of it.
    initialContent.font = font
  }

  override fun modifySettings(settings: BePopupSettings) {
    // A list popup is always made focusable, whatever the settings held before.
    settings.focusable = true
  }

  /**
   * Converted as popup content, under the session that the settings belong to.
   */
  override fun createContent(lifetime: Lifetime, settings: BePopupSettings): BeControl =
    toBeModel(initialContent, TrackOptions(settings.session, conversionContext = BeConversionContext.POPUP), lifetime)
}
