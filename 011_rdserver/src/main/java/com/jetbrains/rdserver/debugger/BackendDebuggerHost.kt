package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.registry.Registry

/**
 * The answer comes from the registry key alone, so it is the same for every session.
 */
object BackendDebuggerHost {
  /** Whether the debugger's tool window reaches [appSession] mirrored through Lux, as the registry key rdserver.debugger.lux says. */
  fun useLuxDebugger(appSession: ClientAppSession): Boolean = Registry.`is`("rdserver.debugger.lux", false)
}
