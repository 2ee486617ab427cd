// Stand-in for the host platform: the Swing components that a client's controls stand for, by id, per session.
package com.jetbrains.rd.ui.bindable

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class ConverterStorage private constructor() {
  private val components = ConcurrentHashMap<Int, Component>()
  private val models = ConcurrentHashMap<Int, Any>()

  /** Keeps [component] under a new id, with the [model] that a client shows for it, while [lifetime] lasts. */
  fun storeComponent(component: Component, model: Any, lifetime: Lifetime): Int {
    val id = ids.incrementAndGet()
    components[id] = component
    models[id] = model
    lifetime.onTermination {
      components.remove(id)
      models.remove(id)
    }
    return id
  }

  fun tryGetComponentByDataId(id: Int): Component? = components[id]

  companion object {
    private val ids = AtomicInteger()
    private val storages = ConcurrentHashMap<ClientId, ConverterStorage>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): ConverterStorage = storages.computeIfAbsent(session.clientId) { ConverterStorage() }

    /** The id that the session's client knows [component] by, or null if it was not sent. */
    @JvmStatic
    fun getComponentId(component: Component?, session: ClientAppSession): Int? =
      component?.let { c -> getInstance(session).components.entries.firstOrNull { it.value === c }?.key }
  }
}
