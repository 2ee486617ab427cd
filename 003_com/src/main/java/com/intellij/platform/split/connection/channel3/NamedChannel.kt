package com.intellij.platform.split.connection.channel3

import kotlinx.coroutines.channels.Channel

/** A channel with a name for the logs. */
class NamedChannel<T>(val name: String, val channel: Channel<T>)
