// Stand-in for the host platform: the intentions of one place in an editor, by kind, as the popup shows them.
package com.intellij.codeInsight.intention.impl;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CachedIntentions {
  private final Set<IntentionActionWithTextCaching> myErrorFixes = new LinkedHashSet<>();
  private final Set<IntentionActionWithTextCaching> myInspectionFixes = new LinkedHashSet<>();
  private final Set<IntentionActionWithTextCaching> myIntentions = new LinkedHashSet<>();
  private final Set<IntentionActionWithTextCaching> myGutters = new LinkedHashSet<>();
  private final Set<IntentionActionWithTextCaching> myNotifications = new LinkedHashSet<>();

  public Set<IntentionActionWithTextCaching> getErrorFixes() {
    return myErrorFixes;
  }

  public Set<IntentionActionWithTextCaching> getInspectionFixes() {
    return myInspectionFixes;
  }

  public Set<IntentionActionWithTextCaching> getIntentions() {
    return myIntentions;
  }

  public Set<IntentionActionWithTextCaching> getGutters() {
    return myGutters;
  }

  public Set<IntentionActionWithTextCaching> getNotifications() {
    return myNotifications;
  }

  /** Every intention, error fixes first, then inspection fixes, intentions, gutter actions and notifications. */
  public List<IntentionActionWithTextCaching> getAllActions() {
    List<IntentionActionWithTextCaching> all = new ArrayList<>(myErrorFixes);
    all.addAll(myInspectionFixes);
    all.addAll(myIntentions);
    all.addAll(myGutters);
    all.addAll(myNotifications);
    return all;
  }

  /** The icon of the item's row: the intention's own, if it has one. */
  public Icon getIcon(IntentionActionWithTextCaching item) {
    return item.getAction() instanceof com.intellij.openapi.util.Iconable iconable ? iconable.getIcon(0) : null;
  }
}
