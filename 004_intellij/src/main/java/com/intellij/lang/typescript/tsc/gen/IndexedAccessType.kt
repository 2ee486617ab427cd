/*
 * An instantiable type pairing an object type with an index type, along with access flags, a
 * constraint, and read and write simplified forms.
 */
package com.intellij.lang.typescript.tsc.gen

interface IndexedAccessType : InstantiableType {
  val objectType: Type?
  val indexType: Type?
  val accessFlags: Any
  val constraint: Type?
  val simplifiedForReading: Type?
  val simplifiedForWriting: Type?
}
