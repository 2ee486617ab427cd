// Stand-in for the host platform: the values a headless run takes from its environment, by key.
package com.intellij.ide.environment

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.util.function.Supplier

class EnvironmentKey private constructor(val id: String) {
  override fun equals(other: Any?): Boolean = other is EnvironmentKey && other.id == id

  override fun hashCode(): Int = id.hashCode()

  override fun toString(): String = id

  companion object {
    @JvmStatic
    fun create(id: String): EnvironmentKey = EnvironmentKey(id)
  }
}

interface EnvironmentKeyProvider {
  val knownKeys: Map<EnvironmentKey, Supplier<String>>

  suspend fun getRequiredKeys(project: Project): List<EnvironmentKey>
}

/** A key's value is the system property of the same name. */
@Service(Service.Level.APP)
class EnvironmentService {
  suspend fun getEnvironmentValue(key: EnvironmentKey, defaultValue: String): String = System.getProperty(key.id) ?: defaultValue
}
