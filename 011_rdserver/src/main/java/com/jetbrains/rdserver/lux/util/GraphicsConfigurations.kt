package com.jetbrains.rdserver.lux.util

import com.jetbrains.rd.ide.model.LxGraphicsConfiguration
import com.jetbrains.rdserver.lux.awt.graphics.LuxGraphicsConfiguration
import java.awt.GraphicsConfiguration
import java.awt.Rectangle

/** The configuration of the client's screen that the model describes. */
fun LxGraphicsConfiguration?.fromModel(): GraphicsConfiguration? = this?.let { LuxGraphicsConfiguration(Rectangle(x, y, width, height), scale) }
