// Stand-in for the JavaScript language core: an implied element that stands for a member its parent declares.
package com.intellij.lang.javascript.psi.stubs;

public interface TypeScriptProxyImplicitElement extends JSImplicitElement {
}
