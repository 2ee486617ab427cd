/*
 * Holds one distribution's description as an immutable, kotlinx-serializable record: its name and
 * version, addresses for JREs, SDK, plugins and extras, download URLs and a set of capabilities.
 */
package com.jetbrains.codeWithMe.compat

import kotlin.DeprecationLevel
import kotlinx.serialization.Serializable

/**
 * Properties without a default must be present when decoding. clientUrl and jreUrl stay in the
 * constructor and the serialized form, but any Kotlin code that reads them fails to compile
 * because of the ERROR deprecation level.
 */
@Serializable
data class DistributionInfo(
  val name: String,
  val version: String,
  val clientJre: Address? = null,
  val jre: Address? = null,
  val compatibleClientUrl: String,
  @Deprecated(message = "Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
  val clientUrl: String,
  val compatibleJreUrl: String?,
  @Deprecated(message = "Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
  val jreUrl: String?,
  val assets: SettingsInfo? = null,
  val plugins: List<Address>,
  val sdk: Address? = null,
  val settings: Options? = null,
  val features: Set<Capability>,
  val launcher: String? = null,
  val vendor: String? = null,
  val extra: Address? = null,
)
