// Stand-in for the host's JavaScript support: the application-level JavaScript settings, kept in memory.
package com.intellij.lang.javascript.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;

@Service(Service.Level.APP)
public final class JSApplicationSettings {
  public enum VariableCompletionKind { NAMES_ONLY, TYPES_FOR_PARAMS }

  private boolean myOnlyTypeBasedCompletion;
  private boolean myOptChainCompletion;
  private boolean myUseOverridesCompletion;
  private boolean myUseVarNamesCompletion;
  private boolean myUseFieldNamesCompletion;
  private VariableCompletionKind myVariableCompletionKind = VariableCompletionKind.NAMES_ONLY;

  public static JSApplicationSettings getInstance() {
    return ApplicationManager.getApplication().getService(JSApplicationSettings.class);
  }

  public boolean isOnlyTypeBasedCompletion() { return myOnlyTypeBasedCompletion; }

  public void setOnlyTypeBasedCompletion(boolean value) { myOnlyTypeBasedCompletion = value; }

  public boolean isOptChainCompletion() { return myOptChainCompletion; }

  public void setOptChainCompletion(boolean value) { myOptChainCompletion = value; }

  public boolean isUseOverridesCompletion() { return myUseOverridesCompletion; }

  public void setUseOverridesCompletion(boolean value) { myUseOverridesCompletion = value; }

  public boolean isUseVarNamesCompletion() { return myUseVarNamesCompletion; }

  public void setUseVarNamesCompletion(boolean value) { myUseVarNamesCompletion = value; }

  public boolean isUseFieldNamesCompletion() { return myUseFieldNamesCompletion; }

  public void setUseFieldNamesCompletion(boolean value) { myUseFieldNamesCompletion = value; }

  public VariableCompletionKind getVariableCompletionKind() { return myVariableCompletionKind; }

  public void setVariableCompletionKind(VariableCompletionKind value) { myVariableCompletionKind = value; }
}
