/*
 * Pins how TypeScriptCompilerTransferredData tracks type checkers by project id and checker id.
 * Asking twice returns the same checker, and a new checker id for a project outdates that
 * project's earlier checker. Marking one checker, or dropping all caches, outdates checkers too. A
 * second test checks that getFlagNames turns a flag bit set into one name per set bit.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.ObjectFlagsValues
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TypeScriptCompilerTransferredDataTest {
  @Test
  fun `a new type checker of a project outdates the old one, and dropping the caches outdates all`() {
    val data = TypeScriptCompilerTransferredData()
    // Nothing counts as up to date before a checker exists for the ids.
    assertFalse(data.isUpToDate(1, 5))
    val checker = data.getOrCreateChecker(1, 5)
    assertSame(checker, data.getOrCreateChecker(1, 5))
    val other = data.getOrCreateChecker(2, 5)
    assertTrue(data.isUpToDate(1, 5) && data.isUpToDate(2, 5))

    // Checker id 6 for project 1 replaces id 5; the checker of project 2 is untouched.
    data.getOrCreateChecker(1, 6)
    assertTrue(checker.outdated)
    assertFalse(data.isUpToDate(1, 5))
    assertTrue(data.isUpToDate(1, 6))
    // marking another checker id of the project changes nothing
    data.markOutdated(1, 5)
    assertTrue(data.isUpToDate(1, 6))
    data.markOutdated(1, 6)
    assertFalse(data.isUpToDate(1, 6))

    // Dropping caches raises the reset count to 1 and outdates the checker of project 2 as well.
    data.dropCaches()
    assertEquals(1, data.resetCount)
    assertTrue(other.outdated)
    assertFalse(data.isUpToDate(2, 5))
  }

  @Test
  fun `flag names list each set flag once, lower-case aliases not repeated`() {
    // Each name shows its bit position; string and union are the two bits set in the or of the two
    // values.
    assertEquals(listOf("String(1 shl 2)", "Union(1 shl 20)"),
                 getFlagNames(TypeFlagsValues.string or TypeFlagsValues.union, TypeFlagsValues::class.java))
    assertEquals(listOf("Anonymous(1 shl 4)"), getFlagNames(ObjectFlagsValues.anonymous, ObjectFlagsValues::class.java))
  }
}
