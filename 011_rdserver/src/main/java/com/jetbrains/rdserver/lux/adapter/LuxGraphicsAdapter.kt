/*
 * Keeps drawing state for one mirrored window and one connection. It holds a back buffer sized to
 * the panel model, the colour, background and font replayed onto each new Graphics, and a list of
 * draw operations added at each flush. clear empties that list, and dispose also drops the buffer.
 */
package com.jetbrains.rdserver.lux.adapter

import com.jetbrains.rd.ide.model.LxDrawCommand
import com.jetbrains.rd.ide.model.LxDrawOperation
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rdserver.lux.services.LuxHostConnection
import java.awt.Color
import java.awt.Font
import java.awt.FontMetrics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.Image
import java.awt.image.BufferedImage

/** Draws a mirrored window for [connection]'s client: into a back buffer of the window's size, each flush collected as a draw operation. */
class LuxGraphicsAdapter(val connection: LuxHostConnection, private val model: LxPanel) {
  private var backBuffer: BufferedImage? = null
  private var color: Color? = null
  private var background: Color? = null
  private var font: Font? = null
  private var graphicsConfiguration: GraphicsConfiguration? = null
  private val drawOperations = ArrayList<LxDrawOperation>()

  fun getBackBuffer(): Image? {
    val size = model.size.value
    // An empty or negative size gives no buffer, so createGraphics and getFontMetrics then return
    // null as well.
    if (size.width <= 0 || size.height <= 0) return null
    val buffer = backBuffer
    // The buffer is reused while the size stays the same. Any resize, such as 800x600 to 800x601,
    // allocates a new ARGB image, and the old contents are lost.
    if (buffer != null && buffer.width == size.width && buffer.height == size.height) return buffer
    return BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB).also { backBuffer = it }
  }

  fun createGraphics(): Graphics2D? = (getBackBuffer() as? BufferedImage)?.createGraphics()?.also { g ->
    color?.let { g.color = it }
    background?.let { g.background = it }
    font?.let { g.font = it }
  }

  fun getFontMetrics(font: Font): FontMetrics? = createGraphics()?.getFontMetrics(font)

  fun setColor(color: Color) {
    this.color = color
  }

  fun setBackground(color: Color) {
    background = color
  }

  fun setFont(font: Font) {
    this.font = font
  }

  fun setGraphicsConfiguration(configuration: GraphicsConfiguration) {
    graphicsConfiguration = configuration
  }

  /** Collects what was drawn since the last flush as one operation for the client. */
  fun flush() {
    // Nothing is collected before a buffer exists.
    if (backBuffer != null) drawOperations.add(LxDrawOperation(LxDrawCommand()))
  }

  fun drawOperationsCollected(): Int = drawOperations.size

  fun clear() = drawOperations.clear()

  fun dispose() {
    backBuffer = null
    drawOperations.clear()
  }
}
