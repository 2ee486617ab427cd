/*
 * Builds the native socket address that quiche reads from a Java socket address. It makes a zeroed
 * block sized for IPv4 or IPv6, then writes the family at offset 0, the port at bytes 2 and 3, and
 * the address bytes after those.
 */
package com.intellij.platform.split.connection.network.quic

import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import java.net.InetSocketAddress

/** A socket address laid out in native memory as the C `sockaddr_in` or `sockaddr_in6` that quiche reads. */
class SockAddrI(address: InetSocketAddress) {
  private val memory: Memory

  init {
    val ip = address.address.address
    val v6 = ip.size == 16
    memory = Memory(if (v6) SOCKADDR_IN6_SIZE else SOCKADDR_IN_SIZE)
    // Clearing leaves every field not written below at zero, such as the IPv6 flow info and scope
    // id.
    memory.clear()
    memory.setShort(0, if (v6) AF_INET6 else AF_INET)
    // The port goes high byte first, so port 8080 is written as 0x1F and then 0x90.
    memory.setByte(2, (address.port shr 8).toByte())
    memory.setByte(3, address.port.toByte())
    memory.write(if (v6) 8 else 4, ip, 0, ip.size)
  }

  fun getQuicheSockAddr(): Pointer = memory

  fun size(): Int = memory.size().toInt()

  fun getNativeSize(): NativeSize = NativeSize(memory.size())

  private companion object {
    const val AF_INET: Short = 2
    const val AF_INET6: Short = 10
    const val SOCKADDR_IN_SIZE = 16L
    const val SOCKADDR_IN6_SIZE = 28L
  }
}

fun InetSocketAddress.getQuicheSockAddr(): SockAddrI = SockAddrI(this)
