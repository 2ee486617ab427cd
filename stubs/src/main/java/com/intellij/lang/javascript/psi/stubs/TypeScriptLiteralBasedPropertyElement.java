// Stand-in for the JavaScript language core: a property that a literal key in a TypeScript type implies.
package com.intellij.lang.javascript.psi.stubs;

public interface TypeScriptLiteralBasedPropertyElement extends JSImplicitElement {
}
