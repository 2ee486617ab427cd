// Stand-in for the host platform: the actions registered by id.
package com.intellij.openapi.actionSystem;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionManager {
  private static ActionManager instance = new com.intellij.openapi.actionSystem.ex.ActionManagerEx();
  private final Map<String, AnAction> actions = new LinkedHashMap<>();

  public static ActionManager getInstance() {
    return instance;
  }

  /** The launcher starts each run with no actions. */
  public static void reset() {
    instance = new com.intellij.openapi.actionSystem.ex.ActionManagerEx();
  }

  public AnAction getAction(String id) {
    return actions.get(id);
  }

  /** The id that [action] is registered under, or null. */
  public String getId(AnAction action) {
    for (Map.Entry<String, AnAction> entry : actions.entrySet()) {
      if (entry.getValue() == action) return entry.getKey();
    }
    return null;
  }

  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    return new com.intellij.openapi.actionSystem.impl.ActionToolbarImpl(group, horizontal);
  }

  public void registerAction(String id, AnAction action) {
    // Replaces an action under a reused id; the platform logs an error and keeps the first.
    actions.put(id, action);
  }
}
