package com.intellij.lang.javascript.buildTools.gulp;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds and stores the gulp package chosen for a project.
 */
public final class GulpUtil {
  /**
   * The first name, "gulp", is the one that validation messages use.
   */
  public static final NodePackageDescriptor GULP = new NodePackageDescriptor("gulp", "gulp-cli");

  private static final String STORAGE_GULP_PACKAGE_DIR_PATH = "js.buildTools.gulp.gulp.package";

  /** The stored package, else the nearest one that the package.json files up from the gulpfile declare. */
  public static @NotNull NodePackage getGulpPackage(@NotNull Project project, @Nullable NodeJsInterpreter interpreter,
                                                    @Nullable VirtualFile gulpfile) {
    // A stored directory wins over the lookup even if it no longer holds gulp; it is checked only
    // where it gets validated.
    String packageDir = PropertiesComponent.getInstance(project).getValue(STORAGE_GULP_PACKAGE_DIR_PATH);
    return packageDir != null ? GULP.createPackage(packageDir) : GULP.findFirstDirectDependencyPackage(project, interpreter, gulpfile);
  }

  /** The command line of a gulp package, which both the gulp and the gulp-cli packages hold. */
  public static @NotNull String getGulpCliPath(@NotNull NodePackage gulpPackage) {
    // For example, "/p/node_modules/gulp" gives "/p/node_modules/gulp/bin/gulp.js" on Unix.
    return gulpPackage.getSystemDependentPath() + File.separator + "bin" + File.separator + "gulp.js";
  }

  public static void setGulpPackage(@NotNull Project project, @NotNull NodePackage gulpPackage) {
    // Stored with forward slashes; getGulpPackage reads it back for every later gulpfile of the
    // project.
    PropertiesComponent.getInstance(project).setValue(STORAGE_GULP_PACKAGE_DIR_PATH, gulpPackage.getSystemIndependentPath());
  }
}
