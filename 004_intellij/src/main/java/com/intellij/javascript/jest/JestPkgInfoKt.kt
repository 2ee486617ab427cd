/*
 * Builds an options provider that ignores the run settings and returns the given strings.
 */
@file:JvmName("JestPkgInfoKt")

package com.intellij.javascript.jest

fun fixedOptions(vararg elements: String): (JestRunSettings) -> List<String> = { listOf(*elements) }
