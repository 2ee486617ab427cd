/*
 * Turns a bit-flag integer into readable names. It reflects over a Kotlin object's parameterless
 * Int getters and keeps only the single-bit values that are set in flags, sorted ascending.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.SymbolFlagsValues

fun getFlagNames(flags: Int, flagValueClass: Class<*>): List<String> {
  // The INSTANCE field of a Kotlin object is static, so the argument to get is ignored.
  val instance = flagValueClass.getDeclaredField("INSTANCE").get(flagValueClass)
  return flagValueClass.declaredMethods
    .asSequence()
    .filter { m -> m.returnType == Int::class.javaPrimitiveType }
    .filter { m -> m.name.startsWith("get") }
    .filter { m -> m.parameterCount == 0 }
    .map { Pair(it.invoke(instance) as Int, it.name.substring(3)) }
    .filter { Integer.bitCount(it.first) == 1 }
    .filter { it.first and flags != 0 }
    .sortedBy { it.first }
    .map {
      // Counts trailing zero bits. For example, a getter returning 8 becomes "Name(1 shl 3)". The
      // sign-bit value is not positive, so it falls to the raw-number form.
      var markedVal = it.first
      var shifted = 0
      while (markedVal > 0 && markedVal % 2 == 0) {
        markedVal = markedVal shr 1
        shifted++
      }
      if (markedVal == 1) "${it.second}(1 shl $shifted)"
      else "${it.second}(${it.first})"
    }.toList()
}

/**
 * Decodes this symbol's flags against SymbolFlagsValues.
 */
fun Symbol.getFlagNames(): List<String> {
  return getFlagNames(flags, SymbolFlagsValues::class.java)
}
