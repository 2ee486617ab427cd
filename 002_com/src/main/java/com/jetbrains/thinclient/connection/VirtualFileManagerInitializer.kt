/*
 * Frontend protocol initializer that passes the protocol and its lifetime to the
 * ThinClientVirtualFileManager singleton. The file manager's setup therefore shares the protocol's
 * lifetime.
 */
package com.jetbrains.thinclient.connection

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rdclient.protocol.FrontendProtocolInitializer
import com.jetbrains.thinclient.fs.ThinClientVirtualFileManager

class VirtualFileManagerInitializer : FrontendProtocolInitializer {
    override fun initialize(protocol: IProtocol) {
        ThinClientVirtualFileManager.getInstance().initialize(protocol.lifetime, protocol)
    }
}
