// Stand-in for the host platform: the icon loader, switched on before icons are needed.
package com.intellij.ui

object IconManager {
  @Volatile
  var isActivated: Boolean = false
    private set

  @JvmStatic
  fun activate(impl: Any?) {
    isActivated = true
  }
}
