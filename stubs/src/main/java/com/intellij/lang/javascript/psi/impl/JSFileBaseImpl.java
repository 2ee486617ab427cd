// Stand-in for the JavaScript language core: the base of JavaScript file PSI, which keeps the data
// that the file's stub stores.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData;

public abstract class JSFileBaseImpl implements JSFile {
  private final JSFileCachedData myCachedData = new JSFileCachedData();

  public JSFileCachedData getCachedData() {
    return myCachedData;
  }

  /** The data kept for the file, without building it. */
  public JSFileCachedData tryGetCachedData() {
    return myCachedData;
  }
}
