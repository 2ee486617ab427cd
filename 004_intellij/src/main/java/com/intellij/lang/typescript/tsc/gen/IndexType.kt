/*
 * An instantiable type exposing its target type and untyped index flags.
 */
package com.intellij.lang.typescript.tsc.gen

interface IndexType : InstantiableType {
  val type: Type
  val indexFlags: Any
}
