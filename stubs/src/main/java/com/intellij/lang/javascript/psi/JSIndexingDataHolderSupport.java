// Stand-in for the JavaScript language core: gives an element its indexing data; the running IDE
// side registers the implementation as an application service.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;

public interface JSIndexingDataHolderSupport {
  JSElementIndexingData getIndexingData(JSIndexingDataHolder indexingDataHolder);
}
