package com.intellij.platform.split.connection.channel3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

// Waits for each queued request's time, then hands its value to the request's callback.
internal suspend fun CoroutineScope.ChannelConsumer(pump: ConnectionPump2) {
  pump.source().consumeEach { req ->
    pump.delay(req.entry().time())
    req.callback().invoke(req.entry().value())
  }
}
