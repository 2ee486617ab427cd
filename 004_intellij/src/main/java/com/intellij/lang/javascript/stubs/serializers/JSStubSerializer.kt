/*
 * Shared base for JavaScript stub serializers. It resolves the element type lazily, derives the
 * external id from it, and hands writing and indexing back to the stub itself, so subclasses only
 * supply deserialize.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.psi.stubs.StubSerializer

abstract class JSStubSerializer<Stub : JSStubElement<out Psi?>?, Psi : JSElement?>(
  elementTypeSupplier: () -> JSElementType<Psi>
) : StubSerializer<Stub> {

  /**
   * by lazy runs the supplier on first access and then caches the result. Reading the constant
   * therefore waits until the serializer is first used.
   */
  val elementType: JSElementType<Psi> by lazy(elementTypeSupplier)

  /**
   * Serialized stubs are matched to this serializer by this id, so changing the element type's
   * toString() changes the id.
   */
  override fun getExternalId(): String = elementType.toString()

  override fun indexStub(stub: Stub, sink: IndexSink) {
    // Stub is nullable in its bound, so !! throws NullPointerException if the stub is null.
    stub!!.index(sink)
  }

  override fun serialize(stub: Stub, dataStream: StubOutputStream) {
    // The stub writes its own fields. Each subclass's deserialize must read them back in the same
    // order.
    stub!!.serialize(dataStream)
  }

}
