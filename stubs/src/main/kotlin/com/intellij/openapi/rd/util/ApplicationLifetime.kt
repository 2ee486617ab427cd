// Stand-in for the host platform: the lifetime of the application, which ends when the program shuts down.
package com.intellij.openapi.rd.util

import com.intellij.openapi.application.Application
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

private val applicationLifetime: LifetimeDefinition by lazy {
  LifetimeDefinition().also { definition -> Runtime.getRuntime().addShutdownHook(Thread { definition.terminate() }) }
}

@Suppress("UnusedReceiverParameter")
val Application.lifetime: Lifetime
  get() = applicationLifetime
