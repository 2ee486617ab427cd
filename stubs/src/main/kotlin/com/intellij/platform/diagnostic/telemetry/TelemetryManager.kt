// Stand-in for the host platform: tracers by scope, from OpenTelemetry's global instance.
package com.intellij.platform.diagnostic.telemetry

import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.api.trace.Tracer

class Scope(val name: String, val parent: Scope? = null) {
  /**
   * The verbose flag is dropped in this stub, while the platform's scope keeps it.
   */
  constructor(name: String, parent: Scope?, verbose: Boolean) : this(name, parent)
}

typealias IJTracer = Tracer

interface TelemetryManager {
  fun getTracer(scope: Scope): Tracer

  companion object : TelemetryManager {
    @JvmStatic
    fun getInstance(): TelemetryManager = this

    override fun getTracer(scope: Scope): Tracer = GlobalOpenTelemetry.getTracer(scope.name)
  }
}
