/*
 * Holds an external reference as a kotlinx-serializable record; both URI fields use UriSerializer,
 * and five of its ten fields default to null.
 */
package com.jetbrains.codeWithMe.compat

import java.net.URI
import kotlinx.serialization.Serializable

/**
 * Fields without defaults (id, uri, url, capabilities, products) must be present when decoding, or
 * kotlinx.serialization throws.
 */
@Serializable
data class ExternalRef(
    val id: String,
    val title: String? = null,
    @Serializable(with = UriSerializer::class)
    val uri: URI,
    @Serializable(with = UriSerializer::class)
    val url: URI,
    val key: KeyInfo? = null,
    val capabilities: Set<Capability>,
    val version: String? = null,
    val products: List<Product>,
    val port: Int? = null,
    val address: Address? = null
)
