// Stand-in for the rd protocol model of collaborative sessions: keeping the language plug-ins of host and client alike.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Signal

class LanguagePluginsSyncModel {
  /** The host asks whether a plug-in is installed on the client. */
  val isPluginInstalledOnClient: RdCall<String, Boolean> = RdCall()

  /** The client asks whether a plug-in is installed on the host. */
  val isPluginInstalledOnBackend: RdCall<String, Boolean> = RdCall()

  /** The client asks the host to install a plug-in. */
  val installOnBackend: RdCall<String, Unit> = RdCall()

  val installOnBackendFinished: Signal<String> = Signal()
  val uninstallOnBackendFinished: Signal<String> = Signal()
}
