// Stand-in for the host platform: an obfuscated connection of the split-mode frontend, alive while its
// scope is.
package com.intellij.platform.split.connection.s.M

import kotlinx.coroutines.CoroutineScope

open class X(val scope: CoroutineScope)
