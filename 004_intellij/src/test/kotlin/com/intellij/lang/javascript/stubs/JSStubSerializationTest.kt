/*
 * Exercises JavaScript stubs through the stub element registry service. Each element type's
 * factory builds stubs from proxy PSI objects. The type's serializer writes those stubs to bytes
 * and reads them back, and its indexStub reports the index keys. One file stub, made before each
 * test, is the parent of every stub built or read back, so parent links can be compared by
 * identity. The tests cover round trips of several stub kinds, the registry's mapping from element
 * types to serializers and factories, the keys that class and function stubs emit, and how a
 * string under a require call indexes a package.
 */
package com.intellij.lang.javascript.stubs

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSFileElementTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.TypeScriptParserDefinition
import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl
import com.intellij.lang.javascript.index.JSIndexKeys
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement
import com.intellij.lang.javascript.psi.stubs.JSCallExpressionStub
import com.intellij.lang.javascript.psi.stubs.JSFunctionStub
import com.intellij.lang.javascript.psi.stubs.JSLazyIndexedPackagesIndex
import com.intellij.lang.javascript.psi.stubs.JSQualifiedObjectStub
import com.intellij.lang.javascript.psi.stubs.JSVariableStub
import com.intellij.lang.javascript.psi.stubs.TypeScriptImportStatementStub
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData
import com.intellij.lang.javascript.psi.stubs.impl.JSFileStubImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubElementFactory
import com.intellij.psi.stubs.StubElementRegistryService
import com.intellij.psi.stubs.StubIndexExtension
import com.intellij.psi.stubs.StubIndexKey
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.psi.stubs.StubSerializer
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

class JSStubSerializationTest {
  /**
   * This is the parent of every stub the helpers create or deserialize. It is recreated before
   * each test.
   */
  private lateinit var file: JSFileStubImpl
  private lateinit var registry: StubElementRegistryService

  @BeforeEach
  fun start(@TempDir dir: File) {
    // Must run before the registry is fetched, because starting up is what fills the registry.
    Launcher.run(dir)
    // the registry is filled by the registered stub registry extension
    registry = StubElementRegistryService.getInstance()
    file = JSFileStubImpl(JavascriptLanguage.INSTANCE, JSFileCachedData(), emptySet())
  }

  /**
   * Looks up the factory of the element type and builds a stub under the shared file stub. The
   * unchecked cast lets each caller name the stub type it expects, and a wrong choice shows up as
   * a ClassCastException where the caller uses the result.
   */
  @Suppress("UNCHECKED_CAST")
  private fun <S : StubElement<*>> stubOf(type: com.intellij.psi.tree.IElementType, psi: PsiElement): S =
    (registry.getStubFactory(type) as StubElementFactory<S, PsiElement>).createStub(psi, file)

  /**
   * Serializes the stub into an in-memory buffer with its element type's serializer, then
   * deserializes those bytes under the shared file stub. The result is a new stub whose fields
   * come only from what was written.
   */
  @Suppress("UNCHECKED_CAST")
  private fun <S : StubElement<*>> roundTrip(stub: S): S {
    val serializer = registry.getStubSerializer(stub.elementType) as StubSerializer<S>
    val bytes = ByteArrayOutputStream()
    serializer.serialize(stub, StubOutputStream(bytes))
    return serializer.deserialize(StubInputStream(ByteArrayInputStream(bytes.toByteArray())), file)
  }

  /**
   * Runs the serializer's indexStub with a sink that records each reported value under its index
   * key's name, in arrival order. Repeated values are all kept. A key that is never reported is
   * absent, so looking it up gives null.
   */
  private fun keysOf(stub: StubElement<*>): Map<String, List<Any>> {
    val keys = LinkedHashMap<String, MutableList<Any>>()
    @Suppress("UNCHECKED_CAST")
    (registry.getStubSerializer(stub.elementType) as StubSerializer<StubElement<*>>).indexStub(stub, object : IndexSink {
      override fun <Psi : PsiElement, K> occurrence(indexKey: StubIndexKey<K, Psi>, value: K) {
        keys.getOrPut(indexKey.name) { ArrayList() }.add(value as Any)
      }
    })
    return keys
  }

  /**
   * The casts assume that every stub passed in is both a JSStubBase and a JSQualifiedObjectStub.
   * Any other stub fails here with a ClassCastException rather than an assertion message.
   */
  private fun assertSameStub(expected: StubElement<*>, actual: StubElement<*>) {
    assertEquals(expected.javaClass, actual.javaClass)
    assertEquals((expected as JSStubBase<*>).flags, (actual as JSStubBase<*>).flags)
    assertEquals((expected as JSQualifiedObjectStub<*>).name, (actual as JSQualifiedObjectStub<*>).name)
    assertEquals(expected.qualifiedName, actual.qualifiedName)
    // A deserialized stub must hang under the very file stub passed to deserialize.
    assertSame(file, actual.parentStub)
  }

