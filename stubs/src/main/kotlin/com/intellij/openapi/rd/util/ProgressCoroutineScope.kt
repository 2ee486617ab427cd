// Stand-in for the host platform: the scope of a coroutine that runs under a progress indicator.
package com.intellij.openapi.rd.util

import kotlinx.coroutines.CoroutineScope

class ProgressCoroutineScope(val title: String, scope: CoroutineScope) : CoroutineScope by scope
