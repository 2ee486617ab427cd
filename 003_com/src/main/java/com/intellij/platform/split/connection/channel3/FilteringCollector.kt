package com.intellij.platform.split.connection.channel3

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
  // Passes on only the values that are false.
  override suspend fun emit(value: T) { if (!(value as Boolean)) downstream.emit(value) }
}
