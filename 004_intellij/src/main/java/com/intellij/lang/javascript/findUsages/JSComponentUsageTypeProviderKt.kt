/*
 * Defines the shared usage type that groups a component's template usages under a localized name.
 */
@file:JvmName("JSComponentUsageTypeProviderKt")

package com.intellij.lang.javascript.findUsages

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.usages.impl.rules.UsageType

internal val USAGE_IN_TEMPLATE: UsageType =
  UsageType(JavaScriptBundle.messagePointer("js.component.usage.in.template.group.display.name"))
