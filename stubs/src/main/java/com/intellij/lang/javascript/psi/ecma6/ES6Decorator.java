// Stand-in for the JavaScript language core: the PSI of ES6Decorator.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSImplicitElementProvider;

public interface ES6Decorator extends JSImplicitElementProvider {
  String getDecoratorName();
}
