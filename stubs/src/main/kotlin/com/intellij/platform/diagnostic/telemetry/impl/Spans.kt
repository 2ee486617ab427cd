// Stand-in for the host platform: runs a suspending block inside a span of the platform's tracer.
package com.intellij.platform.diagnostic.telemetry.impl

import com.intellij.platform.diagnostic.telemetry.Scope
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <T> span(name: String, action: suspend CoroutineScope.(Span) -> T): T {
  // Unlike the platform, the span is not made current for the block.
  val span = TelemetryManager.getTracer(Scope("platform")).spanBuilder(name).startSpan()
  try {
    return coroutineScope { action(span) }
  }
  finally {
    span.end()
  }
}
