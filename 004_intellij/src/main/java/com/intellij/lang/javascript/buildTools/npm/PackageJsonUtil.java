/*
 * Finds package.json files by walking up directory trees, answers questions about their contents,
 * judges whether an npm version range can admit a given major version, and guesses a dependency's
 * executable name. There are two upward searches. One is bounded by the project content root
 * through JSProjectUtil; the other climbs to the filesystem root. Both look up each directory's
 * file with findChildPackageJsonFile and stop as soon as the processor returns false. The
 * deprecated members only forward to PackageJsonCommonUtil or PackageJsonData.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonProperty;
import com.intellij.lang.javascript.psi.util.JSProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.Function;
import com.intellij.util.Processor;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public final class PackageJsonUtil {

  @NlsSafe
  public static final String FILE_NAME = "package.json";

  @NlsSafe
  public static final String DEPENDENCIES = "dependencies";
  @NlsSafe
  public static final String DEV_DEPENDENCIES = "devDependencies";
  /**
   * Immutable list in a fixed order: production dependencies come before dev dependencies.
   */
  public static final List<@NlsSafe String> PROD_DEV_DEPENDENCIES = List.of(DEPENDENCIES, DEV_DEPENDENCIES);

  @ApiStatus.Internal
  public static final String MODULE_TYPE = "module";
  @ApiStatus.Internal
  public static final String COMMONJS_TYPE = "commonjs";

  /**
   * Used only to record, at debug level, a package path that cannot be turned into a NIO path.
   */
  private static final Logger LOG = Logger.getInstance(PackageJsonUtil.class);

  private PackageJsonUtil() {
  }

  /**
   * @deprecated Use {@link PackageJsonCommonUtil#asPackageJsonFile(PsiFile)} instead
   */
  @Deprecated
  @Contract("null -> null")
  public static @Nullable JsonFile asPackageJsonFile(@Nullable PsiFile file) {
    return PackageJsonCommonUtil.asPackageJsonFile(file);
  }

  /**
   * @deprecated Use {@link PackageJsonCommonUtil#isPackageJsonFile(PsiFile)} instead
   */
  @Deprecated
  @Contract("null -> false")
  public static boolean isPackageJsonFile(@Nullable PsiFile file) {
    return PackageJsonCommonUtil.isPackageJsonFile(file);
  }

  /**
   * Directories with no package.json are passed over and the walk continues. Only a false return
   * from the processor makes the directory callback return false and end the walk.
   */
  public static void processUpPackageJsonFiles(@NotNull Project project, @NotNull VirtualFile fileOrDir, @NotNull Processor<? super VirtualFile> processor) {
    JSProjectUtil.processDirectoriesUpToContentRoot(project, fileOrDir, directory -> {
      VirtualFile packageJson = findChildPackageJsonFile(directory);
      if (packageJson != null && !processor.process(packageJson)) {
        return false;
      }
      return true;
    });
  }

  /**
   * Each visited file overwrites the result, and the walk continues only while that result is
   * null. The value returned is therefore the first non-null one, or null when every call gave
   * null or no file was found.
   */
  public static @Nullable <T> T processUpPackageJsonFilesAndFindFirst(@NotNull Project project, @NotNull VirtualFile fileOrDir,
                                                                      @NotNull Function<? super VirtualFile, T> packageJsonProcessor) {
    Ref<T> result = Ref.create();
    processUpPackageJsonFiles(project, fileOrDir, packageJson -> {
      result.set(packageJsonProcessor.fun(packageJson));
      return result.isNull();
    });
    return result.get();
  }

  /**
   * Unlike the content-root bounded search, this can return a package.json outside the project;
   * the processor keeps only the nearest file and stops.
   */
  public static @Nullable VirtualFile findUpPackageJson(@NotNull VirtualFile fileOrDir) {
    Ref<VirtualFile> ref = Ref.create();
    processUpPackageJsonFilesInAllScope(fileOrDir, file -> {
      ref.set(file);
      return false;
    });
    return ref.get();
  }

  public static void processUpPackageJsonFilesInAllScope(@NotNull VirtualFile fileOrDir, @NotNull Processor<? super VirtualFile> processor) {
    // A plain file starts the search at its parent; a parentless file yields no visits at all.
    VirtualFile dir = fileOrDir.isDirectory() ? fileOrDir : fileOrDir.getParent();
    if (dir == null) {
      return;
    }
    // Climbs through every ancestor up to the filesystem root, ignoring project content roots,
    // until the processor declines.
    while (dir != null) {
      VirtualFile packageJson = findChildPackageJsonFile(dir);
      if (packageJson != null && !processor.process(packageJson)) {
        return;
      }
      dir = dir.getParent();
    }
  }

  /**
   * @deprecated Use {@link PackageJsonCommonUtil#getDependencies(JsonFile, Collection)} instead
   */
  @Deprecated
  public static @NotNull List<JsonProperty> getDependencies(@NotNull JsonFile packageJson,
                                                            @NotNull Collection<String> enclosingParentAttributes) {
    return PackageJsonCommonUtil.getDependencies(packageJson, enclosingParentAttributes);
  }

  /**
   * @deprecated Use {@link PackageJsonCommonUtil#findDependencyByName(JsonFile, String)} instead
   */
  @Deprecated
  public static @Nullable JsonProperty findDependencyByName(@NotNull JsonFile packageJson, @NotNull String dependencyName) {
    return PackageJsonCommonUtil.findDependencyByName(packageJson, dependencyName);
  }

  public static boolean isPackageJsonWithTopLevelProperty(@NotNull VirtualFile packageJson, final @NlsSafe String property) {
    // The property check uses the cached top-level keys of PackageJsonData rather than re-parsing
    // the file, and it runs only for files recognised as package.json.
    return PackageJsonCommonUtil.isPackageJsonFile(packageJson) &&
           PackageJsonData.getOrCreate(packageJson).getTopLevelProperties().contains(property);
  }

  /**
   * @deprecated Use {@link PackageJsonData#getOrCreate(VirtualFile)} instead
   */
  @Deprecated(forRemoval = true)
  public static @NotNull PackageJsonData getOrCreateData(final @NotNull VirtualFile packageJson) {
    return PackageJsonData.getOrCreate(packageJson);
  }

  /**
   * @deprecated Use name of module's package from {@link PackageJsonData#getOrCreate(VirtualFile)} (obtained from module's package.json file instead of project's package.json file)
   */
  @Deprecated(forRemoval = true)
  public static @Nullable PackageJsonData getTopLevelPackageJsonData(@NotNull Project project) {
    // A default, disposed or base-dir-less project yields null. Only the base directory itself is
    // checked, never its parents.
    if (!project.isDefault() && project.getBaseDir() != null && !project.isDisposed()) {
      VirtualFile packageJson = findChildPackageJsonFile(project.getBaseDir());
      return packageJson == null ? null : PackageJsonData.getOrCreate(packageJson);
    }
    return null;
  }

  /**
   * @param versionText valid semver or npm-semver expression
   */
  public static ThreeState isVersionGreaterOrEqualMajor(@NotNull String versionText, final int major) {
    // The "latest" dist tag is treated as reaching any major.
    if ("latest".equals(versionText)) {
      return ThreeState.YES;
    }
    // In a hyphen range only the upper bound is examined. For example, "1.0.0 - 3.x" with major 3
    // gives "3.x", which parses to 3, which is at least 3, so the result is YES. An unparsable
    // bound gives UNSURE.
    String[] parts = versionText.split("\\s-\\s");
    if (parts.length == 2) {
      String part = parts[1];
      part = StringUtil.trimStart(part, "v");
      if (isAny(part.charAt(0))) {
        return ThreeState.YES;
      }
      int parsedMajor = getMajorVersion(part);
      if (parsedMajor >= 0) {
        return parsedMajor >= major ? ThreeState.YES : ThreeState.NO;
      }
      return ThreeState.UNSURE;
    }

    // Tokenises the range: each run of version characters (digits, '.', '*', 'v', 'x', 'X')
    // becomes a word paired with the run of other characters before it. For example, ">=2.0.0 <4"
    // becomes (">=", "2.0.0") and (" <", "4").
    final List<Pair<String, String>> versionWords = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    StringBuilder prefixBuilder = new StringBuilder();
    for (int i = 0; i < versionText.length(); i++) {
      char ch = versionText.charAt(i);
      if (!Character.isDigit(ch) && '.' != ch && '*' != ch && 'v' != ch && 'x' != ch && 'X' != ch) {
        if (!sb.isEmpty()) {
          versionWords.add(Pair.create(prefixBuilder.toString(), sb.toString()));
          sb.setLength(0);
          prefixBuilder.setLength(0);
        }
        prefixBuilder.append(ch);
      }
      else {
        sb.append(ch);
      }
    }
    if (!sb.isEmpty()) {
      versionWords.add(Pair.create(prefixBuilder.toString(), sb.toString()));
    }
    // Text with no version characters, such as "beta", gives no words, so the answer is UNSURE.
    if (versionWords.isEmpty()) {
      return ThreeState.UNSURE;
    }
    // The first flag records a '>' lower bound below the requested major. The second records a
    // wildcard, or a word whose major is at least the requested one.
    boolean greaterThanLess = false;
    boolean lessThanGreater = false;
    for (Pair<String, String> pair : versionWords) {
      String word = pair.getSecond();
      word = StringUtil.trimStart(word, "v");
      final String prefix = pair.getFirst();
      // Any prefix character other than whitespace, <, >, =, ~, ^ or | makes the whole answer
      // UNSURE, e.g. for "&&" or a prerelease tag.
      if (!isPrefixValid(prefix)) {
        return ThreeState.UNSURE;
      }
      // A word can become empty once a lone "v" is stripped, and then it is skipped.
      if (word.isEmpty()) {
        continue;
      }
      if (isAny(word.charAt(0))) {
        lessThanGreater = true;
      }
      // Wildcards and unparsable leading parts parse to -1 and skip the numeric checks.
      int parsedMajor = getMajorVersion(word);
      if (parsedMajor >= 0) {
        if (parsedMajor >= major) {
          if (parsedMajor == major) {
            char c = getVersionComparator(prefix);
            // A strict upper bound on exactly the requested major excludes it: "<3" with major 3
            // returns NO at once, while "<=3" continues.
            if (c == '<' && !prefix.trim().endsWith("=")) {
              return ThreeState.NO;
            }
          }
          lessThanGreater = true;
        }
        else if (getVersionComparator(prefix) == '>') {
          greaterThanLess = true;
        }
      }
    }
    // For "^2.1.0" with major 3, the comparator is '^' and 2 is below 3, so neither flag is set
    // and the result is NO.
    return greaterThanLess || lessThanGreater ? ThreeState.YES : ThreeState.NO;
  }

  /**
   * Takes the integer before the first dot, or -1 if it is not an integer: "12.4.1" gives 12, "3"
   * gives 3 and "x" gives -1.
   */
  private static int getMajorVersion(@NotNull String version) {
    final int idx = version.indexOf(".");
    if (idx < 0) {
      return StringUtil.parseInt(version, -1);
    }
    return StringUtil.parseInt(version.substring(0, idx), -1);
  }

  private static boolean isPrefixValid(@NotNull final String prefix) {
    if (prefix.isEmpty()) {
      return true;
    }
    for (int i = 0; i < prefix.length(); i++) {
      char ch = prefix.charAt(i);
      if (!Character.isWhitespace(ch)
          && ch != '<'
          && ch != '>'
          && ch != '=' && ch != '~' && ch != '^' && ch != '|') {
        return false;
      }
    }
    return true;
  }

  private static boolean isAny(char first) {
    return first == '*' || first == 'x' || first == 'X';
  }

  private static char getVersionComparator(@NotNull String prefix) {
    // Scans backwards over trailing whitespace. For ">=" or "<=" it returns the character before
    // '=', so " || >" and ">=" both give '>'. A lone "=" gives '=', and an empty or blank prefix
    // gives ' '.
    for (int i = prefix.length() - 1; i >= 0; i--) {
      char ch = prefix.charAt(i);
      if (Character.isWhitespace(ch)) {
        continue;
      }
      if (ch == '=' && i > 0) {
        return prefix.charAt(i - 1);
      }
      return ch;
    }
    return ' ';
  }

  @Contract("null -> null")
  public static @Nullable VirtualFile findChildPackageJsonFile(@Nullable VirtualFile dir) {
    // Returns null for a null or invalid directory, and when the child named package.json is a
    // directory or invalid.
    if (dir != null && dir.isValid()) {
      final VirtualFile packageJson = dir.findChild(FILE_NAME);
      if (packageJson != null && packageJson.isValid() && !packageJson.isDirectory()) {
        return packageJson;
      }
    }
    return null;
  }

  /**
   * Try to guess the likely binary name, running the {@code dependencyName} package.
   */
  public static @NotNull String guessDefaultBinaryNameOfDependency(@NotNull NodePackage pkg) {
    Path pathToPachageJson = null;
    try {
      pathToPachageJson = Path.of(pkg.getSystemDependentPath(), PackageJsonUtil.FILE_NAME);
    }
    catch (InvalidPathException e) {
      // Only logged; the path stays null, so the guess below relies on the package name alone.
      LOG.debug("Cannot guess default binary name of dependency for '" + pkg.getName() + "' because of invalid path: '" + pkg.getSystemDependentPath() + "'");
    }

    VirtualFile packageJson = null;
    if (pathToPachageJson != null) {
      // A null result here counts as a package.json that declares no binaries.
      packageJson = LocalFileSystem.getInstance().findFileByNioFile(pathToPachageJson);
    }

    return guessDefaultBinaryNameOfDependency(packageJson, pkg.getName());
  }

  /**
   * @return binary name same as the dependency name or declared in {@code dependencyPackageJson}
   */
  public static @NotNull String guessDefaultBinaryNameOfDependency(@Nullable VirtualFile dependencyPackageJson,
                                                                   @NotNull String dependencyName) {
    List<String> declaredBinaryNames = getDeclaredBinaryNames(dependencyPackageJson);
    List<String> candidateBinaryNames = getCandidateBinaryNames(dependencyName);
    // Order of preference: first a candidate that is also declared, then the only declared name
    // when exactly one exists, and otherwise the first candidate. So a bin map with one unrelated
    // key yields that key, and a map with two unrelated keys yields the first candidate.
    for (String candidateBinaryName : candidateBinaryNames) {
      if (declaredBinaryNames.contains(candidateBinaryName)) {
        return candidateBinaryName;
      }
    }

    if (declaredBinaryNames.size() == 1) {
      return Objects.requireNonNull(ContainerUtil.getFirstItem(declaredBinaryNames));
    }

    // The candidate list always has at least one element, so the non-null check holds.
    return Objects.requireNonNull(ContainerUtil.getFirstItem(candidateBinaryNames));
  }

  /**
   * @return binary names declared in {@code packageJson}
   */
  private static @Unmodifiable @NotNull List<String> getDeclaredBinaryNames(@Nullable VirtualFile packageJson) {
    if (packageJson == null) {
      return Collections.emptyList();
    }
    PackageJsonData data = PackageJsonData.getOrCreate(packageJson);
    // Keys of the bin map, with null keys removed.
    return ContainerUtil.filter(data.getBinaryNameToPathMap().keySet(), Objects::nonNull);
  }

  /**
   * @return candidates of the binary name, ordered by probability.
   * The very first candidate is the most probable binary name.
   */
  private static @NotNull List<String> getCandidateBinaryNames(@NotNull String dependencyName) {
    // An unscoped name is its own sole candidate. A scoped name yields its bare name first, then
    // its scope and name joined by a dash.
    if (!NodeModuleSearchUtil.isScopedPackageName(dependencyName)) {
      return Collections.singletonList(dependencyName);
    }
    String scope = Objects.requireNonNull(NodeModuleSearchUtil.getScopeByScopedPackageName(dependencyName));
    String name = Objects.requireNonNull(NodeModuleSearchUtil.getNameByScopedPackageName(dependencyName));
    String scopeDashName = scope + '-' + name;
    return List.of(name, scopeDashName);
  }
}
