// Stand-in for the remote-development platform: the window-mirroring (Lux) model's points, sizes and cursors from and to AWT.
package com.jetbrains.rd.platform.codeWithMe.lux

import com.jetbrains.rd.ide.model.LxCursor
import com.jetbrains.rd.ide.model.LxPoint
import com.jetbrains.rd.ide.model.LxSize
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Point

fun LxPoint.fromLxInt(): Point = Point(x, y)

fun Point.toLx(): LxPoint = LxPoint(x, y)

fun Dimension.toLx(): LxSize = LxSize(width, height)

fun Cursor.toLx(): LxCursor = LxCursor(type)

/** A text anti-aliasing hint of AWT in the model. */
fun Any?.textAntiAliasingHintToLx(): com.jetbrains.codeWithMe.model.LxTextAntiAliasing = when (this) {
  java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_OFF, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT, null -> com.jetbrains.codeWithMe.model.LxTextAntiAliasing.Off
  java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_GASP -> com.jetbrains.codeWithMe.model.LxTextAntiAliasing.Greyscale
  else -> com.jetbrains.codeWithMe.model.LxTextAntiAliasing.Subpixel
}

fun com.jetbrains.codeWithMe.model.LxTextAntiAliasing.toAwtHint(): Any = when (this) {
  com.jetbrains.codeWithMe.model.LxTextAntiAliasing.Off -> java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_OFF
  com.jetbrains.codeWithMe.model.LxTextAntiAliasing.Greyscale -> java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON
  com.jetbrains.codeWithMe.model.LxTextAntiAliasing.Subpixel -> java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB
}

fun Any?.fractionalMetricsEnabled(): Boolean = this == java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON

fun Boolean.fractionalMetricsAwtHint(): Any =
  if (this) java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON else java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_OFF
