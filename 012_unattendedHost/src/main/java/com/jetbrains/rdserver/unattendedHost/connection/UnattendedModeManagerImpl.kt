package com.jetbrains.rdserver.unattendedHost.connection

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Key
import com.jetbrains.rdserver.ports.PortSetting
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.HexFormat

/** Runs the IDE as an unattended host: it listens for direct client connections and opens projects for them. */
@Service(Service.Level.APP)
class UnattendedModeManagerImpl {
  @Volatile
  var isUnattendedMode: Boolean = false
    /**
     * Changed only through setUnattendedMode.
     */
    private set

  @Volatile
  private var details: DirectConnectionDetails? = null
  /**
   * Written only under the lock of initUnattendedMode.
   */
  private var serverSocket: ServerSocket? = null

  fun setUnattendedMode(value: Boolean) {
    isUnattendedMode = value
  }

  /** Listens on the first port of [port] that is free, on [address] or on every interface. */
  @Synchronized
  fun initUnattendedMode(address: InetAddress?, port: PortSetting): DirectConnectionDetails {
    // Later calls return the first details, even with another address or port.
    details?.let { return it }
    var lastError: IOException? = null
    for (candidate in port.ports) {
      // A new socket for each candidate. A socket that fails to bind is closed before the next one
      // is tried.
      val socket = ServerSocket()
      try {
        // A null address binds every interface. Port 0 picks any free port, which is why localPort
        // is reported, not the candidate.
        socket.bind(InetSocketAddress(address, candidate))
      }
      catch (e: IOException) {
        socket.close()
        lastError = e
        continue
      }
      serverSocket = socket
      // With no address the reported host is the loopback name, although the socket listens on
      // every interface.
      val host = (address ?: InetAddress.getLoopbackAddress()).hostName
      // 16 random bytes give 32 lowercase hex chars.
      val token = HexFormat.of().formatHex(ByteArray(16).also { SecureRandom().nextBytes(it) })
      LOG.info("listening for clients on $host:${socket.localPort}")
      return DirectConnectionDetails(host to socket.localPort, token).also { details = it }
    }
    // An empty port list gives this error with a null cause.
    throw IOException("no free port in ${port.ports}", lastError)
  }

  /** The link that a client joins this host with directly, once it listens. */
  fun remoteDevDirectLink(): String? {
    val current = details ?: return null
    return "tcp://${current.address.first}:${current.address.second}#token=" + URLEncoder.encode(current.token, Charsets.UTF_8)
  }

  fun openProject(projectPath: String): Project = ProjectManager.getInstance().loadAndOpenProject(projectPath)

  companion object {
    private val LOG = logger<UnattendedModeManagerImpl>()

    @JvmField
    val UNATTENDED_HOST_PROJECT_LINK_KEY: Key<String?> = Key.create("unattended.host.project.link")

    /** Whether projects that the host opens are trusted without asking. */
    @JvmStatic
    var shouldTrustAllProjects: Boolean = false

    @JvmStatic
    fun getInstance(): UnattendedModeManagerImpl =
      ApplicationManager.getApplication().getService(UnattendedModeManagerImpl::class.java)

    /** Reads true/false, or a number (0 is false, any other is true); null for anything else. */
    @JvmStatic
    fun toBooleanWithNumerics(value: String?): Boolean? {
      // Trimmed, so " 1 " reads as true. Null input gives null.
      val text = value?.trim() ?: return null
      return when {
        text.equals("true", ignoreCase = true) -> true
        text.equals("false", ignoreCase = true) -> false
        else -> text.toIntOrNull()?.let { it != 0 }
      }
    }
  }
}
