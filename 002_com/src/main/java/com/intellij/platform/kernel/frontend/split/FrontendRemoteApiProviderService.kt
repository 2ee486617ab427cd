package com.intellij.platform.kernel.frontend.split

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rdclient.client.getFrontendSessionOrNull

class FrontendRemoteApiProviderService {
  /**
   * Returns false rather than null when there is no frontend session, because the comparison with
   * true turns null into false.
   */
  companion object {
    /** Whether this frontend joined another's IDE as a guest, rather than its own backend. */
    fun isCodeWithMeSplitMode(): Boolean = ApplicationManager.getApplication().getFrontendSessionOrNull()?.isGuest == true
  }
}
