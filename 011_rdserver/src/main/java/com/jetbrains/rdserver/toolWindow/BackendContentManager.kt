/*
 * Backs a client's tool window on the host with one Swing panel, a selected content and a list of
 * listeners. getComponent returns the same panel on every call, so its empty text persists;
 * dispose empties the listeners and clears the selection.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.Disposable
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.StatusText
import java.awt.BorderLayout
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JPanel

/** The contents of a client's tool window on the host: a panel that shows an empty text until a tab is selected. */
class BackendContentManager(private val toolWindow: BackendToolWindow) : ContentManager, Disposable {
  /**
   * Copy-on-write, so adding a listener while another thread walks the list causes no
   * concurrent-modification failure.
   */
  private val listeners = CopyOnWriteArrayList<ContentManagerListener>()

  /**
   * The panel also implements ComponentWithEmptyText, so code checking for that interface finds
   * its empty text.
   */
  private val panel = object : JPanel(BorderLayout()), ComponentWithEmptyText {
    private val emptyText = StatusText()

    override fun getEmptyText(): StatusText = emptyText
  }

  private var selected: Content? = null

  override fun getComponent(): JComponent = panel

  override fun getSelectedContent(): Content? = selected

  override fun addContentManagerListener(listener: ContentManagerListener) {
    listeners.add(listener)
  }

  override fun dispose() {
    listeners.clear()
    selected = null
  }
}
