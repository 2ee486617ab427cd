package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.project.Project;
import com.intellij.util.SlowOperations;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is used for data storage. As it extends PersistentStateComponent, implementation classes are obtained as project
 * services via {@link #getInstance(Project, Class)} and must have a constructor with a {@link Project} parameter.<p/>
 * {@link JSLinterInspection} is used as UI so it should be taken into account, while implementing this class. But customized UI is not
 * prohibited.
 */
@SuppressWarnings("rawtypes")
public abstract class JSLinterConfiguration< T extends JSLinterState > implements PersistentStateComponent< Element > {

  /**
   * Set once loadState has run; after that a default state is still written, so defaults that were
   * saved before stay saved.
   */
  private boolean myStateElementLoaded = false;

  protected final Project myProject;
  /**
   * Volatile so that a state cached on one thread is seen on another; filled lazily by
   * getExtendedState.
   */
  private volatile ExtendedLinterState< T > myExtendedState;

  public JSLinterConfiguration(@NotNull Project project) {
    myProject = project;
  }

  /**
   * Stores the settings via {@link #savePrivateSettings} and restarts highlighting if they changed.
   *
   * @param extendedState extended linter state
   */
  public final void setExtendedState(@NotNull ExtendedLinterState< T > extendedState) {
    // The old state is read first: it decides both the enabled toggle and whether highlighting
    // must restart.
    ExtendedLinterState< T > oldState = getExtendedState();
    if (extendedState.isEnabled() != oldState.isEnabled()) {
      setEnabled(extendedState.isEnabled());
    }
    savePrivateSettings(extendedState.getState());
    // The cache is replaced only after the private settings are saved, so a failing save leaves
    // the old state cached.
    myExtendedState = extendedState;
    // A restart happens only for a real change, so calling this with an equal state does no
    // re-highlighting.
    if (!extendedState.equals(oldState)) {
      DaemonCodeAnalyzer.getInstance(myProject).restart(this);
    }
  }

  public final void setExtendedState(final boolean enabled, @NotNull T settings) {
    setExtendedState(ExtendedLinterState.create(enabled, settings));
  }

  protected abstract void savePrivateSettings(@NotNull T settings);

  /**
   * @return cached settings via JSLinterState implementation, loaded on first access
   */
  public final @NotNull ExtendedLinterState< T > getExtendedState() {
    return getExtendedState(false);
  }

  /**
   * @param clearCaches if {@code true}, the settings are reloaded even when already cached
   * @return settings via JSLinterState implementation
   */
  public final @NotNull ExtendedLinterState< T > getExtendedState(boolean clearCaches) {
    ExtendedLinterState< T > extendedState = myExtendedState;
    if (extendedState == null || clearCaches) {
      boolean enabled = isEnabled();
      // On a reload the cached settings are the base, so fields that loadPrivateSettings leaves
      // alone keep their values.
      T settings = extendedState == null ? getDefaultState() : extendedState.getState();
      try (AccessToken ignore = SlowOperations.knownIssue("WEB-69426")) {
        settings = loadPrivateSettings(settings);
      }
      extendedState = ExtendedLinterState.create(enabled, settings);
      // Two threads may both load here; the last write wins, and both results come from the same
      // sources.
      myExtendedState = extendedState;
    }
    return extendedState;
  }

  protected abstract @NotNull T loadPrivateSettings(@NotNull T state);

  @Override
  public final Element getState() {
    ExtendedLinterState< T > extendedState = myExtendedState;
    if (extendedState == null) {
      return null;
    }
    T state = extendedState.getState();
    // If nothing was ever loaded and the state is the default, null is returned so no state is
    // written.
    if (!myStateElementLoaded && state.equals(getDefaultState())) {
      return null;
    }

    Element el = toXml(state);
    // Once a state was loaded, an empty element is written instead of null, so a reset to defaults
    // overwrites the old stored data.
    if (el == null && myStateElementLoaded) {
      el = new Element("any");
    }
    return el;
  }

  @Override
  public final void loadState(@NotNull Element element) {
    // Set first so a later getState keeps writing even when the state is the default.
    myStateElementLoaded = true;
    T state = fromXml(element);
    state = loadPrivateSettings(state);
    // The enabled flag comes from the inspection profile, not from the XML element.
    myExtendedState = ExtendedLinterState.create(isEnabled(), state);
  }

  /**
   * @return {@code true} if inspection is enabled
   */
  public boolean isEnabled() {
    return JSLinterInspection.isToolEnabled(myProject, getInspectionClass(), null);
  }

  public void setEnabled(boolean enabled) {
    JSLinterInspection.setToolEnabled(myProject, getInspectionClass(), enabled);
  }

  protected abstract @NotNull Class< ? extends JSLinterInspection > getInspectionClass();

  /**
   * @param settings if {@code settings} contain default values, it is better to not persist it.
   * @return {@link Element} from the {@code settings}
   */
  protected abstract @Nullable Element toXml(@NotNull T settings);

  protected abstract @NotNull T fromXml(@NotNull Element element);

  protected abstract @NotNull T getDefaultState();

  @SuppressWarnings( "unchecked" )
  public static @NotNull < T extends JSLinterConfiguration > T getInstance(@NotNull Project project, @NotNull Class< T > configurationClass) {
    return project.getService(configurationClass);
  }
}
