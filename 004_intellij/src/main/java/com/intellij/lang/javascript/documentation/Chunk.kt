package com.intellij.lang.javascript.documentation

import org.jetbrains.annotations.Nls

/**
 * A part of a generated documentation comment, in the order the generator adds them.
 */
internal sealed interface Chunk

/**
 * A part whose text is known at once
 */
internal class EagerChunk(val content: @Nls String) : Chunk
