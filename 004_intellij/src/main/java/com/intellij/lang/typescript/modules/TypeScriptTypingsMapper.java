package com.intellij.lang.typescript.modules;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.SemVer;
import com.vdurmont.semver4j.Requirement;
import com.vdurmont.semver4j.Semver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Picks the entry of a package's `typesVersions` that applies: each key is an npm version range of
 * TypeScript, matched against the TypeScript installed beside the package.
 */
public final class TypeScriptTypingsMapper {
  private TypeScriptTypingsMapper() {
  }

  /**
   * The version of the `typescript` package in the node_modules folder of [root], or, with
   * [lookUp], of the nearest folder above it that has one; null when none is installed.
   */
  public static @Nullable SemVer detectTypeScriptVersion(@NotNull VirtualFile root, boolean lookUp) {
    // Without lookUp the loop runs once, for root alone.
    for (VirtualFile dir = root; dir != null; dir = lookUp ? dir.getParent() : null) {
      VirtualFile packageDir = dir.findFileByRelativePath("node_modules/typescript");
      VirtualFile packageJson = packageDir != null ? PackageJsonUtil.findChildPackageJsonFile(packageDir) : null;
      SemVer version = packageJson != null ? PackageJsonData.getOrCreate(packageJson).getVersion() : null;
      // A folder whose typescript package has no readable version is passed over, and the search
      // goes on upward.
      if (version != null) return version;
    }
    return null;
  }

  /** A `typesVersions` key: an npm range such as `>=4.1` or `*`. */
  public static final class TypeScriptRange {
    private final @Nullable Requirement myRequirement;

    public TypeScriptRange(@NotNull String range) {
      Requirement requirement;
      try {
        // The key is trimmed because buildNPM throws on text it cannot parse, stray spaces
        // included.
        requirement = Requirement.buildNPM(range.trim());
      }
      catch (RuntimeException e) {
        // A key that does not parse becomes a range that matches nothing, instead of failing the
        // whole lookup.
        requirement = null;
      }
      myRequirement = requirement;
    }

    /** Whether [version] lies in the range; a key that is no range matches nothing. */
    public boolean isMatched(@NotNull SemVer version) {
      return myRequirement != null && myRequirement.isSatisfiedBy(
        new Semver(version.getMajor() + "." + version.getMinor() + "." + version.getPatch(), Semver.SemverType.NPM));
    }
  }
}
