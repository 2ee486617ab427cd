// Stand-in for the host platform: the content of an XML tag.
package com.intellij.psi.xml;

public interface XmlTagValue {
  XmlTagChild[] getChildren();

  /** The range of the content: from its first child to its last; an empty range without children. */
  default com.intellij.openapi.util.TextRange getTextRange() {
    XmlTagChild[] children = getChildren();
    if (children.length == 0) return com.intellij.openapi.util.TextRange.EMPTY_RANGE;
    // An empty tag gives offset 0 here, not where its content would sit.
    return new com.intellij.openapi.util.TextRange(children[0].getTextRange().getStartOffset(), children[children.length - 1].getTextRange().getEndOffset());
  }
}
