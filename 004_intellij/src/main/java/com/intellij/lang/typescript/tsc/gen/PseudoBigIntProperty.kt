/*
 * Names the two fields that a TscObject data map holds for this value: base10Value and negative.
 */
package com.intellij.lang.typescript.tsc.gen

enum class PseudoBigIntProperty : TscObjectProperty {
  base10Value,
  negative,
}
