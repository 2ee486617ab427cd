// Stand-in for the host platform: how the host's own user is named in a session: the system user.
package com.jetbrains.rdserver

object BackendUserSettings {
  val hostUserName: String get() = System.getProperty("user.name") ?: "Host"
}
