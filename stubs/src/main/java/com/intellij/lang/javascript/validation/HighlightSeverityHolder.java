// Stand-in for the JavaScript language core: a reference that tells how its unresolved state is highlighted.
package com.intellij.lang.javascript.validation;

import com.intellij.lang.annotation.HighlightSeverity;

public interface HighlightSeverityHolder {
  HighlightSeverity getUnresolvedReferenceSeverity();
}
