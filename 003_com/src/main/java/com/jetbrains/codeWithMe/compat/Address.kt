package com.jetbrains.codeWithMe.compat

import kotlinx.serialization.Serializable

/** Where a connection or a download is reached. */
@Serializable
data class Address(
  val host: String,
  val port: Int? = null,
)
