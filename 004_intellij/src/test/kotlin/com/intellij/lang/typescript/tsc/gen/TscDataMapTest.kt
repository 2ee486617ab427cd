/*
 * Exercises TypeObjectPropertyDataMap, the property store behind tsc type objects. Successive
 * update blocks keep earlier entries, and a later set of a key overwrites its value. An entry
 * obtained from getEntries inside update writes back into the map. A UnionTypeImpl built on the
 * map reads its members from that same data, and absent keys or keys of another object kind read
 * as null.
 */
package com.intellij.lang.typescript.tsc.gen

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class TscDataMapTest {
  @Test
  fun `a type's data keeps every entry as the map grows, and entries write through`() {
    val data = TypeObjectPropertyDataMap()
    data.update(2) {
      set(TypeObjectProperty.flags, TypeFlagsValues.union)
      set(TypeObjectProperty.id, 7)
    }
    // id is set a second time here, so 8 replaces 7 while flags from the first block stays.
    data.update(3) {
      set(TypeObjectProperty.id, 8)
      set(TypeObjectProperty.types, listOf("a", "b"))
      set(TypeObjectProperty.objectFlags, 0)
    }
    // copyAsMap holds all four keys with their latest values.
    assertEquals(mapOf(TypeObjectProperty.flags to TypeFlagsValues.union, TypeObjectProperty.id to 8,
                       TypeObjectProperty.types to listOf("a", "b"), TypeObjectProperty.objectFlags to 0), data.copyAsMap())
    // Setting the value through the entry changes the map itself, as the read of 9 below shows.
    data.update(0) { getEntries().first { it.key == TypeObjectProperty.id }.setValue(9) }
    assertEquals(9, data[TypeObjectProperty.id])

    // The union type wraps the same map, so its types come from the entry set above.
    val type = UnionTypeImpl(data)
    assertEquals(listOf("a", "b"), type.types)
    // aliasSymbol was never set, so it reads as null.
    assertNull(type.aliasSymbol)
    // a key of another object kind is not looked up by its position
    assertNull(data[SymbolObjectProperty.flags])
    assertFalse(data.containsKey(TypeObjectProperty.symbol))
  }
}
