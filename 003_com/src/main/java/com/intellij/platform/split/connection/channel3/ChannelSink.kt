package com.intellij.platform.split.connection.channel3

import com.intellij.platform.split.connection.channel.stream.frame.ConnectionResult
import com.intellij.platform.split.connection.channel.stream.frame.Frame
import com.jetbrains.rd.util.lifetime.Lifetime

/** Where frames go and come from: written one by one, received directly or, once started, by subscription. */
interface ChannelSink {
  fun write(frame: Frame)

  /**
   * Only frames that pass filter reach handler, while lifetime lives.
   */
  fun subscribe(lifetime: Lifetime, filter: (Frame) -> Boolean, handler: (Frame) -> Unit)

  /**
   * handler stays registered until lifetime ends.
   */
  fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit)

  fun start()

  suspend fun receive(): ConnectionResult

  fun startReceiving()
}
