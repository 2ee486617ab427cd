// Stand-in for the remote-development platform: join links built from connection parameters.
package com.intellij.remoteDev.util

import java.net.URLEncoder

/** Where a client finds this host over SSH, and the project it opens there. */
class SshLinkConnectionDetails(val ideHome: String, val projectPath: String, val host: String, val port: Int, val user: String) {
  fun toParams(): Map<String, String> =
    linkedMapOf("idePath" to ideHome, "projectPath" to projectPath, "host" to host, "port" to port.toString(), "user" to user)
}

object RemoteDevProtocolUtil {
  fun createHttpUrl(params: Map<String, String>): String = "http://localhost/remote-dev#" + encode(params)

  fun createGatewayUrl(params: Map<String, String>): String = "remote-dev://connect#" + encode(params)

  private fun encode(params: Map<String, String>): String =
    params.entries.joinToString("&") { (key, value) -> key + "=" + URLEncoder.encode(value, Charsets.UTF_8) }
}
