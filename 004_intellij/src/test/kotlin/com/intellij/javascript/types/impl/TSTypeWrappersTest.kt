/*
 * Builds TypeScript compiler type objects from JSON with QuietEvaluationSupport on a stub project,
 * wraps each one in a literal-type wrapper, and checks the wrapper's TS interface, its JS type
 * text and its symbol. String, number and boolean literals are covered in turn. The boolean object
 * carries no "value" field, only "intrinsicName", and the test expects the literal to be read from
 * that name.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSBooleanLiteralType
import com.intellij.javascript.types.TSNumberLiteralType
import com.intellij.javascript.types.TSStringLiteralType
import com.intellij.lang.javascript.psi.types.JSPrimitiveLiteralType
import com.intellij.lang.typescript.tsc.QuietEvaluationSupport
import com.intellij.lang.typescript.tsc.gen.NumberLiteralType
import com.intellij.lang.typescript.tsc.gen.StringLiteralType
import com.intellij.lang.typescript.tsc.gen.SymbolFlagsValues
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TSTypeWrappersTest {
  @Test
  fun `literal wrappers give their text, kind and symbol, and a boolean literal without a value reads its intrinsic name`(@TempDir dir: File) {
    val project = StubProject(dir)
    // One support object builds all three JSON objects, so the reuse of ideObjectId 0 shows that
    // ids only need to be unique within a single build.
    val support = QuietEvaluationSupport(project)

    // a fresh literal is its own fresh type; the regular one is not
    val fresh = TSStringLiteralTypeImpl(support.build("""
      {"ideObjectType": "TypeObject", "ideObjectId": 0, "id": 1, "flags": ${TypeFlagsValues.stringLiteral}, "value": "a",
       "freshType": {"ideObjectIdRef": 0},
       "symbol": {"ideObjectType": "SymbolObject", "ideObjectId": 1, "id": 2, "flags": ${SymbolFlagsValues.EnumMember}, "escapedName": "A"}}
    """) as StringLiteralType, project)
    assertTrue(fresh is TSStringLiteralType)
    // The string literal's type text keeps double quotes around the value: a becomes "a".
    assertEquals("\"a\"", fresh.asJSType().typeText)
    // The symbol is the nested SymbolObject with escapedName A; the !! fails the test if the
    // wrapper exposes no symbol.
    assertEquals("A", fresh.symbol!!.escapedName)

    // The whole number checks that 2 is printed as "2" and not in a floating-point form such as
    // "2.0".
    val whole = TSNumberLiteralTypeImpl(support.build("""
      {"ideObjectType": "TypeObject", "ideObjectId": 0, "id": 3, "flags": ${TypeFlagsValues.numberLiteral}, "value": 2}""") as NumberLiteralType, project)
    val fraction = TSNumberLiteralTypeImpl(support.build("""
      {"ideObjectType": "TypeObject", "ideObjectId": 0, "id": 4, "flags": ${TypeFlagsValues.numberLiteral}, "value": 0.5}""") as NumberLiteralType, project)
    assertTrue(whole is TSNumberLiteralType)
    assertEquals("2", whole.asJSType().typeText)
    // A fractional value keeps its decimal digits: 0.5 prints as "0.5".
    assertEquals("0.5", fraction.asJSType().typeText)

    // This object is cast only to Type, not to a generated literal class, because it has no
    // "value" field for the wrapper to read.
    val boolean = TSBooleanLiteralTypeImpl(support.build("""
      {"ideObjectType": "TypeObject", "ideObjectId": 0, "id": 5, "flags": ${TypeFlagsValues.booleanLiteral}, "intrinsicName": "true"}""") as Type, project)
    assertTrue(boolean is TSBooleanLiteralType)
    // The literal is compared with the Boolean true rather than the string "true", so the
    // intrinsic name must have been turned into a boolean value.
    assertEquals(true, (boolean.asJSType() as JSPrimitiveLiteralType<*>).literal)
  }
}
