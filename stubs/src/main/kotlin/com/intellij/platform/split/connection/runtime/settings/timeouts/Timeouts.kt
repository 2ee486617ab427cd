// Stand-in for the host platform: how long a new transport may take to start and to be ready.
package com.intellij.platform.split.connection.runtime.settings.timeouts

import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

val connectionStartTimeout: Property<Duration> = Property(30.seconds)

val connectionReadyTimeout: Property<Duration> = Property(10.seconds)
