package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.ui.messages.MessagesService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import com.intellij.openapi.application.ModernApplicationStarter

/** Shows the message given on the command line in a dialog, then exits once nothing is open or running. */
class ShowDialogStarter : ModernApplicationStarter() {
  /**
   * The dialog needs a UI, so the starter can't run headless.
   */
  override val isHeadless: Boolean
    get() = false

  override suspend fun start(args: List<String>) {
    // The first argument is the command name. The rest, joined by spaces, is the message, which is
    // empty when no other argument is given.
    val message = args.drop(1).joinToString(" ")
    withContext(Dispatchers.EDT) {
      MessagesService.getInstance().showMessageDialog(project = null, message = message, title = null, options = arrayOf("OK"),
                                                      icon = null, doNotAskOption = null)
    }
    // coroutineScope waits for everything the closure launches, so start returns only after that
    // ends.
    coroutineScope {
      ShowDialogStarterStartClosure2().invoke(this)
    }
  }
}
