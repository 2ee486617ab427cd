// Stand-in for the JavaScript language core: the stub of a JSDoc comment.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;

public interface JSDocCommentStub extends JSStubElement<JSDocComment> {
}
