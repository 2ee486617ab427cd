package com.intellij.platform.split.connection.network.turn

import com.intellij.openapi.diagnostic.Logger

internal val logger: Logger = Logger.getInstance(TurnDatagramSocketWrapper::class.java)

/** The datagram socket that reaches peers through a [TurnClient]'s relayed address. */
class TurnDatagramSocketWrapper(val turnClient: TurnClient)
