// Stand-in for the host platform: the obfuscated identity of a guest: its install id and user name.
package com.jetbrains.codeWithMe.W

open class a(private val installId: String, private val userName: String?) {
  fun X(): String = installId

  fun Y(): String? = userName
}
