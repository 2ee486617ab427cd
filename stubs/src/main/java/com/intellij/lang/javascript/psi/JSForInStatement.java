// Stand-in for the JavaScript language core: a for-in or for-of loop.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.JSTokenTypes;

public interface JSForInStatement extends JSStatement, JSVariableDeclaringScope {
  /** Whether the loop is `for await (...)`: it has an await keyword child. */
  default boolean isForAwait() {
    return getNode().findChildByType(JSTokenTypes.AWAIT_KEYWORD) != null;
  }
}
