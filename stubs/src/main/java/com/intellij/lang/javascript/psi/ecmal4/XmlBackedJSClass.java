// Stand-in for the JavaScript language core: a class that an XML file declares.
package com.intellij.lang.javascript.psi.ecmal4;

public interface XmlBackedJSClass extends JSClass {
}
