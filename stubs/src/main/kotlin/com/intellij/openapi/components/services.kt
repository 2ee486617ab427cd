// Stand-in for the host platform: service lookup by type.
package com.intellij.openapi.components

inline fun <reified T : Any> ComponentManager.service(): T =
  getService(T::class.java) ?: throw IllegalStateException("no service ${T::class.java.name}")

inline fun <reified T : Any> service(): T = com.intellij.openapi.application.ApplicationManager.getApplication().service()

/** The service of type [T], once it is there; a service that isn't there is an error. */
suspend inline fun <reified T : Any> ComponentManager.serviceAsync(): T = service()
