package com.intellij.lang.typescript.documentation

import com.intellij.openapi.util.registry.Registry

/**
 * How long a quick-info request may wait for the service, in milliseconds.
 */
fun getQuickInfoTimeout(): Long = Registry.intValue("typescript.service.quickinfo.timeout", 1_000).toLong()
