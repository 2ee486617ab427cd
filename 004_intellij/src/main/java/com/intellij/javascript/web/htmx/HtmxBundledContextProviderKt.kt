/*
 * Keeps the bundled htmx switch as a per-project property, which the context provider and the
 * quick-fix check read and the quick fix sets; an unset value reads as false.
 */
@file:JvmName("HtmxBundledContextProviderKt")

package com.intellij.javascript.web.htmx

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.project.Project

private const val HTMX_BUNDLED_CONTEXT_PROVIDER_ENABLED = "htmx.bundled.context.provider.enabled"

fun isBundledHtmxEnabled(project: Project) : Boolean =
  PropertiesComponent.getInstance(project).isTrueValue(HTMX_BUNDLED_CONTEXT_PROVIDER_ENABLED)

fun enableBundledHtmx(project: Project) =
  PropertiesComponent.getInstance(project).setValue(HTMX_BUNDLED_CONTEXT_PROVIDER_ENABLED, true)
