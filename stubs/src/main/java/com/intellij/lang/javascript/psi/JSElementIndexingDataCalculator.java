// Stand-in for the JavaScript language core: computes the indexing data of one kind of element from
// its syntax tree; the calculators are the `JavaScript.elementIndexingDataCalculator` extensions, and
// the first that accepts an element computes its data.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.openapi.extensions.ExtensionPointName;

public interface JSElementIndexingDataCalculator<T> {
  ExtensionPointName<JSElementIndexingDataCalculator<?>> EP_NAME = ExtensionPointName.create("JavaScript.elementIndexingDataCalculator");

  boolean accepts(JSIndexingDataHolder indexingDataHolder);

  JSElementIndexingData calculate(@org.jetbrains.annotations.NotNull T dataHolder);

  @SuppressWarnings("unchecked")
  static JSElementIndexingData calculateIndexingData(JSIndexingDataHolder indexingDataHolder) {
    for (JSElementIndexingDataCalculator<?> calculator : EP_NAME.getExtensionList()) {
      if (calculator.accepts(indexingDataHolder)) return ((JSElementIndexingDataCalculator<Object>)calculator).calculate(indexingDataHolder);
    }
    return null;
  }
}
