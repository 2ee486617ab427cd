/*
 * Describes Bootstrap as a project template fetched from tags of the twbs/bootstrap GitHub
 * repository, supplying its id, display name, description and icon. For a chosen tag it builds the
 * download URL of that release's dist zip; in unit test mode it points instead to a local zip
 * under the IDE home, so tests need no network.
 */
package com.intellij.lang.javascript.boilerplate;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.templates.github.GithubTagInfo;

import icons.JavaScriptLanguageIcons;

import java.io.File;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class TwitterBootstrapProjectGenerator extends AbstractGithubTagDownloadedProjectGenerator {
  public static final @NlsSafe String NAME = "Bootstrap";

  @Override
  public String getId() {
    return "TwitterBootstrap";
  }

  @NotNull
  @Override
  protected String getDisplayName() {
    return NAME;
  }

  @Override
  public @NotNull String getGithubUserName() {
    return "twbs";
  }

  @Override
  public @NotNull String getGithubRepositoryName() {
    return "bootstrap";
  }

  @Override
  public @NotNull String getDescription() {
    return JavaScriptBundle.message("text.html.sleek.intuitive.and.powerful.front.end.framework");
  }

  @Override
  public @NotNull String getPrimaryZipArchiveUrlForDownload(@NotNull GithubTagInfo tag) {
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      final File file = new File(PathManager.getHomePath(), "plugins/JavaScriptLanguage/testData/projectWizard/twitter-bootstrap-4.3.1.zip");
      return FileUtil.getUrl(file);
    }
    else {
      // Strips one leading "v" so both tag styles give the same URL, e.g. tag "v5.3.0" gives
      // ".../download/v5.3.0/bootstrap-5.3.0-dist.zip".
      final String version = StringUtil.trimStart(tag.getName(), "v");
      return "https://github.com/twbs/bootstrap/releases/download/v" + version + "/bootstrap-" + version + "-dist.zip";
    }
  }

  @Override
  public Icon getIcon() {
    return JavaScriptLanguageIcons.Logos.TwitterBootstrapLogo;
  }
}
