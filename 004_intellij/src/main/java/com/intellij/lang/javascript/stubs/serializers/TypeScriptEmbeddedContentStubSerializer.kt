/*
 * Indexes embedded script content stubs. The base serializer indexes each stub first, and then the
 * stub is also recorded in the script content index under one fixed key.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.stubs.JSEmbeddedContentStub
import com.intellij.lang.javascript.psi.stubs.TypeScriptScriptContentIndex
import com.intellij.psi.stubs.IndexSink

/**
 * The element type supplier goes straight to the base serializer and is not used here.
 */
class TypeScriptEmbeddedContentStubSerializer(elementTypeSupplier: () -> JSElementType<JSEmbeddedContent>)
  : JSEmbeddedContentStubSerializer(elementTypeSupplier) {

  override fun indexStub(stub: JSEmbeddedContentStub, sink: IndexSink) {
    super.indexStub(stub, sink)

    // The key is a constant string, so every stub indexed here shares a single entry in this
    // index.
    sink.occurrence(TypeScriptScriptContentIndex.KEY, "indexingKey")
  }
}
