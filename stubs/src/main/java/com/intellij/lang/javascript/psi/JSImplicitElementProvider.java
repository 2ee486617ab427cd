// Stand-in for the JavaScript language core: an element that declares further elements, kept in its stub's indexing data.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;

public interface JSImplicitElementProvider extends JSElement, JSIndexingDataHolder {
  JSElementIndexingData getIndexingData();
}
