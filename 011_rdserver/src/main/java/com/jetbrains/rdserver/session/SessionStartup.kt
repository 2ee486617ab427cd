/*
 * Passes a project session to a client session listener in two calls: sessionStartup reports it
 * starting under its lifetime, and preloadAndStart reports it started with its solution.
 */
package com.jetbrains.rdserver.session

import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl

internal fun sessionStartup(listener: RemoteClientSessionListener, lifetime: LifetimeDefinition, projectSession: RemoteProjectSessionImpl) {
  listener.sessionStarting(projectSession, lifetime)
}

internal fun preloadAndStart(listener: RemoteClientSessionListener, lifetime: LifetimeDefinition, projectSession: RemoteProjectSessionImpl,
                             solution: Solution) {
  listener.sessionStarted(projectSession, solution, lifetime)
}
