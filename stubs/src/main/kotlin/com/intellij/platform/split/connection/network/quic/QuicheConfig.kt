// Stand-in for the native quiche binding: a connection configuration made by the library.
package com.intellij.platform.split.connection.network.quic

import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Pointer
import java.io.ByteArrayOutputStream
import java.time.Duration

class QuicheConfig {
  val pointer: Pointer = Quiche.library.quiche_config_new(Quiche.PROTOCOL_VERSION)

  fun setCommonSensibleOptions(idleTimeout: Duration) {
    Quiche.library.quiche_config_set_max_idle_timeout(pointer, idleTimeout.toMillis())
  }

  /** Sets the ALPN protocols, each written after its length as the library wants them. */
  fun setSupportedProtocols(vararg protocols: String) {
    val wire = ByteArrayOutputStream()
    for (protocol in protocols) {
      val bytes = protocol.toByteArray()
      wire.write(bytes.size)
      wire.write(bytes)
    }
    val bytes = wire.toByteArray()
    Quiche.library.quiche_config_set_application_protos(pointer, bytes, NativeSize(bytes.size.toLong()))
  }
}
