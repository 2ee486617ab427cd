// Stand-in for the rd protocol library: runs an action each time a flag becomes false.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

fun ISource<Boolean>.whenFalse(lifetime: Lifetime, action: (Lifetime) -> Unit) = advise(lifetime) { if (!it) action(lifetime) }
