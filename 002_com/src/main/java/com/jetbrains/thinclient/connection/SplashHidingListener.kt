package com.jetbrains.thinclient.connection

import com.intellij.openapi.progress.util.ProgressWindow
import com.intellij.platform.ide.bootstrap.hideSplash

/**
 * Hides the splash screen once a progress window is created.
 */
class SplashHidingListener : ProgressWindow.Listener {
    override fun progressWindowCreated(pw: ProgressWindow) {
        hideSplash()
    }
}
