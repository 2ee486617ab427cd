/*
 * Checks that ES6 import, specifier, default-export and class stubs and a Flow function stub keep
 * their fields after being written to bytes and read back, and that import declaration stubs
 * report the expected index keys. Each stub is built from a psi object given as pairs of method
 * names and values, under a shared file stub or under another stub. roundTrip serializes the stub
 * into a byte buffer, rebuilds it through the reading constructor the caller passes, and compares
 * flags before returning the copy for field checks. keysOf runs a stub's index method and gathers
 * what it reports, keyed by index name.
 */
package com.intellij.lang.ecmascript6.stubs

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier.ImportExportSpecifierKind
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.stubs.impl.ES6ClassStubImpl
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportDefaultAssignmentStubImpl
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportDeclarationStubImpl
import com.intellij.lang.ecmascript6.stubs.impl.ES6ImportSpecifierStubImpl
import com.intellij.lang.flow.FlowJSFunctionStubImpl
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction
import com.intellij.lang.javascript.psi.stubs.JSUsedRemoteModulesIndex
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData
import com.intellij.lang.javascript.psi.stubs.impl.JSFileStubImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase
import com.intellij.lang.javascript.psi.stubs.sideEffectImportIndexKey
import com.intellij.lang.javascript.stubs.psi
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubIndexKey
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class ES6StubSerializationTest {
  /**
   * Parent of the top-level stubs built and read back here; specifiers are written under an import
   * stub but read back under this file, since the reading constructors accept any parent.
   */
  private val file = JSFileStubImpl(JavascriptLanguage.INSTANCE, JSFileCachedData(), emptySet())

  /** Writes the stub as its serializer does and reads it back through [read]. */
  private fun <S : JSStubBase<*>> roundTrip(stub: S, read: (StubInputStream) -> S): S {
    val bytes = ByteArrayOutputStream()
    stub.serialize(StubOutputStream(bytes))
    // Flags are compared for every stub, so a boolean packed into the flags and lost on write
    // fails here even when the caller checks no such property.
    return read(StubInputStream(ByteArrayInputStream(bytes.toByteArray()))).also { assertEquals(stub.flags, it.flags) }
  }

  /**
   * Each occurrence is appended to the list for its key's name, so a key reported twice yields a
   * two-item list; a stub that reports nothing yields an empty map.
   */
  private fun keysOf(stub: JSStubBase<*>): Map<String, List<Any>> {
    val keys = LinkedHashMap<String, MutableList<Any>>()
    stub.index(object : IndexSink {
      override fun <Psi : PsiElement, K> occurrence(indexKey: StubIndexKey<K, Psi>, value: K) {
        // The value is stored as Any because the key's value type K differs from key to key.
        keys.getOrPut(indexKey.name) { ArrayList() }.add(value as Any)
      }
    })
    return keys
  }

  @Test
  fun es6AndFlowStubsAreReadBackAsWritten() {
    // The module text keeps its quotes here and comes back quoted from the stub, while the index
    // test below expects the same kind of text without quotes.
    val import = ES6ImportDeclarationStubImpl(psi<ES6ImportDeclaration>(
      "getImportModuleText" to "'https://esm.sh/lodash'", "getImportExportPrefixKind" to ImportExportPrefixKind.IMPORT_TYPE), file)
    val importBack = roundTrip(import) { ES6ImportDeclarationStubImpl(it, file) }
    assertEquals("'https://esm.sh/lodash'", importBack.importModuleText)
    assertEquals(ImportExportPrefixKind.IMPORT_TYPE, importBack.importKind)

    val specifier = ES6ImportSpecifierStubImpl(psi<ES6ImportSpecifier>(
      "getReferenceName" to "map", "isDefault" to true, "getSpecifierKind" to ImportExportSpecifierKind.IMPORT_TYPE), import)
    // Reads the specifier back under the file, not under the import it was written under.
    val specifierBack = roundTrip(specifier) { ES6ImportSpecifierStubImpl(it, file) }
    assertEquals("map", specifierBack.referencedName)
    assertTrue(specifierBack.isDefault)
    assertEquals(ImportExportSpecifierKind.IMPORT_TYPE, specifierBack.specifierKind)
    // a specifier without a name is read back with an empty one
    assertEquals("", roundTrip(ES6ImportSpecifierStubImpl(psi<ES6ImportSpecifier>("getSpecifierKind" to ImportExportSpecifierKind.IMPORT), import)) {
      ES6ImportSpecifierStubImpl(it, file) }.referencedName)

    val export = ES6ExportDefaultAssignmentStubImpl(psi<ES6ExportDefaultAssignment>(
      "getInitializerReference" to "App", "isDeprecated" to true, "hasJSDoc" to true), file)
    val exportBack = roundTrip(export) { ES6ExportDefaultAssignmentStubImpl(it, file) }
    assertEquals("App", exportBack.initializerReference)
    assertTrue(exportBack.isDeprecated)
    assertTrue(exportBack.hasJSDoc())
    // Type strictness and a serialized type were never given, so false and null are the values the
    // read stub must report.
    assertFalse(exportBack.isTypeStrict)
    assertNull(exportBack.serializedTypeString)

    @Suppress("UNCHECKED_CAST")
    val clazz = ES6ClassStubImpl(psi<ES6Class>("getName" to "Store", "getQualifiedName" to "Store", "hasBlockScope" to true), file,
                                 JSElementTypesImpl.CLASS as JSElementType<ES6Class>)
    // The reading side has to pass the same element type as the writing side, hence the same
    // unchecked cast.
    val clazzBack = roundTrip(clazz) { ES6ClassStubImpl(it, file, JSElementTypesImpl.CLASS as JSElementType<ES6Class>) }
    assertEquals("Store", clazzBack.name)
    assertTrue(clazzBack.hasBlockScope())
    // No indexing data was given to the class, so none is expected after reading.
    assertNull(clazzBack.indexingDataStructure)

    @Suppress("UNCHECKED_CAST")
    val flowType = FlowJSElementTypesImpl.FLOW_JS_FUNCTION as JSElementType<FlowJSFunction>
    val function = FlowJSFunctionStubImpl(psi<FlowJSFunction>("getName" to "load", "getQualifiedName" to "load",
                                                              "getKind" to JSFunction.FunctionKind.SIMPLE, "isGenerator" to true), file, flowType)
    val functionBack = roundTrip(function) { FlowJSFunctionStubImpl(it, file, flowType) }
    assertEquals("load", functionBack.name)
    assertTrue(functionBack.isGenerator)
  }

  @Test
  fun importsIndexTheirModuleAndOnlyUrlModulesAsRemote() {
    // Double quotes around the module text are dropped before indexing, so both keys receive the
    // bare URL.
    val remote = ES6ImportDeclarationStubImpl(psi<ES6ImportDeclaration>(
      "getImportModuleText" to "\"https://esm.sh/lodash\"", "getImportExportPrefixKind" to ImportExportPrefixKind.IMPORT), file)
    // Without specifiers the import binds no names, so it is also recorded under the side-effect
    // import key.
    assertEquals(mapOf(JSUsedRemoteModulesIndex.KEY.name to listOf("https://esm.sh/lodash"), sideEffectImportIndexKey.name to listOf("https://esm.sh/lodash")),
                 keysOf(remote))
    val local = ES6ImportDeclarationStubImpl(psi<ES6ImportDeclaration>(
      "getImportModuleText" to "'./util'", "getImportExportPrefixKind" to ImportExportPrefixKind.IMPORT), file)
    // A relative path goes only to the side-effect key and never to the remote-modules index.
    assertEquals(mapOf(sideEffectImportIndexKey.name to listOf("./util")), keysOf(local))
  }

  @Test
  fun importsThatBindNamesAreNoSideEffectImports() {
    val named = ES6ImportDeclarationStubImpl(psi<ES6ImportDeclaration>(
      "getImportModuleText" to "'./util'", "getImportExportPrefixKind" to ImportExportPrefixKind.IMPORT), file)
    // The specifier is not kept in a variable: building it with named as parent attaches it as a
    // child, which is all the test needs.
    ES6ImportSpecifierStubImpl(psi<ES6ImportSpecifier>("getReferenceName" to "map", "getSpecifierKind" to ImportExportSpecifierKind.IMPORT), named)
    // Once the import binds a name it is no side-effect import, and a relative module gives no
    // remote key either, so nothing is indexed.
    assertEquals(emptyMap<String, List<Any>>(), keysOf(named))
  }
}
