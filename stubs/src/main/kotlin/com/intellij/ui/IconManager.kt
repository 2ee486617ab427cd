// Stand-in for the host platform: the icon loader, switched on before icons are needed.
package com.intellij.ui

object IconManager {
  @Volatile
  var isActivated: Boolean = false
    private set

  /**
   * [impl] is ignored; the host platform installs it.
   */
  @JvmStatic
  fun activate(impl: Any?) {
    isActivated = true
  }

  @JvmStatic
  fun getInstance(): IconManager = this

  /** The host's images are not here: a blank 16x16 icon stands for the one at [path]. */
  fun loadRasterizedIcon(path: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): javax.swing.Icon =
    javax.swing.ImageIcon(java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB))

  /** An empty row of [iconCount] icons. */
  fun createRowIcon(iconCount: Int): com.intellij.ui.icons.RowIcon = com.intellij.ui.icons.RowIcon(iconCount)

  /** The platform icon [id]; the host's images are not here, so a blank one. */
  fun getPlatformIcon(id: PlatformIcons): javax.swing.Icon = javax.swing.ImageIcon()
}
