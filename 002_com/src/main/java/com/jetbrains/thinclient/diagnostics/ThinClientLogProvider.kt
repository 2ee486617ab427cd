package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.diagnostic.logger

private val LOG = logger<ThinClientLogProvider>()
