/*
 * Describes a client screen to AWT as a raster device whose only configuration is this one. It
 * uses the default RGB colour model and a uniform scale transform.
 */
package com.jetbrains.rdserver.lux.awt.graphics

import java.awt.GraphicsConfiguration
import java.awt.GraphicsDevice
import java.awt.Rectangle
import java.awt.geom.AffineTransform
import java.awt.image.ColorModel

/** The screen of a client that shows a mirrored window: its [bounds] and [scale]. */
class LuxGraphicsConfiguration(private val bounds: Rectangle, private val scale: Double) : GraphicsConfiguration() {
  private val device = object : GraphicsDevice() {
    override fun getType(): Int = TYPE_RASTER_SCREEN
    override fun getIDstring(): String = "Lux $bounds"
    override fun getConfigurations(): Array<GraphicsConfiguration> = arrayOf(this@LuxGraphicsConfiguration)
    override fun getDefaultConfiguration(): GraphicsConfiguration = this@LuxGraphicsConfiguration
  }

  override fun getDevice(): GraphicsDevice = device
  override fun getColorModel(): ColorModel = ColorModel.getRGBdefault()
  override fun getColorModel(transparency: Int): ColorModel = ColorModel.getRGBdefault()
  /**
   * A scale of 2.0 maps one user-space unit to two device pixels on each axis.
   */
  override fun getDefaultTransform(): AffineTransform = AffineTransform.getScaleInstance(scale, scale)
  override fun getNormalizingTransform(): AffineTransform = AffineTransform()
  /**
   * Returns a copy, so callers can't change the stored bounds.
   */
  override fun getBounds(): Rectangle = Rectangle(bounds)

  /**
   * Equality and hashCode both use bounds and scale, so instances built from the same model values
   * are equal.
   */
  override fun equals(other: Any?): Boolean = other is LuxGraphicsConfiguration && other.bounds == bounds && other.scale == scale
  override fun hashCode(): Int = bounds.hashCode() * 31 + scale.hashCode()
}
