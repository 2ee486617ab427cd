// Stand-in for the host platform: the telemetry scope of code completion.
package com.intellij.codeInsight.util

import com.intellij.platform.diagnostic.telemetry.Scope

@JvmField
val CodeCompletion: Scope = Scope("codeCompletion")
