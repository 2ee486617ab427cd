/*
 * A 1x1 scratch image provides a Graphics for measuring, and paint uses the same fixed gray italic
 * monospaced font, so the reserved width fits the drawn text.
 */
package com.intellij.aqua.runners.playwright.js.duration

import com.intellij.openapi.editor.EditorCustomElementRenderer
import com.intellij.openapi.editor.Inlay
import java.awt.Color
import java.awt.Font
import java.awt.Graphics
import java.awt.Rectangle
import java.awt.image.BufferedImage

/** Draws a test or step duration, such as "- 1 s 200 ms", after the end of its line. */
class TestStepDurationRenderer(val text: String) : EditorCustomElementRenderer {

  override fun calcWidthInPixels(inlay: Inlay<*>): Int {
    val graphics = BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()
    try {
      // Reserves PADDING on both sides: a 60 px text takes 4 + 60 + 4 = 68 px, and paint starts at
      // x + 4, leaving the right 4 px as a gap.
      return graphics.getFontMetrics(FONT).stringWidth(text) + PADDING * 2
    }
    finally {
      // Releases the scratch graphics even when measuring throws.
      graphics.dispose()
    }
  }

  override fun paint(inlay: Inlay<*>, g: Graphics, targetRegion: Rectangle) {
    g.font = FONT
    g.color = Color.GRAY
    // The baseline sits one ascent below the region's top, so the glyphs start at that top.
    g.drawString(text, targetRegion.x + PADDING, targetRegion.y + g.fontMetrics.ascent)
  }

  private companion object {
    val FONT = Font(Font.MONOSPACED, Font.ITALIC, 12)
    const val PADDING = 4
  }
}
