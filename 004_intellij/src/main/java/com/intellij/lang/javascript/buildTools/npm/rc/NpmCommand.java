package com.intellij.lang.javascript.buildTools.npm.rc;

import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackageRef;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The package-manager commands that the IDE runs, with their npm and yarn spellings.
 */
public enum NpmCommand {
  INSTALL("install", "install"),
  /**
   * yarn has no ci; an install with a frozen lockfile stands in for it.
   */
  CI("ci", "install --frozen-lockfile"),
  /**
   * npm adds a package with install, yarn with add.
   */
  ADD("install", "add"),
  UPDATE("update", "upgrade"),
  OUTDATED("outdated", "outdated"),
  RUN_SCRIPT("run", "run"),
  TEST("test", "test"),
  LINK("link", "link"),
  PUBLISH("publish", "publish"),
  CONFIG("config", "config"),
  SEARCH("search", "search"),
  INFO("info", "info"),
  /**
   * No words of its own: the package manager runs with only the user's arguments.
   */
  NPM("", "");

  private final String myNpmOption;
  private final String myYarnOption;

  NpmCommand(@NotNull String npmOption, @NotNull String yarnOption) {
    myNpmOption = npmOption;
    myYarnOption = yarnOption;
  }

  public @NotNull String getCliOption(boolean yarn) {
    return yarn ? myYarnOption : myNpmOption;
  }

  /** The command's words as separate arguments, e.g. ["install", "--frozen-lockfile"]. */
  public @NotNull List<String> getCliArguments(boolean yarn) {
    String option = getCliOption(yarn);
    // Split on single spaces, so "install --frozen-lockfile" gives two arguments, and the empty
    // spelling gives none rather than [""].
    return option.isEmpty() ? List.of() : Arrays.asList(option.split(" "));
  }

  /** The commands of npm or of a yarn-like package manager: each has a spelling for both. */
  public static @NotNull List<NpmCommand> getCommands(boolean yarn) {
    return List.of(values());
  }

  /** The commands that take no script name. */
  public static @NotNull List<NpmCommand> getStaticCommands(@NotNull NodePackageRef packageManagerRef) {
    // RUN_SCRIPT needs a script name and NPM has no command word, so both are left out.
    return getCommands(NpmUtil.isYarnAlikePackageRef(packageManagerRef)).stream().filter(c -> c != RUN_SCRIPT && c != NPM).toList();
  }
}
