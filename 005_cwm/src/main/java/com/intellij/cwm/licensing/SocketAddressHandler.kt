package com.intellij.cwm.licensing

import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress

internal class SocketAddressHandler : suspend (Lifetime, InetSocketAddress) -> Unit {
    // Takes the lifetime and address but does nothing with them.
    override suspend fun invoke(lifetime: Lifetime, address: InetSocketAddress) {
    }
}
