package com.intellij.javascript.nodejs.library.yarn.pnp.model

/**
 * Settings of the Yarn PnP environment that the dependency tree was read from.
 */
data class YarnPnpInfo(val isPnpResolveVirtual: Boolean)
