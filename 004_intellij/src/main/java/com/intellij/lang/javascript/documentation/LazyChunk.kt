package com.intellij.lang.javascript.documentation

import org.jetbrains.annotations.Nls

/**
 * Placeholder for a fully dynamic chunk
 */
internal class LazyChunk(val supplier: () -> @Nls String) : Chunk
