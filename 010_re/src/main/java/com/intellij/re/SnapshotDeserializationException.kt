package com.intellij.re

/**
 * Thrown when a snapshot of the database cannot be read back into relations.
 */
class SnapshotDeserializationException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
