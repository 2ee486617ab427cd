package com.intellij.cwm.session

import kotlinx.serialization.Serializable

/** The session server's answer to a request that returns no data. */
@Serializable
class ResponseModel(val message: String? = null)
