// Stand-in for the host platform: the obfuscated errors of a split-mode connection: one that ends it (M), and
// one after which it is tried again (W).
package com.intellij.platform.split.connection.s

class W private constructor() {
  class M(message: String?) : Exception(message)

  class W(message: String?) : Exception(message)
}
