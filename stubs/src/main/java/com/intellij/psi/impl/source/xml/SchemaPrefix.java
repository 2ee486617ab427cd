// Stand-in for the host platform: the declaration of a namespace prefix in XML.
package com.intellij.psi.impl.source.xml;

public class SchemaPrefix {
  private final String myName;

  public SchemaPrefix(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
