// Stand-in for the host platform: the splash window shown while the application starts.
package com.intellij.platform.ide.bootstrap

import java.awt.Window

@Volatile
private var splash: Window? = null

fun hideSplash() {
  // Nothing here ever sets splash, so this never closes a window.
  splash?.dispose()
  splash = null
}
