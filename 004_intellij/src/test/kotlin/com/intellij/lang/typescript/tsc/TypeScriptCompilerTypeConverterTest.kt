/*
 * Feeds JSON compiler answers through QuietEvaluationSupport and converts the resulting tsc types
 * into IDE types with the project's TypeScriptCompilerTypeConverter. It covers a string primitive,
 * a union of undefined, string and a number literal, and an anonymous object with two properties.
 * It also covers two intrinsic any types that differ only in intrinsicName. All answers are built
 * in the support's one context, so they share a single checker.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.javascript.types.TSNumberLiteralType
import com.intellij.javascript.types.TSObjectType
import com.intellij.javascript.types.TSStringType
import com.intellij.javascript.types.TSUndefinedType
import com.intellij.javascript.types.TSUnionType
import com.intellij.javascript.types.impl.TSAnyTypeImpl
import com.intellij.lang.typescript.tsc.gen.ObjectFlagsValues
import com.intellij.lang.typescript.tsc.gen.SymbolFlagsValues
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.openapi.components.service
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptCompilerTypeConverterTest {
  @Test
  fun `a primitive, a union and an object with properties become IDE types, the compiler's error type none`(@TempDir dir: File) {
    // A stub project is enough: the converter is fetched as a project service, and the support
    // never contacts a compiler.
    val project = StubProject(dir)
    val support = QuietEvaluationSupport(project)
    val converter = project.service<TypeScriptCompilerTypeConverter>()

    // The flags carry only the string bit; the built object is cast to Type before conversion.
    val string = converter.toTSType(support.build("""{"ideObjectType": "TypeObject", "ideObjectId": 0, "id": 1, "flags": ${TypeFlagsValues.string}}""") as Type)
    assertTrue(string is TSStringType)
    // The converted string type reports "string" as its JS type text.
    assertEquals("string", string!!.asJSType()!!.typeText)

    val union = converter.toTSType(support.build("""
      {"ideObjectType": "TypeObject", "ideObjectId": 0, "id": 2, "flags": ${TypeFlagsValues.union},
       "types": [{"ideObjectType": "TypeObject", "ideObjectId": 1, "id": 3, "flags": ${TypeFlagsValues.undefined}},
                 {"ideObjectType": "TypeObject", "ideObjectId": 2, "id": 1, "flags": ${TypeFlagsValues.string}},
                 {"ideObjectType": "TypeObject", "ideObjectId": 3, "id": 4, "flags": ${TypeFlagsValues.numberLiteral}, "value": 7}]}
    """) as Type) as TSUnionType
    // undefined goes after the other members
    val (first, second, third) = union.types
    // Destructuring needs at least three members. The IDE order string, number literal, undefined
    // differs from the answer's order undefined, string, 7.
    assertTrue(first is TSStringType && second is TSNumberLiteralType && third is TSUndefinedType)
    // The literal's value 7 becomes the type text "7".
    assertEquals("7", second.asJSType()!!.typeText)

    // The object flag anonymous is passed as objectFlags next to the object type flag.
    val objectType = converter.toTSType(support.build("""
      {"ideObjectType": "TypeObject", "ideObjectId": 0, "id": 5, "flags": ${TypeFlagsValues.`object`}, "objectFlags": ${ObjectFlagsValues.anonymous},
       "properties": [{"ideObjectType": "SymbolObject", "ideObjectId": 1, "id": 6, "flags": ${SymbolFlagsValues.Property}, "escapedName": "x"},
                      {"ideObjectType": "SymbolObject", "ideObjectId": 2, "id": 7, "flags": ${SymbolFlagsValues.Property}, "escapedName": "y"}]}
    """) as Type) as TSObjectType
    // The properties keep the order of the answer's properties array, x before y.
    assertEquals(listOf("x", "y"), objectType.properties.map { it.escapedName })

    // the compiler's error type is an intrinsic any named "error": no IDE type, while a plain any stays any
    val error = support.build("""{"ideObjectType": "TypeObject", "ideObjectId": 0, "id": 8, "flags": ${TypeFlagsValues.any},
      "intrinsicName": "error"}""") as Type
    // The error type converts to null, not to any.
    assertNull(converter.toTSType(error))
    val any = support.build("""{"ideObjectType": "TypeObject", "ideObjectId": 0, "id": 9, "flags": ${TypeFlagsValues.any},
      "intrinsicName": "any"}""") as Type
    // assertSame: a plain any converts to the shared TSAnyTypeImpl object itself.
    assertSame(TSAnyTypeImpl, converter.toTSType(any))
  }
}
