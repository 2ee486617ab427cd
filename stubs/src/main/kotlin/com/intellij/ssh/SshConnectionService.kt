// Stand-in for the host platform: the SSH service; its agent connector reaches the local agent at SSH_AUTH_SOCK.
package com.intellij.ssh

import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Buffer
import com.jcraft.jsch.agentproxy.Connector
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.util.function.Supplier

class SshConnectionService {
  /** The local agent's connector and its socket, or null where no agent runs. */
  val agentProxyConnectorFactory: Supplier<Pair<Connector, String>?> = Supplier {
    val socket = System.getenv("SSH_AUTH_SOCK")?.takeIf { it.isNotBlank() && Files.exists(Path.of(it)) }
    socket?.let { Pair(SocketConnector(Path.of(it)), it) }
  }

  private class SocketConnector(private val socket: Path) : Connector {
    override fun getName(): String = "ssh-agent"

    override fun isAvailable(): Boolean = Files.exists(socket)

    override fun query(buffer: Buffer) {
      try {
        SocketChannel.open(UnixDomainSocketAddress.of(socket)).use { channel ->
          channel.write(ByteBuffer.wrap(buffer.buffer, 0, buffer.length))
          val length = ByteBuffer.allocate(4)
          while (length.hasRemaining()) if (channel.read(length) < 0) throw AgentProxyException("the agent closed the connection")
          buffer.rewind()
          buffer.checkFreeSize(length.flip().int)
          val body = ByteBuffer.wrap(buffer.buffer, 0, length.getInt(0))
          while (body.hasRemaining()) if (channel.read(body) < 0) throw AgentProxyException("the agent closed the connection")
        }
      }
      catch (e: java.io.IOException) {
        throw AgentProxyException(e.toString())
      }
    }
  }

  companion object {
    private val instance = SshConnectionService()

    @JvmStatic
    fun getInstance(): SshConnectionService = instance
  }
}
