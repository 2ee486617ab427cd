/*
 * Connects a linter settings page to a typed configuration class. `reset` loads the stored
 * extended state into the view, `apply` writes the view's state back, and `isModified` compares
 * the two. A `NewLinterView` also gets its own `reset`, `apply` and `isModified` calls on top of
 * the shared state handling.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSLinterConfigurable<T extends JSLinterState> extends UntypedJSLinterConfigurable {

  private final Class<? extends JSLinterConfiguration<T>> myConfigurationClass;

  public JSLinterConfigurable(@NotNull Project project, Class<? extends JSLinterConfiguration<T>> configurationClass, boolean isFullModeDialog) {
    super(project, isFullModeDialog);
    myConfigurationClass = configurationClass;
  }

  @NotNull
  @Override
  protected abstract JSLinterView<T> createView();

  @Override
  public boolean isModified() {
    JSLinterView<T> view = getView();
    // With no view created yet there is nothing to compare, so the page reports no changes.
    if (view == null) {
      return false;
    }

    ExtendedLinterState<T> state = getExtendedState(myConfigurationClass);
    ExtendedLinterState<T> viewState = view.getExtendedState();
    // A page counts as modified if the states differ or, for a `NewLinterView`, if the view
    // reports its own extra changes.
    return !state.equals(viewState) || view instanceof NewLinterView && ((NewLinterView<?>)view).isModified();
  }

  @Override
  public void apply() throws ConfigurationException {
    JSLinterView<T> view = getView();
    if (view != null) {
      setExtendedState(view.getExtendedState(), myConfigurationClass);

      if (view instanceof NewLinterView) {
        ((NewLinterView<?>)view).apply();
      }
    }
  }

  @Override
  public void reset() {
    JSLinterView<T> view = getView();
    if (view != null) {
      view.setExtendedState(getExtendedState(myConfigurationClass));
      // The view's preferred size can change with the loaded state, so the dialog is resized
      // afterwards.
      resizeDialogToFitPreferredSize(view);

      if (view instanceof NewLinterView) {
        ((NewLinterView<?>)view).reset();
      }
    }
  }

  @Nullable
  @SuppressWarnings({"unchecked"})
  protected JSLinterView<T> getView() {
    // The cast is unchecked; a view of another state type would fail only later, where its T
    // values are used.
    return (JSLinterView<T>)myView;
  }
}
