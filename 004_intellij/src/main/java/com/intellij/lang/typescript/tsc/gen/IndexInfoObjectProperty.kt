/*
 * The keys under which index info fields are stored in data maps.
 */
package com.intellij.lang.typescript.tsc.gen

enum class IndexInfoObjectProperty : TscObjectProperty {
 declaration,
 isReadonly,
 keyType,
 type,
}