  @Test
  fun stubsOfEachKindAreReadBackAsWritten() {
    // The proxy answers each listed method with its value, any other boolean method with false,
    // and any other method with null. So only the flags given here are set.
    val generator = stubOf<JSFunctionStub<*>>(JSElementTypesImpl.FUNCTION_DECLARATION, psi<JSFunction>(
      "getName" to "gen", "getQualifiedName" to "lib.gen", "getKind" to JSFunction.FunctionKind.SIMPLE, "isGenerator" to true))
    val getter = stubOf<JSFunctionStub<*>>(JSElementTypesImpl.FUNCTION_DECLARATION, psi<JSFunction>(
      "getName" to "size", "getKind" to JSFunction.FunctionKind.GETTER, "isPrivateName" to true))
    // an anonymous function has no name, which is written and read as such
    val anonymous = stubOf<JSFunctionStub<*>>(JSElementTypesImpl.FUNCTION_DECLARATION, psi<JSFunction>(
      "getKind" to JSFunction.FunctionKind.SIMPLE, "isAnonymousFunctionCall" to true))
    val constant = stubOf<JSVariableStub<*>>(JSElementTypesImpl.VARIABLE, psi<JSVariable>(
      "getName" to "limit", "getQualifiedName" to "limit", "isConst" to true, "hasBlockScope" to true, "hasInitializer" to true))
    val clazz = stubOf<StubElement<*>>(JSElementTypesImpl.TYPESCRIPT_CLASS, psi<TypeScriptClass>("getName" to "Shape", "getQualifiedName" to "geo.Shape"))
    val import = stubOf<TypeScriptImportStatementStub>(TypeScriptElementTypes.TYPESCRIPT_IMPORT_STATEMENT, psi<TypeScriptImportStatement>(
      "getName" to "fs", "isTypeImport" to true))

    // Class, flags, name, qualified name and parent must survive the round trip for all six kinds.
    for (stub in listOf(generator, getter, anonymous, constant, clazz, import)) assertSameStub(stub, roundTrip(stub))

    assertTrue(roundTrip(generator).isGenerator)
    // The generator's kind is SIMPLE, so the getter flag must stay off after reading it back.
    assertFalse(roundTrip(generator).isGetProperty)
    assertTrue(roundTrip(getter).isGetProperty && roundTrip(getter).isPrivateName)
    assertNull(roundTrip(anonymous).name)
    assertTrue(roundTrip(anonymous).isAnonymousFunCall)
    assertTrue(roundTrip(constant).isConst && roundTrip(constant).hasBlockScope() && roundTrip(constant).hasInitializer())
    // hasInitializer and hasOwnInitializer are stored apart. Only the first was answered true, so
    // only the first comes back true.
    assertFalse(roundTrip(constant).hasOwnInitializer())
    assertTrue(roundTrip(import).isTypeImport)
  }

  @Test
  fun registryHandsOutTheSerializerOfEachKindItRegisters() {
    // The types come from the JavaScript, TypeScript, Flow and ActionScript element type holders.
    // Every one must be served by the same registry.
    for (type in listOf(JSElementTypesImpl.FUNCTION_DECLARATION, JSElementTypesImpl.VARIABLE, JSElementTypesImpl.TYPESCRIPT_CLASS,
                        TypeScriptElementTypes.TYPESCRIPT_IMPORT_STATEMENT, JSElementTypesImpl.IMPORT_DECLARATION,
                        FlowJSElementTypesImpl.FLOW_JS_CLASS, ActionScriptElementTypes.ACTIONSCRIPT_FUNCTION)) {
      val serializer = registry.getStubSerializer(type)
      // A serializer's external id is the text of its element type.
      assertEquals(type.toString(), serializer.externalId)
      // The factory handed out for a type reports that very type instance as its element type.
      assertSame(type, (registry.getStubFactory(type) as com.intellij.lang.javascript.stubs.factories.JSStubFactory<*, *>).elementType)
    }
    // files of each dialect have a serializer of their own
    assertEquals("Language: TypeScript:FILE", registry.getStubSerializer(TypeScriptParserDefinition.TS_FILE).externalId)
    // The plain JavaScript file type has a serializer entry but no stub factory.
    assertNull(registry.getStubFactory(JSFileElementTypes.FILE))
    // anything but a JavaScript stub factory or serializer is refused
    assertThrows(IllegalStateException::class.java) { registry.register("not a serializer") }
  }

