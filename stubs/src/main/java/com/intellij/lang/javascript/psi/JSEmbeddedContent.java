// Stand-in for the JavaScript language core: script code embedded in another file.
package com.intellij.lang.javascript.psi;

public interface JSEmbeddedContent extends JSElement {
}
