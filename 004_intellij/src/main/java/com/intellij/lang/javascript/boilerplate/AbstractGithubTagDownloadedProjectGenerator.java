package com.intellij.lang.javascript.boilerplate;

import com.intellij.platform.templates.github.GithubTagInfo;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * A project generator that fills a new project's folder with a tagged release of a GitHub repository: the user name and
 * repository name, and the URL of a tag's zip archive.
 */
public abstract class AbstractGithubTagDownloadedProjectGenerator {
  public abstract String getId();

  protected abstract @NotNull String getDisplayName();

  /**
   * The repository's owner; with getGithubRepositoryName it forms the path
   * userName/repositoryName.
   */
  public abstract @NotNull String getGithubUserName();

  public abstract @NotNull String getGithubRepositoryName();

  public abstract @NotNull String getDescription();

  /** The URL of the zip archive that the project is made from for [tag]. */
  public abstract @NotNull String getPrimaryZipArchiveUrlForDownload(@NotNull GithubTagInfo tag);

  public abstract Icon getIcon();
}
