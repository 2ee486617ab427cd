// Stand-in for the host platform: an extension that the frontend runs when its protocol to the backend comes up.
package com.jetbrains.rdclient.protocol

import com.jetbrains.rd.framework.IProtocol

interface FrontendProtocolInitializer {
  fun initialize(protocol: IProtocol)
}
