/*
 * Exposes a Boolean flow with true values dropped; each collect wraps the caller's collector in a
 * FilteringCollector.
 */
package com.intellij.platform.split.connection.channel3

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteringFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    source.collect(FilteringCollector(collector))
  }
}
