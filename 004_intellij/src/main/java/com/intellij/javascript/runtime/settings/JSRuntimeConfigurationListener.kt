/*
 * Callback told the new runtime type when a project's preferred runtime type changes.
 */
package com.intellij.javascript.runtime.settings

import com.intellij.javascript.runtime.JSRuntimeType
import com.intellij.openapi.project.Project

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface JSRuntimeConfigurationListener {
  fun onConfigured(project: Project, type: JSRuntimeType)
}
