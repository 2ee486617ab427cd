/*
 * A static helper that gathers actions into one DefaultActionGroup and shows them as a toolbar.
 * Each given Runnable becomes an anonymous action titled from JavaScriptBundle. The toolbar's
 * component fills a BorderLayout panel, which is returned.
 */
package com.intellij.lang.javascript.service.ui;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the vertical toolbar beside a language service tab: close and clean first (when given),
 * then the tab's own actions, then the additional ones.
 */
public final class JSLanguageServiceActionPanelBuilder {
  /**
   * No instances; only the static factory is used.
   */
  private JSLanguageServiceActionPanelBuilder() {
  }

  public static @NotNull JPanel createToolPanel(@NotNull String helpId,
                                                @Nullable Runnable closeAction,
                                                @Nullable Runnable cleanAction,
                                                @Nullable AnAction @Nullable [] rightPanelActions,
                                                @Nullable AnAction @Nullable [] additionalActions) {
    DefaultActionGroup group = new DefaultActionGroup();
    // A null runnable leaves its action out.
    if (closeAction != null) {
      group.add(createAction(JavaScriptBundle.message("javascript.language.service.action.close"), closeAction));
    }
    if (cleanAction != null) {
      group.add(createAction(JavaScriptBundle.message("javascript.language.service.action.clean"), cleanAction));
    }
    // Null arrays and null elements are skipped: [a, null, b] adds a and b.
    if (rightPanelActions != null) {
      for (AnAction action : rightPanelActions) {
        if (action != null) group.add(action);
      }
    }
    if (additionalActions != null) {
      for (AnAction action : additionalActions) {
        if (action != null) group.add(action);
      }
    }
    // The place is the prefix plus helpId, so "tsc" gives "JSLanguageServiceToolbar.tsc"; false
    // asks for a vertical toolbar.
    ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("JSLanguageServiceToolbar." + helpId, group, false);
    JPanel panel = new JPanel(new BorderLayout());
    // CENTER lets the toolbar take the panel's whole area.
    panel.add(toolbar.getComponent(), BorderLayout.CENTER);
    return panel;
  }

  /**
   * The action runs the runnable on each invocation and ignores the event.
   */
  private static @NotNull AnAction createAction(@NotNull String text, @NotNull Runnable runnable) {
    return new AnAction(text) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        runnable.run();
      }
    };
  }
}
