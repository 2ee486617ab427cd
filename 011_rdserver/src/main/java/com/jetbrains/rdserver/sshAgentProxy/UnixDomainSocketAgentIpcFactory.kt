/*
 * Makes SSH agent endpoints as Unix domain sockets. Each key is a socket file path in the JVM
 * temporary directory, named with eight characters of a random UUID. open binds a server channel
 * at that path, and accept blocks for one peer and wraps its channel in streams whose close closes
 * the channel. close stops the server, and cleanup deletes the socket file, which closing the
 * channel leaves in place.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.RdProcessInfo
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ClosedChannelException
import java.nio.channels.ServerSocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID

/** Agents on Unix domain sockets, in the temporary directory. */
internal class UnixDomainSocketAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = Files.exists(Path.of(key))

  override fun generateKey(): String =
    Path.of(System.getProperty("java.io.tmpdir"), "ssh-agent-${UUID.randomUUID().toString().take(8)}.sock").toString()

  override fun create(key: String): SshAgentIpc = UnixDomainSocketAgentIpc(key)
}

private class UnixDomainSocketAgentIpc(override val key: String) : SshAgentIpc {
  private var server: ServerSocketChannel? = null

  override val isOpen: Boolean
    get() = server?.isOpen == true

  // the socket tells the peer's user, not its process
  override val requesterProcessInfo: RdProcessInfo?
    get() = null

  override fun open() {
    server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(key))
  }

  override fun accept(): SshAgentIpc.Streams {
    // Before open, accept throws ClosedChannelException, just as for a closed server.
    val channel = (server ?: throw ClosedChannelException()).accept()
    return SshAgentIpc.Streams(Channels.newInputStream(channel), Channels.newOutputStream(channel), channel)
  }

  override fun close() {
    server?.close()
  }

  override fun cleanup() {
    Files.deleteIfExists(Path.of(key))
  }
}
