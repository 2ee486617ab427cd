package com.jetbrains.rdserver.ui.popup.settings

import com.jetbrains.rd.ide.model.BeBalloonSettings
import javax.swing.JComponent

/** What a balloon that a client shows for the host is like: its [content] and [title]. */
class RdBalloonSettings(val content: JComponent, var title: String? = null) {
  /**
   * Only the title goes into the model; the content is not part of it.
   */
  fun toBeModel(): BeBalloonSettings = BeBalloonSettings(title)
}
