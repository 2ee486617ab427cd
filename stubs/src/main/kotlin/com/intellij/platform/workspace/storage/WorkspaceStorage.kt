// Stand-in for the host platform: the workspace model's entities, their sources, builders and types. An
// entity or builder is a proxy over its property values; a builder interface is the entity's name plus
// "Builder".
package com.intellij.platform.workspace.storage

import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import java.lang.reflect.Proxy

interface EntitySource {
  val virtualFileUrl: VirtualFileUrl?
    get() = null
}

interface WorkspaceEntity {
  val entitySource: EntitySource

  interface Builder<T : WorkspaceEntity> : WorkspaceEntity {
    override var entitySource: EntitySource
  }
}

@Retention(AnnotationRetention.RUNTIME)
annotation class GeneratedCodeApiVersion(val version: Int)

abstract class EntityType<T : WorkspaceEntity, B : WorkspaceEntity.Builder<T>> {
  abstract val entityClass: Class<T>

  @Suppress("UNCHECKED_CAST")
  protected fun builder(): B {
    val builderClass = Class.forName(entityClass.name + "Builder", true, entityClass.classLoader) as Class<B>
    return EntityProxies.create(entityClass, builderClass, HashMap())
  }
}

internal object EntityProxies {
  @Suppress("UNCHECKED_CAST")
  fun <B> create(entityClass: Class<*>, builderClass: Class<B>, values: MutableMap<String, Any?>): B =
    Proxy.newProxyInstance(builderClass.classLoader, arrayOf(entityClass, builderClass)) { proxy, method, args ->
      val name = method.name
      when {
        name == "equals" -> proxy === args?.get(0)
        name == "hashCode" -> System.identityHashCode(proxy)
        name == "toString" -> entityClass.simpleName + values
        name.startsWith("get") && method.parameterCount == 0 -> values[name.removePrefix("get").replaceFirstChar(Char::lowercaseChar)]
        name.startsWith("is") && method.parameterCount == 0 -> values[name.removePrefix("is").replaceFirstChar(Char::lowercaseChar)]
        name.startsWith("set") && method.parameterCount == 1 -> {
          values[name.removePrefix("set").replaceFirstChar(Char::lowercaseChar)] = args!![0]
          null
        }
        else -> throw UnsupportedOperationException("${entityClass.name}.$name")
      }
    } as B

  /** The property values of an entity made here. */
  fun values(entity: Any): MutableMap<String, Any?> {
    val handler = Proxy.getInvocationHandler(entity)
    @Suppress("UNCHECKED_CAST")
    return HashMap(handler.javaClass.declaredFields.first { Map::class.java.isAssignableFrom(it.type) }
                     .apply { isAccessible = true }.get(handler) as Map<String, Any?>)
  }
}

/** Finds the entities that refer to a file URL. */
fun interface VirtualFileUrlIndex {
  fun findEntitiesByUrl(fileUrl: VirtualFileUrl): Sequence<WorkspaceEntity>
}

/** Entities being changed; a modification is applied to a copy of the entity's values. */
open class MutableEntityStorage {
  private val entities = java.util.concurrent.CopyOnWriteArrayList<WorkspaceEntity>()

  /** The builder is stored as the entity: it answers for the entity's properties. */
  @Suppress("UNCHECKED_CAST")
  infix fun <T : WorkspaceEntity> addEntity(entity: WorkspaceEntity.Builder<out T>): T {
    entities.add(entity)
    return entity as T
  }

  fun removeEntity(entity: WorkspaceEntity): Boolean = entities.remove(entity)

  /** An entity refers to a URL when one of its properties is the URL or a collection holding it. */
  fun getVirtualFileUrlIndex(): VirtualFileUrlIndex = VirtualFileUrlIndex { url ->
    entities.asSequence().filter { entity ->
      EntityProxies.values(entity).values.any { it == url || (it is Collection<*> && url in it) }
    }
  }

  fun entitiesBySource(sourceFilter: (EntitySource) -> Boolean): Sequence<WorkspaceEntity> =
    entities.asSequence().filter { sourceFilter(it.entitySource) }

  /** Puts the entities of [replaceWith] whose source matches in place of those of this storage. */
  fun replaceBySource(sourceFilter: (EntitySource) -> Boolean, replaceWith: MutableEntityStorage) {
    entities.removeIf { sourceFilter(it.entitySource) }
    entities.addAll(replaceWith.entitiesBySource(sourceFilter))
  }

  /** Adds the entities of [other], a storage built apart from this one. */
  fun applyChangesFrom(other: MutableEntityStorage) {
    entities.addAll(other.entities)
  }

  /**
   * The stored entity is left as it was, unlike the platform's storage, which puts the modified
   * entity in its place; here only the returned copy carries the change.
   */
  fun <T : WorkspaceEntity, B : WorkspaceEntity.Builder<T>> modifyEntity(builderClass: Class<B>, entity: T, modification: B.() -> Unit): T {
    val entityClass = entity.javaClass.interfaces.first { it != builderClass }
    val builder = EntityProxies.create(entityClass, builderClass, EntityProxies.values(entity))
    builder.modification()
    @Suppress("UNCHECKED_CAST")
    return builder as T
  }

  companion object {
    @JvmStatic
    fun create(): MutableEntityStorage = MutableEntityStorage()
  }
}
