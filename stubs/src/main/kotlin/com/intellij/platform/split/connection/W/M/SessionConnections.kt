// Stand-in for the host platform: obfuscated classes of a session connection and of the peer it came from.
package com.intellij.platform.split.connection.W.M

import com.intellij.platform.split.connection.W.Y
import com.intellij.platform.split.connection.W.W.M.G

open class g(transport: G) : Y(transport)

open class p(private val identity: Any?) {
  fun s(): Any? = identity
}
