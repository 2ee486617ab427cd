/*
 * Adds Node.js to the JavaScript runtime list: it reports NodeRuntimeType and builds the Node.js
 * settings panel flagged as embedded in the runtime page.
 */
package com.intellij.javascript.nodejs.settings

import com.intellij.javascript.runtime.JSRuntimeProvider
import com.intellij.javascript.runtime.JSRuntimeType
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project

class NodeRuntimeProvider : JSRuntimeProvider {
  override val runtimeType: JSRuntimeType
    get() = NodeRuntimeType

  override fun createSettingsConfigurable(project: Project): Configurable {
    return NodeSettingsConfigurable(project, inJavaScriptRuntimePage = true)
  }
}
