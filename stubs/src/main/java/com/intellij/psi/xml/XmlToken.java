// Stand-in for the host platform: a token of XML text, such as a tag's name or bracket.
package com.intellij.psi.xml;

public interface XmlToken extends XmlElement {
}
