/*
 * Serializes, rebuilds and indexes XML attribute stubs directly rather than through
 * JSStubSerializer. XML_ATTRIBUTE is therefore read eagerly on each call instead of being cached
 * lazily. Writing and indexing both narrow the stub to JSXmlAttributeStubImpl, so this serializer
 * works only with stubs of that class.
 */
package com.intellij.lang.javascript.stubs.serializers

import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.psi.e4x.impl.JSXmlAttributeImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSXmlAttributeStubImpl
import com.intellij.psi.impl.source.xml.stub.XmlAttributeStub
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.psi.stubs.StubSerializer

class JSXmlAttributeStubSerializer : StubSerializer<XmlAttributeStub<JSXmlAttributeImpl>> {

  /**
   * Reads JSElementTypes.XML_ATTRIBUTE each time instead of caching it. The id is that type's
   * toString().
   */
  override fun getExternalId(): String = JSElementTypes.XML_ATTRIBUTE.toString()

  /**
   * Any other XmlAttributeStub implementation makes this cast throw ClassCastException.
   */
  override fun serialize(stub: XmlAttributeStub<JSXmlAttributeImpl>, dataStream: StubOutputStream) {
    (stub as JSXmlAttributeStubImpl).serialize(dataStream)
  }

  /**
   * Always builds a JSXmlAttributeStubImpl, which matches the casts in serialize and indexStub.
   */
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): XmlAttributeStub<JSXmlAttributeImpl> {
    return JSXmlAttributeStubImpl(dataStream, parentStub, JSElementTypes.XML_ATTRIBUTE)
  }

  /**
   * Indexing uses the same narrowing as serialize, so it has the same ClassCastException case.
   */
  override fun indexStub(stub: XmlAttributeStub<JSXmlAttributeImpl>, sink: IndexSink) {
    (stub as JSXmlAttributeStubImpl).index(sink)
  }
}
