package com.intellij.platform.split.connection.network.quic

import java.io.IOException

/** The QUIC connection closed before it was established. */
class QuicTimeoutException(message: String) : IOException(message)
