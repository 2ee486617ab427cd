// Stand-in for the JavaScript language core: the builder of a JavaScript file's stub tree, which nothing here asks
// for a tree.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.psi.StubBuilder;

public class JSFileStubBuilder implements StubBuilder {
}
