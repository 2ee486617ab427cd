/*
 * Pairs one flag spelling with its option; a non-primary flag's description points to the primary
 * flag.
 */
package com.intellij.javascript.testing.vitest

import com.intellij.openapi.util.NlsSafe

internal class CliOptionFlag(val flag: String, val option: CliOption) {

  internal fun description(): @NlsSafe String =
    if (flag.isPrimaryFlag()) option.description
    else option.flags.find { it.isPrimaryFlag() }?.let { "See $it" } ?: option.description
}
