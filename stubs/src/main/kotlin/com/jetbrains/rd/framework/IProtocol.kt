// Stand-in for the rd protocol library: a protocol between client and host, alive for its lifetime.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime

interface IProtocol {
  val name: String
  val lifetime: Lifetime
}
