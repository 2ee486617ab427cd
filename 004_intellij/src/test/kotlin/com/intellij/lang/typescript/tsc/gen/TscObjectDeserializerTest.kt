/*
 * Builds a union answer from JSON and checks the tsc object graph that comes back. It covers
 * member types, and a back-reference by ideObjectIdRef resolved to an object already built. An
 * unknown property is dropped from the data but counted by the statistics collector, and an alias
 * symbol is built too. Every built type and symbol carries the support's context. A second answer
 * with a known type id returns the stored object, and dropping caches leaves the context out of
 * date.
 */
package com.intellij.lang.typescript.tsc.gen

import com.intellij.lang.typescript.tsc.QuietEvaluationSupport
import com.intellij.lang.typescript.tsc.TypeScriptCompilerServiceStatisticsCollector
import com.intellij.openapi.components.service
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TscObjectDeserializerTest {
  @Test
  fun `a union answer comes back as tsc objects, back-references joined and unknown keys skipped`(@TempDir dir: File) {
    val support = QuietEvaluationSupport(StubProject(dir))
    val body = """
      {"ideProjectId": 1, "ideTypeCheckerId": 2, "ideObjectType": "TypeObject", "ideObjectId": 0, "id": 10,
       "flags": ${TypeFlagsValues.union},
       "types": [
         {"ideObjectType": "TypeObject", "ideObjectId": 1, "id": 11, "flags": ${TypeFlagsValues.stringLiteral}, "value": "a",
          "freshType": {"ideObjectIdRef": 1}},
         {"ideObjectType": "TypeObject", "ideObjectId": 2, "id": 12, "flags": ${TypeFlagsValues.numberLiteral}, "value": 1.5,
          "someFutureProperty": true}
       ],
       "aliasSymbol": {"ideObjectType": "SymbolObject", "ideObjectId": 3, "id": 4, "flags": ${SymbolFlagsValues.TypeAlias},
                       "escapedName": "AorB"}}
    """
    val context = support.context
    val union = support.build(body) as UnionType

    assertEquals(TypeFlagsValues.union, union.flags)
    val (a, b) = union.types
    a as StringLiteralType
    assertEquals("a", a.value)
    // the literal is its own fresh type: the back-reference is the same object
    assertSame(a, a.freshType)
    assertEquals(1.5, (b as NumberLiteralType).value)
    // The unknown key leaves no trace in the data of the number literal.
    assertFalse((b as TypeBase).data.copyAsMap().keys.any { it.toString() == "someFutureProperty" })
    // The statistics collector records it under the factory name as
    // TypeObjectFactory.someFutureProperty.
    assertTrue("TypeObjectFactory.someFutureProperty" in
                 service<TypeScriptCompilerServiceStatisticsCollector>().getResponseStatistics().unknownClassProperties)
    assertEquals("AorB", union.aliasSymbol!!.escapedName)
    // The context is stored as a data entry on types and symbols alike.
    assertSame(context, (union as TypeBase).data[TypeObjectProperty.ideTypeCheckerContext])
    assertSame(context, (union.aliasSymbol as SymbolBase).data[SymbolObjectProperty.ideTypeCheckerContext])

    // the checker keeps the types with a body by id: a second answer naming type 11 gets the first object
    val again = support.build("""
      {"ideObjectType": "TypeObject", "ideObjectId": 0, "id": 11, "flags": ${TypeFlagsValues.stringLiteral}, "value": "a"}
    """)
    // assertSame: no new object is made, although the second answer brings its own body.
    assertSame(a, again)
    assertTrue(context.isUpToDate)
    // dropCaches on the support outdates its checker, which the context then reports.
    support.dropCaches()
    assertFalse(context.isUpToDate)
  }
}
