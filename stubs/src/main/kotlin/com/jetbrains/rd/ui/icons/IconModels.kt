// Stand-in for the remote-development platform: an icon as a client is sent it, its pixels painted on the host.
package com.jetbrains.rd.ui.icons

import com.jetbrains.rd.ide.model.IconModel
import java.awt.image.BufferedImage
import javax.swing.Icon

fun Icon.toModel(): IconModel {
  val image = BufferedImage(iconWidth.coerceAtLeast(1), iconHeight.coerceAtLeast(1), BufferedImage.TYPE_INT_ARGB)
  val graphics = image.createGraphics()
  try {
    paintIcon(null, graphics, 0, 0)
  }
  finally {
    graphics.dispose()
  }
  return IconModel(image.width, image.height, image.getRGB(0, 0, image.width, image.height, null, 0, image.width))
}

/** The icon that a model's pixels paint. */
fun IconModel.fromModel(): Icon {
  val image = BufferedImage(width.coerceAtLeast(1), height.coerceAtLeast(1), BufferedImage.TYPE_INT_ARGB)
  if (pixels.size >= width * height) image.setRGB(0, 0, width, height, pixels, 0, width)
  return javax.swing.ImageIcon(image)
}
