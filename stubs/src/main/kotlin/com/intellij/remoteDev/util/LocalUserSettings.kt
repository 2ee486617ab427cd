// Stand-in for the host platform: the name that the local user shows to the others in a session.
package com.intellij.remoteDev.util

object LocalUserSettings {
  @Volatile
  private var userName: String? = null

  fun setUserName(name: String) {
    userName = name
  }
}
