/*
 * Stores enum-keyed properties in a fastutil int-keyed hash map, using each constant's ordinal as
 * the int key. Ordinals turn back into constants through the enum class when entries are listed or
 * copied.
 */
package com.intellij.lang.typescript.tsc.gen

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap

internal class Int2ObjectOpenHashMapAdapter<P : Enum<P>>(private val enumClass: Class<P>,
                                                         expectedSize: Int) :
  Int2ObjectOpenHashMap<Any?>(expectedSize),
  TscDataCompactMap<P> where P : TscObjectProperty
{

  // Builds a new HashSet of wrapper entries on every read; setValue passes through to the fastutil
  // entry.
  override val writableEntries: Set<MutableMap.MutableEntry<P, Any?>>
    get() =
      int2ObjectEntrySet().mapTo(HashSet<MutableMap.MutableEntry<P, Any?>>()) { entry ->
        object : MutableMap.MutableEntry<P, Any?> {
          override val key: P
            get() = enumClass.enumConstants[entry.intKey]
          override val value: Any?
            get() = entry.value

          override fun setValue(newValue: Any?): Any? {
            return entry.setValue(newValue)
          }

        }
      }


  override fun put(key: P, value: Any?) {
    super.put(key.ordinal, value)
  }

  override fun copyTo(to: TscDataCompactMap<P>) {
    // Reads the constants array once, since enumConstants returns a new copy on each call.
    val constants = enumClass.enumConstants
    int2ObjectEntrySet().forEach { entry ->
      to.put(constants[entry.intKey], entry.value)
    }
  }

  override fun containsKey(key: P): Boolean = super.containsKey(key.ordinal)
  override fun get(key: P): Any? = super.get(key.ordinal)

}
