package com.intellij.platform.split.connection.creation

import com.intellij.openapi.diagnostic.logger

val log = logger<TransportCreatorRegistry>()
