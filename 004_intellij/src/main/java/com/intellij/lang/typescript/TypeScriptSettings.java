/*
 * Keeps two per-project TypeScript flags as a persisted project service stored in
 * typescript-settings.xml. The platform calls getState to save and loadState to restore, and every
 * accessor reads through the current state object.
 */
package com.intellij.lang.typescript;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
@State(name = "TypeScriptSettings", storages = @Storage("typescript-settings.xml"))
public final class TypeScriptSettings implements PersistentStateComponent<TypeScriptSettings.TypeScriptSettingsState> {
  /**
   * Looks up the project-level service instance; the signature allows null, so callers must check.
   */
  public static @Nullable TypeScriptSettings getSettings(final Project project) {
    return project.getService(TypeScriptSettings.class);
  }

  @ApiStatus.Internal
  public static final class TypeScriptSettingsState {
    /**
     * Both flags start as true until loadState replaces the object.
     */
    public boolean isCheckReferencePath = true;
    public boolean isAutoIncludeConfigPaths = true;
  }

  private TypeScriptSettingsState myState = new TypeScriptSettingsState();

  @Override
  public @Nullable TypeScriptSettingsState getState() {
    // Returns the live object rather than a copy, so changes made through the setter are what gets
    // saved.
    return myState;
  }

  @Override
  public void loadState(@NotNull TypeScriptSettingsState state) {
    // The whole object is swapped, so later reads and writes go to the loaded instance.
    myState = state;
  }

  public boolean isCheckReferencePaths() {
    return myState.isCheckReferencePath;
  }

  public void setAutoIncludeConfigPaths(boolean autoIncludeConfigPaths) {
    myState.isAutoIncludeConfigPaths = autoIncludeConfigPaths;
  }

  public boolean isAutoIncludeConfigPaths() {
    return myState.isAutoIncludeConfigPaths;
  }
}
