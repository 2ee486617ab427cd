// Stand-in for the host platform: the services of a client session, one of each class a session, made with the session on first use.
package com.intellij.openapi.components

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import java.util.concurrent.ConcurrentHashMap

private val sessionServices = ConcurrentHashMap<Pair<ClientId, Class<*>>, Any>()

fun <T : Any> ClientAppSession.getService(serviceClass: Class<T>): T = serviceClass.cast(sessionServices.computeIfAbsent(clientId to serviceClass) {
  val constructor = serviceClass.declaredConstructors.first { c -> c.parameterTypes.singleOrNull()?.isInstance(this) == true || c.parameterCount == 0 }
  constructor.isAccessible = true
  if (constructor.parameterCount == 0) constructor.newInstance() else constructor.newInstance(this)
})

inline fun <reified T : Any> ClientAppSession.service(): T = getService(T::class.java)

suspend inline fun <reified T : Any> ClientAppSession.serviceAsync(): T = getService(T::class.java)
