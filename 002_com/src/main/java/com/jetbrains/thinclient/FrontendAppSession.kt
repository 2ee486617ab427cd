package com.jetbrains.thinclient

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.thinclient.launch.ClientSessionHolder

/** The client session of this frontend's connection to its backend, if it is connected. */
fun getFrontendAppSessionOrNull(): ClientAppSession? = ClientSessionHolder.current
