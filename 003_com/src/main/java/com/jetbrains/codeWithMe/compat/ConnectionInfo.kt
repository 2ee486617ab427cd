/*
 * Holds one connection's description as an immutable value that kotlinx.serialization can encode
 * and decode; title, version, kind and both addresses are required, and every other field has a
 * default.
 */
package com.jetbrains.codeWithMe.compat

import kotlinx.serialization.Serializable

/**
 * Because of these defaults, decoded input may omit any optional field: nullable ones become null
 * and enabled becomes false.
 */
@Serializable
data class ConnectionInfo(
  val title: String,
  val version: String,
  val kind: ConnectionKind,
  val subtitle: String? = null,
  val iconUrl: String? = null,
  val primaryAddress: Address,
  val secondaryAddress: Address,
  val enabled: Boolean = false,
  val candidates: List<Address>? = null,
  val fallback: Address? = null,
  val options: Options? = null,
  val capabilities: Set<Capability>? = null,
  val trusted: Boolean? = null,
  val token: String? = null,
  val headers: Map<String, String>? = null,
  val path: String? = null,
  val secure: Boolean? = null,
)
