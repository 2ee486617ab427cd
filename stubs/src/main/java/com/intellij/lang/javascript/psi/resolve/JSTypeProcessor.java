// Stand-in for the JavaScript language core: takes the types that an evaluation finds.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;

public interface JSTypeProcessor {
  void process(JSType type, JSEvaluateContext context);
}
