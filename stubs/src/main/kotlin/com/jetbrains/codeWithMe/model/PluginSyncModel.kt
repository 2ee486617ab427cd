// Stand-in for the host platform: the rd model through which client and backend keep their language
// plug-ins alike.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.impl.RdCall

class PluginSyncModel {
  /** Asks the backend to install the plug-in of an id; answers whether it did. */
  val installOnBackend: RdCall<String, Boolean> = RdCall()

  val uninstallOnBackend: RdCall<String, Boolean> = RdCall()

  /** The backend asks whether the client has the plug-in of an id. */
  val isPluginInstalledOnClient: RdCall<String, Boolean> = RdCall()
}
