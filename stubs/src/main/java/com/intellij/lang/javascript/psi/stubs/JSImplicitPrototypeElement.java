// Stand-in for the JavaScript language core: an implied member of a prototype.
package com.intellij.lang.javascript.psi.stubs;

public interface JSImplicitPrototypeElement extends JSImplicitElement {
}
