package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Finishes setting up the tool windows that clients get. */
class BackendToolWindowService {
  /** Makes the window's contents, on the event thread, once its factory has initialized it. */
  suspend fun initTask(toolWindow: BackendToolWindow) {
    withContext(Dispatchers.EDT) {
      // A window that is not available is skipped, and nothing here makes its contents later.
      if (toolWindow.isAvailable) toolWindow.createContentIfNeeded()
    }
  }

  companion object {
    fun getInstance(): BackendToolWindowService = ApplicationManager.getApplication().getService(BackendToolWindowService::class.java)
  }
}
