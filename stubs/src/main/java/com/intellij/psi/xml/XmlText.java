// Stand-in for the host platform: the text between the tags of XML or HTML.
package com.intellij.psi.xml;

public interface XmlText extends XmlTagChild {
}
