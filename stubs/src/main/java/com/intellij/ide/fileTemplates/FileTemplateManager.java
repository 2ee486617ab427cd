// Stand-in for the host platform: the file templates of a project, with the properties every template can use: the
// user's name and the project's name here.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;

import java.util.Properties;

public final class FileTemplateManager {
  private final Project myProject;

  private FileTemplateManager(Project project) {
    myProject = project;
  }

  public static FileTemplateManager getInstance(Project project) {
    return new FileTemplateManager(project);
  }

  /**
   * The platform also gives DATE, TIME and others.
   */
  public Properties getDefaultProperties() {
    Properties properties = new Properties();
    properties.setProperty("USER", System.getProperty("user.name"));
    properties.setProperty("PROJECT_NAME", myProject.getName());
    return properties;
  }
}
