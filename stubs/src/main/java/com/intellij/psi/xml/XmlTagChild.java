// Stand-in for the host platform: a child of an XML tag: text, a tag, a comment.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTagChild extends PsiElement {
}
