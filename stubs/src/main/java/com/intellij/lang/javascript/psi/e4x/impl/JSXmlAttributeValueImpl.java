// Stand-in for the JavaScript language core: the PSI of an attribute value in E4X/JSX markup, made by the parser.
package com.intellij.lang.javascript.psi.e4x.impl;

import com.intellij.psi.xml.XmlAttributeValue;

public abstract class JSXmlAttributeValueImpl implements XmlAttributeValue {
}
