/*
 * Holds one shared logger, created under the ProductCatalog class name.
 */
package com.intellij.cwm.licensing

import com.intellij.openapi.diagnostic.Logger

object LobbyLog {
    @JvmStatic
    val logger: Logger = Logger.getInstance(ProductCatalog::class.java)
}
