/*
 * Stubs XML attributes inside JSX literals, but only on tags whose name counts as a component.
 * createStub records the attribute under XML_ATTRIBUTE. createPsi rebuilds the element by asking
 * the stub itself, so every stub it receives must be a JSXmlAttributeStubImpl.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.frameworks.jsx.references.JSXResolveUtil
import com.intellij.lang.javascript.psi.e4x.impl.JSXmlAttributeImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSXmlAttributeStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.xml.stub.XmlAttributeStub
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubElementFactory
import com.intellij.psi.xml.XmlTokenType

class JSXmlAttributeStubFactory : StubElementFactory<XmlAttributeStub<JSXmlAttributeImpl>, JSXmlAttributeImpl> {
  override fun createStub(psi: JSXmlAttributeImpl, parentStub: StubElement<out PsiElement>?): XmlAttributeStub<JSXmlAttributeImpl> =
    JSXmlAttributeStubImpl(psi, parentStub, JSElementTypes.XML_ATTRIBUTE)

  override fun createPsi(stub: XmlAttributeStub<JSXmlAttributeImpl>): JSXmlAttributeImpl =
    (stub as JSXmlAttributeStubImpl).createPsi()

  override fun shouldCreateStub(node: ASTNode): Boolean {
    val treeParent = node.treeParent
    // Attributes outside a JSX literal expression get no stub. The tag name comes from that
    // literal's XML_TAG_NAME child, and if the child is missing, null is passed to
    // isComponentName.
    if (treeParent.elementType !== JSElementTypes.JSX_XML_LITERAL_EXPRESSION) return false
    val nameAst = treeParent.findChildByType(XmlTokenType.XML_TAG_NAME)
    return JSXResolveUtil.isComponentName(nameAst?.text)
  }
}
