// Stand-in for the host platform: the context types a live template is enabled in.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.TemplateContextType;

import java.util.HashSet;
import java.util.Set;

public class TemplateContext {
  private final Set<TemplateContextType> myEnabled = new HashSet<>();

  public boolean isEnabled(TemplateContextType contextType) {
    return myEnabled.contains(contextType);
  }

  public void setEnabled(TemplateContextType contextType, boolean value) {
    if (value) myEnabled.add(contextType);
    else myEnabled.remove(contextType);
  }
}
