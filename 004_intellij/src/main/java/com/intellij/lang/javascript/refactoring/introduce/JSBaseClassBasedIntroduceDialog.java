package com.intellij.lang.javascript.refactoring.introduce;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.refactoring.ui.JSVisibilityPanel;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The dialog of an introduce refactoring that adds a member to a class, with the member's visibility.
 */
public abstract class JSBaseClassBasedIntroduceDialog<T extends IntroducedEntityInfoProvider> extends JSBaseIntroduceDialog<T> {
  protected JSBaseClassBasedIntroduceDialog(Project project, T entityInfoProvider, String titleKey) {
    super(project, entityInfoProvider, titleKey);
  }

  /**
   * Subclasses supply the panel in which the member's visibility is chosen.
   */
  protected abstract JSVisibilityPanel getVisibilityPanel();

  /** Throws when [clazz] already has a field or method of the chosen name. */
  protected void checkUniqueness(@NotNull JSClass clazz) throws ConfigurationException {
    String name = getVariableName();
    // A field and a method of the class may not share the name, so either one blocks it.
    if (clazz.findFieldByName(name) != null || clazz.findFunctionByName(name) != null) {
      throw new ConfigurationException(JavaScriptBundle.message("javascript.introduce.element.already.exists", name));
    }
  }
}
