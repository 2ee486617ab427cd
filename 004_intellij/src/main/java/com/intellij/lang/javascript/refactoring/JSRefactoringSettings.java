/*
 * Keeps application-wide JavaScript refactoring options, which the platform saves to
 * baseRefactoring.xml under the code settings category. The service is its own state object:
 * getState returns the live instance for saving, and loadState copies the loaded values back onto
 * it.
 */
package com.intellij.lang.javascript.refactoring;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.SettingsCategory;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

@State(name = "JSRefactoringSettings", storages = {@Storage("baseRefactoring.xml")}, category = SettingsCategory.CODE)
public final class JSRefactoringSettings implements PersistentStateComponent<JSRefactoringSettings> {
  public static @NotNull JSRefactoringSettings getInstance() {
    return ApplicationManager.getApplication().getService(JSRefactoringSettings.class);
  }

  public boolean INLINE_THIS = false;
  public boolean RENAME_SEARCH_FOR_COMPONENT_USAGES = true;

  @Override
  public @NotNull JSRefactoringSettings getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull JSRefactoringSettings state) {
    // Copying into this instance instead of swapping it out keeps the object returned by
    // getInstance up to date.
    XmlSerializerUtil.copyBean(state, this);
  }
}
