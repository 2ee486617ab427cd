// Stand-in for the JavaScript language core: an element that code declares without a declaration of
// its own, as stubs keep it.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

public interface JSImplicitElementStructure {
  String getName();

  /** The namespace the element belongs to, or null for a global element. */
  JSQualifiedName getJSNamespace();

  /** The namespace written in the code, or null where it is implied. */
  JSQualifiedName getNamespace();

  boolean isNamespaceExplicitlyDeclared();

  JSElementBase.ClassOrInterface isClassOrInterface();

  void serialize(StubOutputStream dataStream) throws IOException;
}