  @Test
  fun indexKeysFollowFromTheStub() {
    // Maps every registered stub index extension by its key's name, to check that the keys a stub
    // emits have an index behind them.
    val indexes = Host.extensionInstances("com.intellij.stubIndex").map { it as StubIndexExtension<*, *> }.associateBy { it.key.name }
    val clazz = stubOf<StubElement<*>>(JSElementTypesImpl.TYPESCRIPT_CLASS, psi<TypeScriptClass>("getName" to "Shape", "getQualifiedName" to "geo.Shape"))
    val keys = keysOf(clazz)
    // The class named Shape with qualified name geo.Shape goes to the symbol and local class
    // indexes under its short name, and to the name index under geo.Shape.
    assertEquals(listOf("Shape"), keys[JSIndexKeys.JS_SYMBOL_INDEX_2_KEY.name])
    assertEquals(listOf("Shape"), keys[JSIndexKeys.TYPE_SCRIPT_LOCAL_CLASS_INDEX_KEY.name])
    assertEquals(listOf("geo.Shape"), keys[JSIndexKeys.JS_NAME_INDEX_KEY.name])
    assertTrue(keys.keys.containsAll(listOf(JSIndexKeys.JS_SYMBOL_INDEX_2_KEY.name, JSIndexKeys.TYPE_SCRIPT_LOCAL_CLASS_INDEX_KEY.name)))
    // The keys checked above must all belong to registered stub indexes.
    assertTrue(indexes.keys.containsAll(listOf(JSIndexKeys.JS_SYMBOL_INDEX_2_KEY.name, JSIndexKeys.TYPE_SCRIPT_LOCAL_CLASS_INDEX_KEY.name,
                                               JSIndexKeys.JS_NAME_INDEX_KEY.name)))
    // a function, unlike a class, never goes to the qualified element index
    val function = stubOf<JSFunctionStub<*>>(JSElementTypesImpl.FUNCTION_DECLARATION, psi<JSFunction>(
      "getName" to "run", "getQualifiedName" to "app.run", "getKind" to JSFunction.FunctionKind.SIMPLE))
    // Calling keysOf again builds the map anew from the same stub, so repeated calls give equal
    // results.
    assertEquals(listOf("app.run"), keysOf(function)[JSIndexKeys.JS_SYMBOL_QUALIFIED_NAMES_INDEX_KEY.name])
    assertNull(keysOf(function)[JSIndexKeys.JS_QUALIFIED_ELEMENT_INDEX_KEY.name])
    // a stub without a name yields no symbol keys
    val anonymous = stubOf<JSFunctionStub<*>>(JSElementTypesImpl.FUNCTION_DECLARATION, psi<JSFunction>("getKind" to JSFunction.FunctionKind.SIMPLE))
    // With getName answered null, the map has no keys at all, not just no symbol keys.
    assertTrue(keysOf(anonymous).isEmpty())
  }

  @Test
  fun aStringRequiredByACallIndexesItsPackage() {
    // The require flag must survive a round trip, because the literal below is created under the
    // read-back stub.
    val require = roundTrip(stubOf<JSCallExpressionStub>(JSElementTypesImpl.CALL_EXPRESSION, psi<JSCallExpression>("isRequireCall" to true)))
    assertTrue(require.isRequireCall)
    @Suppress("UNCHECKED_CAST")
    fun literalUnder(parent: StubElement<*>, value: String): StubElement<*> =
      (registry.getStubFactory(JSElementTypesImpl.LITERAL_EXPRESSION) as StubElementFactory<StubElement<*>, PsiElement>)
        .createStub(psi<JSLiteralExpression>("getSignificantValue" to value), parent as StubElement<out PsiElement>)
    // The string fs under a require call is reported once under the package index key.
    assertEquals(listOf("fs"), keysOf(literalUnder(require, "fs"))[JSLazyIndexedPackagesIndex.KEY.name])
    // an empty name names no package
    assertNull(keysOf(literalUnder(require, ""))[JSLazyIndexedPackagesIndex.KEY.name])
    // a string that no require call takes is no package either
    val call = stubOf<JSCallExpressionStub>(JSElementTypesImpl.CALL_EXPRESSION, psi<JSCallExpression>())
    assertNull(keysOf(literalUnder(call, "fs"))[JSLazyIndexedPackagesIndex.KEY.name])
  }
}
