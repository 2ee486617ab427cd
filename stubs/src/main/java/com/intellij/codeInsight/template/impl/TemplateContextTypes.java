// Stand-in for the host platform: the registered live template context types.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.TemplateContextType;

import java.util.List;

public final class TemplateContextTypes {
  private TemplateContextTypes() {
  }

  /** The context types registered as `com.intellij.liveTemplateContext`, in their order. */
  public static List<TemplateContextType> getAllContextTypes() {
    return launcher.Host.INSTANCE.extensionInstances("com.intellij.liveTemplateContext").stream()
      .filter(TemplateContextType.class::isInstance).map(TemplateContextType.class::cast).toList();
  }
}
