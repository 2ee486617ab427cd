package com.intellij.cwm.licensing

import com.intellij.cwm.guest.handler.GuestSessionHandler

/** What a guest's join link carries: the session it joins and who is told of the guest's comings and goings. */
class GuestJoinLinkData(private val sessionInfo: SessionInfo) {
  /**
   * The handler may be null; callers must cope with a link that has no session handler.
   */
  class SessionInfo(private val sessionHandler: GuestSessionHandler?) {
    fun sessionHandler(): GuestSessionHandler? = sessionHandler
  }

  fun sessionInfo(): SessionInfo = sessionInfo
}
