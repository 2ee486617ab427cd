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

  private boolean myUseJavaScriptAutoImport = true;
  private boolean myUseTypeScriptAutoImport = true;
  private boolean myJSImportCompletion = true;
  private boolean myTSImportCompletion = true;
  private boolean myShowJSImportPopup = true;
  private boolean myShowTSImportPopup = true;
  private boolean myTSUnambiguousImportsOnTheFly;

  public boolean isUseJavaScriptAutoImport() { return myUseJavaScriptAutoImport; }

  public void setUseJavaScriptAutoImport(boolean value) { myUseJavaScriptAutoImport = value; }

  public boolean isUseTypeScriptAutoImport() { return myUseTypeScriptAutoImport; }

  public void setUseTypeScriptAutoImport(boolean value) { myUseTypeScriptAutoImport = value; }

  // The import options below are kept once for all projects.
  public boolean hasJSImportCompletion(com.intellij.openapi.project.Project project) { return myJSImportCompletion; }

  public void setJSImportCompletion(com.intellij.openapi.project.Project project, boolean value) { myJSImportCompletion = value; }

  public boolean hasTSImportCompletion(com.intellij.openapi.project.Project project) { return myTSImportCompletion; }

  public void setTSImportCompletion(com.intellij.openapi.project.Project project, boolean value) { myTSImportCompletion = value; }

  public boolean showJSImportPopup(com.intellij.openapi.project.Project project) { return myShowJSImportPopup; }

  public void setShowJSImportPopup(com.intellij.openapi.project.Project project, boolean value) { myShowJSImportPopup = value; }

  public boolean showTSImportPopup(com.intellij.openapi.project.Project project) { return myShowTSImportPopup; }

  public void setShowTSImportPopup(com.intellij.openapi.project.Project project, boolean value) { myShowTSImportPopup = value; }

  public boolean hasTSUnambiguousImportsOnTheFly(com.intellij.openapi.project.Project project) { return myTSUnambiguousImportsOnTheFly; }

  public void setTSAddUnambiguousImportsOnTheFly(com.intellij.openapi.project.Project project, boolean value) { myTSUnambiguousImportsOnTheFly = value; }

  private boolean myJSUnambiguousImportsOnTheFly;

  /** Whether TypeScript adds unambiguous imports while typing: the option, while TypeScript auto-import is on. */
  public boolean hasTSUnambiguousImportsOnTheFlyEffective(com.intellij.openapi.project.Project project) {
    return isUseTypeScriptAutoImport() && hasTSUnambiguousImportsOnTheFly(project);
  }

  /** Whether TypeScript shows the import popup for an unresolved name: the option, while TypeScript auto-import is on. */
  public boolean showTSImportPopupEffective(com.intellij.openapi.project.Project project) {
    return isUseTypeScriptAutoImport() && showTSImportPopup(project);
  }

  /** Whether JavaScript adds unambiguous imports while typing: the option, while JavaScript auto-import is on. */
  public boolean hasJSUnambiguousImportsOnTheFlyEffective(com.intellij.openapi.project.Project project) {
    // The JavaScript option is never set in this stub, so it stays false and this always returns
    // false; in the IDE, the result follows the user's setting while JavaScript auto-import is on.
    return isUseJavaScriptAutoImport() && myJSUnambiguousImportsOnTheFly;
  }
}
