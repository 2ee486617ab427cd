// Stand-in for the JavaScript language core: an ES6 class.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface ES6Class extends JSClass, JSImplicitElementProvider {
  boolean hasBlockScope();
}
