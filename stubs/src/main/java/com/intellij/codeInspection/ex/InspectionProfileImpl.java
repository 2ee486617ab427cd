// Stand-in for the host platform: an inspection profile, which inspections it turns on. An inspection is off until
// the profile turns it on.
package com.intellij.codeInspection.ex;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.psi.PsiElement;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InspectionProfileImpl implements com.intellij.codeInspection.InspectionProfile {
  private final Set<String> myEnabledTools = ConcurrentHashMap.newKeySet();

  @Override
  public boolean isToolEnabled(HighlightDisplayKey key, PsiElement element) {
    // The element is ignored here, unlike the platform's scoped check.
    return key != null && myEnabledTools.contains(key.getID());
  }

  public void setToolEnabled(String shortName, boolean enabled) {
    if (enabled) myEnabledTools.add(shortName);
    else myEnabledTools.remove(shortName);
  }
}
