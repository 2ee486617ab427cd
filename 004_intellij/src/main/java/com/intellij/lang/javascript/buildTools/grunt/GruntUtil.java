/*
 * Validates Grunt run settings and picks which grunt-cli package a project uses.
 * checkConfiguration checks the Gruntfile path, then the Node interpreter, then the package, and
 * throws RuntimeConfigurationError at the first failure. getGruntPackage first reads a directory
 * path stored in project properties. If none is stored, it looks up the first direct dependency
 * and stores that path through setGruntPackage, so later calls reuse it instead of searching
 * again.
 */
package com.intellij.lang.javascript.buildTools.grunt;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntNonSharedSettings;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.SemVer;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GruntUtil {

  public static final String DEFAULT_TASK_NAME = "default";

  private static final String GRUNT_PKG = "grunt";

  public static final NodePackageDescriptor GRUNT = new NodePackageDescriptor("grunt-cli", GRUNT_PKG);

  private static final String STORAGE_GRUNT_CLI_PACKAGE_DIR_PATH = "js.buildTools.grunt.grunt-cli.package";

  public static void checkConfiguration(@NotNull Project project, @NotNull GruntNonSharedSettings nonSharedSettings,
                                        @NotNull GruntRunSettings settings) throws RuntimeConfigurationError {
    // A blank or missing Gruntfile is reported before any interpreter or package problem, because
    // validation stops at the first thrown error.
    validateFile(
      settings.getGruntfilePath(),
      JavaScriptBundle.message("grunt.unspecified.gruntfile"),
      JavaScriptBundle.message("grunt.gruntfile.not.found")
    );
    NodeInterpreterUtil.checkForRunConfiguration(settings.getInterpreterRef().resolve(project));
    // Only the first of the descriptor's package names is passed as the name used in the
    // validation message.
    nonSharedSettings.getGruntCliPackage().validateForRunConfiguration(GRUNT.getPackageNames().get(0));
  }

  private static void validateFile(@NotNull String filePath, @NotNull @NlsContexts.DialogMessage String emptyPathMessage,
                                   @NotNull @NlsContexts.DialogMessage String fileNotFoundMessage) throws RuntimeConfigurationError {
    // A whitespace-only path counts as unspecified, so it gets the empty-path message rather than
    // the not-found one.
    if (filePath.trim().isEmpty()) {
      throw new RuntimeConfigurationError(emptyPathMessage);
    }
    final File file = new File(filePath);
    // Relative paths are rejected even if they would resolve against the working directory, and a
    // directory also fails isFile.
    if (!file.isAbsolute() || !file.isFile()) {
      throw new RuntimeConfigurationError(fileNotFoundMessage);
    }
  }

  @NotNull
  public static String getBaseTaskName(@NotNull String fullTaskName) {
    // Only the first colon splits: "watch:js" gives "watch", "a:b:c" gives "a", and "build" is
    // returned unchanged.
    final int ind = fullTaskName.indexOf(':');
    return ind == -1 ? fullTaskName : fullTaskName.substring(0, ind);
  }

  @NotNull
  public static GruntNonSharedSettings getGruntPackage(@NotNull Project project,
                                                       @Nullable NodeJsInterpreter interpreter,
                                                       @Nullable VirtualFile contextGruntfile) {
    final String packageDir = PropertiesComponent.getInstance(project).getValue(STORAGE_GRUNT_CLI_PACKAGE_DIR_PATH);
    // A null or empty stored value triggers detection. A non-empty stored value skips detection
    // entirely and is used as is.
    if (StringUtil.isEmpty(packageDir)) {
      NodePackage pkg = GRUNT.findFirstDirectDependencyPackage(project, interpreter, contextGruntfile);
      if (GRUNT_PKG.equals(pkg.getName())) {
        SemVer version = pkg.getVersion(project);
        // A plain "grunt" package below 1.0.0, for example 0.4.5, is dropped in favour of an
        // empty-path package. If the version can't be read (null), the package is kept.
        if (version != null && !version.isGreaterOrEqualThan(1, 0, 0)) {
          pkg = GRUNT.createPackage("");
        }
      }
      // Only a non-empty detection result is persisted and returned. Otherwise control falls
      // through with packageDir null or empty, which yields an empty package.
      if (!pkg.isEmptyPath()) {
        setGruntPackage(project, pkg);
        return new GruntNonSharedSettings(pkg);
      }
    }
    return new GruntNonSharedSettings(GRUNT.createPackage(StringUtil.notNullize(packageDir)));
  }

  public static void setGruntPackage(@NotNull Project project, @NotNull NodePackage gruntPackage) {
    // Stores the system-independent form, which getGruntPackage reads back under the same key.
    PropertiesComponent.getInstance(project).setValue(STORAGE_GRUNT_CLI_PACKAGE_DIR_PATH, gruntPackage.getSystemIndependentPath());
  }
}
