// Stand-in for the host platform: the IDE's folders, under idea.config.path / idea.system.path or the user's home.
package com.intellij.openapi.application;

/**
 * Home falls back to the working directory, where the platform instead locates its install folder.
 */
public final class PathManager {
  private PathManager() { }

  public static String getConfigPath() {
    return System.getProperty("idea.config.path", System.getProperty("user.home") + "/.config/ide-parts");
  }

  public static String getSystemPath() {
    return System.getProperty("idea.system.path", System.getProperty("user.home") + "/.cache/ide-parts");
  }

  public static java.nio.file.Path getConfigDir() {
    return java.nio.file.Path.of(getConfigPath());
  }

  public static String getHomePath() {
    return System.getProperty("idea.home.path", System.getProperty("user.dir"));
  }

  public static String getLogPath() {
    return System.getProperty("idea.log.path", getSystemPath() + "/log");
  }

  public static java.nio.file.Path getLogDir() {
    return java.nio.file.Path.of(getLogPath());
  }

  public static String getPluginsPath() {
    return System.getProperty("idea.plugins.path", getConfigPath() + "/plugins");
  }
}
