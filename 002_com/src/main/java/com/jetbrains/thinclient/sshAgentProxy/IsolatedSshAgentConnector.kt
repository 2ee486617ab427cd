/*
 * Runs a private ssh-agent on a Unix socket in a new temporary directory and relays agent requests
 * to it. agentSocket starts the agent when it is first needed and again whenever it has died.
 * sshAdd and query both go through agentSocket, so keys are added or cleared and requests are
 * answered only by this agent.
 */
package com.jetbrains.thinclient.sshAgentProxy

import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Buffer
import com.jcraft.jsch.agentproxy.Connector
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.nio.file.Path

/** An ssh-agent of the client's own, on a socket of its own, that holds only the keys added to it. */
class IsolatedSshAgentConnector private constructor(
  private val askPass: AskPassSupport,
  private val binariesDirectory: () -> File,
) : Connector {
  /** The environment that ssh-add gets to ask for a key's passphrase. */
  class AskPassSupport(val environment: Map<String, String>)

  private val socket: Path by lazy { Files.createTempDirectory("ssh-agent").resolve("agent.sock") }
  private var agent: Process? = null

  @Synchronized
  private fun agentSocket(): Path {
    if (agent?.isAlive == true) return socket
    // A socket file left by a dead agent would make the wait below succeed at once.
    Files.deleteIfExists(socket)
    // -D keeps the agent in the foreground, so this Process follows its life; -a sets the socket
    // path.
    val process = ProcessBuilder(tool("ssh-agent"), "-D", "-a", socket.toString()).redirectErrorStream(true).start()
    Runtime.getRuntime().addShutdownHook(Thread(process::destroy))
    agent = process
    // Polls up to 100 times, 50 ms apart, so the socket has about five seconds to appear.
    repeat(100) {
      if (Files.exists(socket)) return socket
      if (!process.isAlive) throw IOException("ssh-agent exited with ${process.exitValue()}: " + process.inputStream.bufferedReader().readText())
      Thread.sleep(50)
    }
    throw IOException("ssh-agent did not open $socket")
  }

  /**
   * Uses the binary in the given directory when it is executable there; otherwise the bare name is
   * looked up on the PATH.
   */
  private fun tool(name: String): String =
    File(binariesDirectory(), name).takeIf { it.canExecute() }?.path ?: name

  private fun sshAdd(vararg args: String) {
    val builder = ProcessBuilder(tool("ssh-add"), *args).redirectErrorStream(true)
    builder.environment().putAll(askPass.environment)
    // Set after the askpass entries, so this socket wins over any SSH_AUTH_SOCK they carry.
    builder.environment()["SSH_AUTH_SOCK"] = agentSocket().toString()
    val process = builder.start()
    // All output is read before waiting, so the process cannot stall on a full pipe; on a nonzero
    // exit the output becomes the error text.
    val output = process.inputStream.bufferedReader().readText()
    if (process.waitFor() != 0) throw IOException(output.trim())
  }

  fun clearKeys() = sshAdd("-D")

  fun addSshKey(key: File) = sshAdd(key.path)

  override fun getName(): String = "isolated ssh-agent"

  override fun isAvailable(): Boolean = true

  override fun query(buffer: Buffer) {
    try {
      SocketChannel.open(UnixDomainSocketAddress.of(agentSocket())).use { channel ->
        val input = DataInputStream(Channels.newInputStream(channel))
        channel.write(ByteBuffer.wrap(buffer.buffer, 0, buffer.length))
        // A reply is a four-byte big-endian length followed by that many bytes, which overwrite
        // the request from the start of the buffer.
        val length = input.readInt()
        buffer.rewind()
        buffer.checkFreeSize(length)
        input.readFully(buffer.buffer, 0, length)
      }
    }
    catch (e: IOException) {
      throw AgentProxyException(e.toString())
    }
  }

  companion object {
    fun createConnector(askPass: AskPassSupport, binariesDirectory: () -> File): IsolatedSshAgentConnector =
      IsolatedSshAgentConnector(askPass, binariesDirectory)

    /** ssh-add may not ask on a terminal the client has not got: a key with a passphrase is refused. */
    fun createIdeaAskPassSupport(): AskPassSupport = AskPassSupport(mapOf("SSH_ASKPASS_REQUIRE" to "never"))
  }
}
