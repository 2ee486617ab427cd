package com.intellij.lang.typescript.compiler

/**
 * Fixed cap of 50 entries for the queue's cache.
 */
private const val CACHE_SIZE = 50
