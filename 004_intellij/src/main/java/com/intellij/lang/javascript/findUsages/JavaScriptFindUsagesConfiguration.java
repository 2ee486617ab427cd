package com.intellij.lang.javascript.findUsages;

import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's find-usages options for JavaScript, kept between searches.
 */
@Service(Service.Level.PROJECT)
public final class JavaScriptFindUsagesConfiguration {
  /**
   * Created once with the project service, so every search of the project shares these options.
   */
  private final Options myOptions;

  public JavaScriptFindUsagesConfiguration(@NotNull Project project) {
    myOptions = new Options(project);
  }

  /**
   * dataContext is not read. Every call returns the project's single Options, so a change made
   * through it persists for later searches.
   */
  public static @NotNull Options getFindUsagesOptions(@NotNull Project project, @Nullable DataContext dataContext) {
    return project.getService(JavaScriptFindUsagesConfiguration.class).myOptions;
  }

  /**
   * The common options, and whether the usages of a component file (such as its uses in templates)
   * are shown.
   */
  public static final class Options extends FindUsagesOptions {
    /**
     * Component usages are shown until this is turned off.
     */
    private boolean myShowComponentUsages = true;

    Options(@NotNull Project project) {
      super(project);
    }

    public boolean isShowComponentUsages() {
      return myShowComponentUsages;
    }

    public void setShowComponentUsages(boolean showComponentUsages) {
      myShowComponentUsages = showComponentUsages;
    }
  }
}
