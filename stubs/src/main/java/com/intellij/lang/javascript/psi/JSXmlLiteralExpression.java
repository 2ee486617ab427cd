// Stand-in for the JavaScript language core: an XML literal in code, such as a JSX tag.
package com.intellij.lang.javascript.psi;

public interface JSXmlLiteralExpression extends JSExpression {

  /** The content between the tags: the tag children. */
  default com.intellij.psi.xml.XmlTagValue getValue() {
    return () -> java.util.Arrays.stream(getChildren()).filter(c -> c instanceof com.intellij.psi.xml.XmlTagChild).toArray(com.intellij.psi.xml.XmlTagChild[]::new);
  }

  /** The tags inside: the tag children. */
  default com.intellij.psi.xml.XmlTag[] getSubTags() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof com.intellij.psi.xml.XmlTag).toArray(com.intellij.psi.xml.XmlTag[]::new);
  }
}
