// Stand-in for the JavaScript language core: works out, while a file is indexed, what its stub keeps about the
// whole file, into the data it is given.
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData;

public class JSFileCachedDataEvaluator {
  protected final JSFileCachedData myCachedData;

  public JSFileCachedDataEvaluator(JSFileCachedData outCachedData) {
    myCachedData = outCachedData;
  }
}
