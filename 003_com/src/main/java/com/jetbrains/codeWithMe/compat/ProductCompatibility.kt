/*
 * A serializable record of one product's compatibility data: its name and version, client and
 * runtime builds, supported platform capabilities and optional products.
 */
package com.jetbrains.codeWithMe.compat

import kotlinx.serialization.Serializable

/**
 * When serialized input omits products, jreBuild or extra, they default to null; clientUrl and
 * jreUrl carry error-level deprecation, so Kotlin code that references them does not compile.
 */
@Serializable
data class ProductCompatibility(
    val name: String,
    val version: String,
    @Deprecated("Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
    val clientUrl: String,

    val clientBuild: String?,

    @Deprecated("Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
    val jreUrl: String?,
    val platforms: Set<Capability>,

    val products: List<Product>? = null,

    val jreBuild: String? = null,

    val extra: String? = null,
)
