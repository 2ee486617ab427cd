package com.intellij.cwm.licensing

/** The products that a lobby offers sessions for; the lobby's log is named after it. */
class ProductCatalog private constructor()
