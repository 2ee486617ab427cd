/*
 * Chooses which configurable class serves the JavaScript runtime settings page. The runtime page
 * is used when its registry flag, which defaults to true, is on, or when no alternative class is
 * given; otherwise the alternative class is returned.
 */
@file:JvmName("JavaScriptRuntimeConfigurableKt")

package com.intellij.javascript.runtime.settings

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.util.registry.Registry

const val JAVASCRIPT_RUNTIME_CONFIGURABLE_ID = "settings.javascript.runtime"

fun getJavaScriptRuntimeConfigurableClass(
  componentConfigurableClass: Class<out Configurable>? = null
): Class<out Configurable> =
  if (isJavaScriptRuntimeSettingsPageEnabled() || componentConfigurableClass == null) {
    JavaScriptRuntimeConfigurable::class.java
  } else {
    componentConfigurableClass
  }

fun isJavaScriptRuntimeSettingsPageEnabled(): Boolean =
  Registry.`is`("javascript.runtime.settings.page", true)
