// Stand-in for the host platform: the stub of an XML attribute.
package com.intellij.psi.impl.source.xml.stub;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;

public interface XmlAttributeStub<T extends PsiElement> extends StubElement<T> {
}
