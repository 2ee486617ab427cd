package com.jetbrains.thinclient.lux.holders

import com.jetbrains.thinclient.lux.LuxEventSynchronizer
import com.jetbrains.thinclient.lux.rendering.LuxFrontendPanel

/** A component the host mirrors on the frontend: its panel and the synchronizer of its input events. */
class LuxFrontendComponentHolder(val panel: LuxFrontendPanel, val eventSynchronizer: LuxEventSynchronizer)
