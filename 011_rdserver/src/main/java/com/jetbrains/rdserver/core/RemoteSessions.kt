package com.jetbrains.rdserver.core

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.util.concurrent.ConcurrentHashMap

/** The session of a remote client in the application. */
class RemoteAppSessionImpl(private val id: ClientId) : ClientAppSession {
  override fun getClientId(): ClientId = id

  /**
   * Always false: sessions of this class belong to remote clients.
   */
  override fun isLocal(): Boolean = false
}

/** The session of a remote client in one project; its services are made on first use, the preloaded ones ahead of time. */
class RemoteProjectSessionImpl(
  private val app: RemoteAppSessionImpl,
  private val project: Project,
  private val preloadedServices: List<Class<*>> = emptyList(),
) : ClientProjectSession {
  /**
   * One instance per class. computeIfAbsent makes each instance at most once, even when threads
   * race.
   */
  private val services = ConcurrentHashMap<Class<*>, Any>()

  override fun getProject(): Project = project

  override fun getAppSession(): RemoteAppSessionImpl = app

  /** The session's instance of [serviceClass], made with the session when it takes one, else without arguments. */
  fun <T : Any> getService(serviceClass: Class<T>): T = serviceClass.cast(services.computeIfAbsent(serviceClass) {
    // Takes a constructor whose single parameter type this session is an instance of, for example
    // a constructor taking ClientProjectSession.
    val withSession = serviceClass.declaredConstructors.firstOrNull { c -> c.parameterTypes.singleOrNull()?.isInstance(this) == true }
    // Otherwise uses the no-argument constructor. A class with neither throws
    // NoSuchMethodException.
    val constructor = withSession ?: serviceClass.getDeclaredConstructor()
    // Lets private constructors be used.
    constructor.isAccessible = true
    if (withSession != null) constructor.newInstance(this) else constructor.newInstance()
  })

  suspend fun preloadServices(scope: CoroutineScope) {
    // Makes all preloaded services concurrently in scope. awaitAll throws on the first failure.
    preloadedServices.map { scope.async { getService(it) } }.awaitAll()
  }
}

/** Hears a remote client's project session start: as it starts up, and once its solution is ready. */
interface RemoteClientSessionListener {
  fun sessionStarting(session: RemoteProjectSessionImpl, lifetime: Lifetime) {}

  fun sessionStarted(session: RemoteProjectSessionImpl, solution: Solution, lifetime: Lifetime) {}
}
