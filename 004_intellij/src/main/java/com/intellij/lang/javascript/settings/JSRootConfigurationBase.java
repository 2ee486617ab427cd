/*
 * Persists the project's JavaScript language level as a string id under the "JavaScriptSettings"
 * state name, where a null id means `DEFAULT`. `storeLanguageLevel` returns early when the
 * effective level is unchanged. Otherwise it records the new id, adds an HTML library association
 * for XML-enabled levels other than FLOW, and schedules a library commit with a full rescan.
 * `getLanguageLevel` resolves the stored id back to a level. The volatile `myState` is replaced as
 * a whole by `loadState`, and readers copy it before use.
 */
package com.intellij.lang.javascript.settings;

import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.lang.javascript.library.JSLibraryMappings;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.util.ModalityUiUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@com.intellij.openapi.components.State(name = "JavaScriptSettings")
public class JSRootConfigurationBase extends JSRootConfiguration implements PersistentStateComponent<JSRootConfigurationBase.State> {

  /**
   * Keeps the logger in a nested holder, so it is created only on first use.
   */
  private final static class Holder {
    private final static Logger LOG = Logger.getInstance(JSRootConfigurationBase.class);
  }

  protected final Project myProject;
  protected volatile State myState;

  public JSRootConfigurationBase(final Project project) {
    myProject = project;
  }

  public void storeLanguageLevel(@Nullable final JSLanguageLevel languageLevel) {
    if (Holder.LOG.isDebugEnabled()) {
      // The throwable is passed only to log the caller's stack trace.
      Holder.LOG.debug("Changing JSLanguageLevel to " + languageLevel, new Throwable());
    }
    // A null request resolves to `DEFAULT` here. For example, with nothing stored, requesting null
    // or `DEFAULT` returns at once without committing libraries.
    if ((languageLevel == null ? getLevelFromStored(null) : languageLevel) == getLanguageLevel()) {
      return;
    }
    // State is created on the first store that changes the level, when nothing has been loaded
    // before.
    if (myState == null) {
      myState = new State();
    }
    myState.storeLanguageLevel(languageLevel);

    JSLanguageLevel currentLevel = languageLevel == null ? JSLanguageLevel.DEFAULT : languageLevel;

    JSLibraryMappings mappings = JSLibraryMappings.getInstance(myProject);
    // The HTML association is added only for XML-enabled levels and never for FLOW.
    if (currentLevel.isXmlEnabled() && currentLevel != JSLanguageLevel.FLOW) {
      mappings.associate(null, "HTML", true);
    }
    // The library commit runs in a write action with a total rescan, at the default modality. It
    // runs immediately if that is allowed on the current thread, and later otherwise.
    ModalityUiUtil.invokeLaterIfNeeded(ModalityState.defaultModalityState(),
                                       () -> WriteAction.run(() -> JSLibraryManager.getInstance(myProject).commitChanges(RootsChangeRescanningInfo.TOTAL_RESCAN)));
  }

  @Override
  public void storeLanguageLevelAndUpdateCaches(@Nullable final JSLanguageLevel languageLevel) {
    // Cache refresh comes from the library commit scheduled in `storeLanguageLevel`, so this
    // method only delegates to it.
    storeLanguageLevel(languageLevel);
  }

  @NotNull
  @Override
  public JSLanguageLevel getLanguageLevel() {
    final String storedLanguageLevel = getStoredLanguageLevel();
    return getLevelFromStored(storedLanguageLevel);
  }

  @NotNull
  private static JSLanguageLevel getLevelFromStored(@Nullable String storedLanguageLevel) {
    JSLanguageLevel level = storedLanguageLevel != null ? JSLanguageLevel.ofId(storedLanguageLevel) : JSLanguageLevel.DEFAULT;
    // The assertion is checked only when assertions are enabled. Otherwise the value from `ofId`
    // is returned unchecked.
    assert level != null;
    return level;
  }

  @Override
  @Nullable
  public String getStoredLanguageLevel() {
    // The volatile field is read once into a local, so a concurrent `loadState` cannot swap the
    // state between the null check and the read.
    final State state = myState;
    return state != null ? state.getLanguageLevel() : null;
  }

  @Override
  @Nullable
  public State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    myState = state;
  }

  public static final class State {
    @Nullable
    private volatile String myLanguageLevel;

    @Nullable
    public String getLanguageLevel() {
      return myLanguageLevel;
    }

    public void setLanguageLevel(@Nullable final String value) {
      // A null value is ignored here, so only `storeLanguageLevel(null)` can clear a stored id.
      if (value != null) {
        myLanguageLevel = value;
      }
    }

    private void storeLanguageLevel(@Nullable final JSLanguageLevel languageLevel) {
      if (languageLevel == null) {
        myLanguageLevel = null;
      }
      else {
        // The id is rewritten only when the requested level differs from the level parsed from the
        // current id.
        if (languageLevel != JSLanguageLevel.ofId(myLanguageLevel)) {
          myLanguageLevel = languageLevel.getId();
        }
      }
    }
  }
}
