package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The quick fixes a linter's annotation offers: edit the linter's settings, edit its config file, and any others
 * given; each can be turned off.
 */
public class JSLinterStandardFixes {
  private boolean myShowEditSettings = true;
  private boolean myEditConfig = true;
  /**
   * setOtherFixes keeps the list it is given as is; createList copies it before adding.
   */
  private @NotNull List<IntentionAction> myOtherFixes = new ArrayList<>();

  public @NotNull JSLinterStandardFixes setShowEditSettings(boolean showEditSettings) {
    myShowEditSettings = showEditSettings;
    return this;
  }

  public @NotNull JSLinterStandardFixes setEditConfig(boolean editConfig) {
    myEditConfig = editConfig;
    return this;
  }

  public @NotNull JSLinterStandardFixes setOtherFixes(@NotNull List<IntentionAction> otherFixes) {
    myOtherFixes = otherFixes;
    return this;
  }

  /** The fixes for a problem of the whole file: the other fixes, then editing the config (if there is one) and the settings. */
  public @NotNull List<IntentionAction> createList(@Nullable VirtualFile configFile, @NotNull UntypedJSLinterConfigurable configurable) {
    // Copied so that adding the standard fixes leaves myOtherFixes unchanged.
    List<IntentionAction> fixes = new ArrayList<>(myOtherFixes);
    // With no config file, there is no fix to edit it even when editing is on.
    if (myEditConfig && configFile != null) {
      fixes.add(new JSLinterEditConfigFileAction(configFile));
    }
    if (myShowEditSettings) {
      // The settings fix always comes last.
      fixes.add(new JSLinterEditSettingsAction(configurable, null));
    }
    return fixes;
  }

  /** The fixes for one problem; a linter whose problems have fixes of their own adds them here. */
  public @NotNull List<IntentionAction> createListForError(@Nullable VirtualFile configFile,
                                                           @NotNull UntypedJSLinterConfigurable configurable,
                                                           @NotNull JSLinterError error) {
    // Here the error is ignored and the list is the same as for the whole file.
    return createList(configFile, configurable);
  }

  /** How problems are grouped for batch fixes; none unless a linter groups them. */
  public @Nullable Function<? super JSLinterErrorBase, ? extends ProblemGroup> getProblemGroup() {
    // Null means problems are not grouped.
    return null;
  }
}
