/*
 * Supplies the "do not ask again" option for a URL confirmation dialog about one domain. Its
 * checkbox text names the domain, and a checked box adds that domain to the trusted-domains
 * settings.
 */
package com.jetbrains.thinclient.unattendedHost

import com.intellij.openapi.ui.DoNotAskOption
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.unattendedHost.settings.TrustedDomainsSettings

class UnattendedHostSessionViewSessionDoShowUrlConfirmationUserConfirmedClosure1x1 internal constructor(
  private val domain: String?,
  private val trustedDomainsSettings: TrustedDomainsSettings) : DoNotAskOption.Adapter() {
  /**
   * Throws if domain is null, so it must be set before the dialog shows.
   */
  override fun getDoNotShowMessage(): String {
    return PlatformFrontendSplitBundle.message(doNotShowMessageKey, domain!!)
  }

  /**
   * exitCode is not consulted, so a checked box trusts the domain whichever button closed the
   * dialog.
   */
  override fun rememberChoice(isSelected: Boolean, exitCode: Int) {
    if (isSelected) {
      trustedDomainsSettings.makeTrusted(domain!!)
    }
  }

  companion object {
    private val doNotShowMessageKey = ""
  }
}
