// Stand-in for the native quiche binding: its result codes and the conversions its calls need.
package com.intellij.platform.split.connection.network.quic

import com.ochafik.lang.jnaerator.runtime.NativeSize
import java.io.IOException

object QuicheCommon {
  private const val QUICHE_ERR_DONE = -1L

  fun Long.isQuicheErrDone(): Boolean = this == QUICHE_ERR_DONE

  /** Throws when [result] is an error code of the library. */
  fun assertQuicheError(operation: String, result: Long) {
    if (result < 0) throw IOException("$operation: ${getQuicheErrorName(result.toInt())}")
  }

  fun getQuicheErrorName(code: Int): String = if (code.toLong() == QUICHE_ERR_DONE) "QUICHE_ERR_DONE" else "quiche error $code"

  fun Byte.toBoolean(): Boolean = this != 0.toByte()

  fun Boolean.toByte(): Byte = if (this) 1 else 0

  fun Int.toNativeSize(): NativeSize = NativeSize(toLong())
}
