// Stand-in for the JavaScript language core: the class that an MXML file's root tag declares.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.psi.xml.XmlFile;

public final class XmlBackedJSClassFactory {
  private XmlBackedJSClassFactory() {
  }

  /** The class that [file] declares; there is no MXML support here to back a class with a file's root tag, so none. */
  public static XmlBackedJSClass getXmlBackedClass(XmlFile file) {
    return null;
  }
}
