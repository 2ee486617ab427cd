/*
 * Builds a Swing list of every non-blank text string the renderer draws during one forced host
 * repaint. The initializer registers a renderer listener on the holder's panel under a fresh
 * lifetime, asks the host to repaint, and terminates that lifetime in the repaint callback. Each
 * text draw seen in that window is trimmed and appended, and list views are notified of the new
 * row.
 */
package com.jetbrains.thinclient.lux.actions

import com.jetbrains.rd.ide.model.LxDrawOperation
import com.jetbrains.rd.ide.model.LxDrawTextCommand
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.lux.holders.LuxFrontendComponentHolder
import com.jetbrains.thinclient.lux.rendering.LuxRendererListener
import javax.swing.AbstractListModel

class LuxInspectorDialogCreateTextListClosure1x1x1x1 internal constructor(holder: LuxFrontendComponentHolder) : AbstractListModel<String>() {
  private val allText = mutableListOf<String>()

  init {
    val listener = object : LuxRendererListener {
      override fun afterDrawOperationAppliedOnBuffer(operation: LxDrawOperation) {
        // Non-text draw operations are ignored, so only text commands produce rows.
        val command = operation.command as? LxDrawTextCommand ?: return

        val trimmed = command.text.trim()
        // Whitespace-only text such as "   " is dropped rather than stored as an empty row.
        if (trimmed.isEmpty()) return

        allText.add(trimmed)

        // Reports a one-row interval at the new last index; after the third string this is
        // interval 2..2.
        fireIntervalAdded(this, allText.size - 1, allText.size - 1)
      }
    }

    // The listener lives only until the forced host repaint has completed
    val definition = LifetimeDefinition()
    holder.panel.addRendererListener(definition, listener)
    holder.panel.forceHostToRepaint {
      definition.terminate()
    }
  }

  override fun getSize(): Int = allText.size

  override fun getElementAt(index: Int): String = allText[index]
}
