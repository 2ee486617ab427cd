package com.intellij.lang.typescript.tsc.gen

/**
 * A key of a tsc object's data map; each object kind lists its keys in an enum implementing this.
 */
interface TscObjectProperty
