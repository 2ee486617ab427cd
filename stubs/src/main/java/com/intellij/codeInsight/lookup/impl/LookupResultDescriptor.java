// Stand-in for the host platform: how a completion session ended.
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.Language;

public interface LookupResultDescriptor {
  Language getLanguage();

  LookupElement getSelectedItem();
}
