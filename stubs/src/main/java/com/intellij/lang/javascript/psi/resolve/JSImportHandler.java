// Stand-in for the JavaScript language core: resolves the names that imports and export assignments give.
package com.intellij.lang.javascript.psi.resolve;

public class JSImportHandler {
}
