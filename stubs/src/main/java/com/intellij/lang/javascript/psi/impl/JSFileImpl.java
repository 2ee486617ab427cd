// Stand-in for the JavaScript language core: the PSI of a JavaScript (or ActionScript) file.
package com.intellij.lang.javascript.psi.impl;

public abstract class JSFileImpl extends JSFileBaseImpl {
}
