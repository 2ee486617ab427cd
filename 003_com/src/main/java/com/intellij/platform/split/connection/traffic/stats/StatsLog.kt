/*
 * Provides one shared logger, registered under TrafficMeter's class, for its trace output.
 */
package com.intellij.platform.split.connection.traffic.stats

import com.intellij.openapi.diagnostic.Logger

internal object StatsLog {
    val log: Logger = Logger.getInstance(TrafficMeter::class.java)
}
