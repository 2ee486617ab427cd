/*
 * Declares one environment key that says whether to install Node.js dependencies from
 * package.json, and reads that key as an optional boolean. The key appears in knownKeys with a
 * localized description. getRequiredKeys declares no keys as mandatory for any project.
 */
package com.intellij.javascript.nodejs.packageJson

import com.intellij.ide.environment.EnvironmentKey
import com.intellij.ide.environment.EnvironmentKeyProvider
import com.intellij.ide.environment.EnvironmentService
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.Project
import java.util.function.Supplier

class NodeJsEnvironmentProvider : EnvironmentKeyProvider {
  override suspend fun getRequiredKeys(project: Project): List<EnvironmentKey> {
    return emptyList()
  }

  override val knownKeys: Map<EnvironmentKey, Supplier<String>> = mapOf(
    Keys.INSTALL_NODE_JS_DEPENDENCIES to JavaScriptBundle.messagePointer("environment.key.description.package_json.install.dependencies"),
  )

  object Keys {
    @JvmField
    val INSTALL_NODE_JS_DEPENDENCIES: EnvironmentKey = EnvironmentKey.create("node.js.install.dependencies.from.package.json")
  }

  companion object {
    @JvmStatic
    fun getInstallActionFromEnvironment(): Boolean? = runBlockingMaybeCancellable {
      // The key is read with an empty default, and an empty result yields null, meaning no
      // preference. Any other value goes through toBoolean, which is true only for "true" in any
      // letter case, so "yes" gives false.
      return@runBlockingMaybeCancellable (ApplicationManager.getApplication().getService(EnvironmentService::class.java)
        .getEnvironmentValue(Keys.INSTALL_NODE_JS_DEPENDENCIES, "") as String)
        .takeIf { it.isNotEmpty() }
        ?.toBoolean()
    }
  }
}
