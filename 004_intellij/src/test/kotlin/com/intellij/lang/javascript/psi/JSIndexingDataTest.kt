/*
 * Round-trips a class stub through the stub registry and reads its indexing data back through
 * JSIndexingDataHolderSupport. A stub is made from a fake ES6Class by the factory registered for
 * JSElementTypesImpl.CLASS. It is serialized to bytes by the serializer for its element type and
 * read back, and the read stub's psi is what the support service is asked. Launcher.run must come
 * first, because the registry and the application service come from it.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.ecmascript6.psi.ES6Class
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData
import com.intellij.lang.javascript.psi.stubs.impl.JSFileStubImpl
import com.intellij.lang.javascript.stubs.psi
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.Pair
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubElementFactory
import com.intellij.psi.stubs.StubElementRegistryService
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.psi.stubs.StubSerializer
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

class JSIndexingDataTest {
  /**
   * The casts of the registry's factory and serializer to concrete generic types are unchecked.
   */
  @Suppress("UNCHECKED_CAST")
  @Test
  fun `a class's stub keeps the base types of its indexing data, and the registered support reads them back`(@TempDir dir: File) {
    Launcher.run(dir)
    val registry = StubElementRegistryService.getInstance()
    // An empty file stub is the parent for both the created and the read stub.
    val file = JSFileStubImpl(JavascriptLanguage.INSTANCE, JSFileCachedData(), emptySet())
    // psi<ES6Class> answers getName with "Foo" and getIndexingData with the given data. The stub
    // is built from those answers, written out, read back under the same file stub, and its psi is
    // returned as a JSIndexingDataHolder.
    fun storedClass(data: JSElementIndexingData): JSIndexingDataHolder {
      val stub = (registry.getStubFactory(JSElementTypesImpl.CLASS) as StubElementFactory<StubElement<*>, PsiElement>)
        .createStub(psi<ES6Class>("getName" to "Foo", "getIndexingData" to data), file)
      val serializer = registry.getStubSerializer(stub.elementType) as StubSerializer<StubElement<*>>
      // also keeps the stream so its bytes can be read after serialize has written them.
      val bytes = ByteArrayOutputStream().also { serializer.serialize(stub, StubOutputStream(it)) }
      return serializer.deserialize(StubInputStream(ByteArrayInputStream(bytes.toByteArray())), file).psi as JSIndexingDataHolder
    }
    val support = ApplicationManager.getApplication().getService(JSIndexingDataHolderSupport::class.java)

    // Two base types for the same class name, in a known order.
    val data = JSElementIndexingDataImpl().apply { addBaseType("app.Foo", "lib.Base"); addBaseType("app.Foo", "lib.Mixin") }
    // The pairs come back in the order they were added.
    assertEquals(listOf(Pair.create("app.Foo", "lib.Base"), Pair.create("app.Foo", "lib.Mixin")),
                 support.getIndexingData(storedClass(data))!!.toStructure().baseTypes.toList())
    // empty data is not stored, so there is none to read back
    assertNull(support.getIndexingData(storedClass(JSElementIndexingDataImpl())))
  }
}
