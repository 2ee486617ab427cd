// Stand-in for the host platform: helpers of the remote UI model.
package com.jetbrains.rd.ui.bedsl.util

import com.intellij.openapi.ui.popup.Balloon
import com.jetbrains.rd.ide.model.BePopupPosition

object BeUtil {
  /** A size in the scaled pixels of the host's screen as the client's unscaled one; the host here does not scale. */
  fun descale(value: Int): Int = value

  /** The side of its target where a client shows a balloon. */
  fun toBePosition(position: Balloon.Position?): BePopupPosition? = when (position) {
    Balloon.Position.above -> BePopupPosition.ABOVE
    Balloon.Position.below -> BePopupPosition.BELOW
    Balloon.Position.atLeft -> BePopupPosition.AT_LEFT
    Balloon.Position.atRight -> BePopupPosition.AT_RIGHT
    null -> null
  }
}
