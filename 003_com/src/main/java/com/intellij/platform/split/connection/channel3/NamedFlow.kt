package com.intellij.platform.split.connection.channel3

import kotlinx.coroutines.flow.MutableSharedFlow

/** A shared flow with a name for the logs. */
class NamedFlow<T>(val name: String, val flow: MutableSharedFlow<T>)
