package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Looks up the config that governs a file, and reads the path options and patterns of a config.
 */
public final class TypeScriptConfigUtil {
  /**
   * Compared exactly, so "TSConfig.json" counts as non-standard.
   */
  private static final List<String> STANDARD_NAMES = List.of("tsconfig.json", "jsconfig.json");

  private TypeScriptConfigUtil() {
  }

  public static @Nullable TypeScriptConfig getConfigForPsiFile(@Nullable PsiFile file) {
    return getConfigForPsiFile(file, false);
  }

  /** With orParent, a file that no config takes in gets the nearest config above it. */
  public static @Nullable TypeScriptConfig getConfigForPsiFile(@Nullable PsiFile file, boolean orParent) {
    // The original file, so that a non-physical copy resolves to the real file's config.
    VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
    if (virtualFile == null) return null;
    TypeScriptConfigService service = TypeScriptConfigService.Provider.get(file.getProject());
    return orParent ? service.getPreferableOrParentConfig(virtualFile) : service.getPreferableConfig(virtualFile);
  }

  public static @Nullable TypeScriptConfig getPreferableConfig(@Nullable PsiFile file, boolean orParent) {
    return getConfigForPsiFile(file, orParent);
  }

  public static @Nullable TypeScriptConfig getConfigForFile(@NotNull Project project, @Nullable VirtualFile file) {
    return file == null ? null : TypeScriptConfigService.Provider.get(project).getPreferableConfig(file);
  }

  /** The config above the file (itself included, when a directory) from which types are evaluated: the nearest tsconfig.json. */
  public static @Nullable TypeScriptConfig getTypeEvalLocationConfig(@NotNull Project project, @NotNull VirtualFile file) {
    // Only tsconfig.json is looked for; a jsconfig.json above the file is skipped, and null passes
    // through.
    return TypeScriptConfigService.Provider.get(project).parseConfigFile(getParentConfigWithName(file, "tsconfig.json"));
  }

  public static @NotNull List<VirtualFile> getRootConfigFiles(@NotNull Project project) {
    return TypeScriptConfigService.Provider.get(project).getRootConfigFiles();
  }

  /** The nearest file of that name in the file's directory or above it. */
  public static @Nullable VirtualFile getParentConfigWithName(@Nullable VirtualFile file, @NotNull String name) {
    // A directory starts the search with itself, a file with its parent.
    for (VirtualFile dir = file == null ? null : file.isDirectory() ? file : file.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile candidate = dir.findChild(name);
      // A directory bearing the name does not count; the search goes on above it.
      if (candidate != null && !candidate.isDirectory()) return candidate;
    }
    return null;
  }

  public static boolean strictNullChecks(@NotNull PsiElement context) {
    TypeScriptConfig config = getConfigForPsiFile(context.getContainingFile());
    return config != null && config.strictNullChecks();
  }

  /** A config that the TypeScript server does not find by itself, as it bears no standard name. */
  public static boolean isNonStandardName(@Nullable TypeScriptConfig config) {
    return config != null && !STANDARD_NAMES.contains(config.getConfigFile().getName());
  }

  public static @Nullable String getNonStandardProjectFileName(@Nullable TypeScriptConfig config) {
    return isNonStandardName(config) ? getConfigProjectFileName(config) : null;
  }

  public static @Nullable String getNonStandardProjectFileName(@NotNull PsiFile file) {
    return getNonStandardProjectFileName(getConfigForPsiFile(file));
  }

  public static @NotNull String getConfigProjectFileName(@NotNull TypeScriptConfig config) {
    return config.getConfigFile().getPath();
  }

  /** The absolute, normalized path of an output directory option taken against the base directory. */
  public static @NotNull String getOutDirectory(@NotNull VirtualFile baseDirectory, @NotNull String directoryPath) {
    String path = directoryPath.replace('\\', '/');
    // A leading "/" counts as absolute even where the platform would not see it so. Example: base
    // "/p/app" and "./dist" give "/p/app/dist".
    Path result = path.startsWith("/") || Path.of(path).isAbsolute() ? Path.of(path) : Path.of(baseDirectory.getPath(), path);
    return result.normalize().toString().replace('\\', '/');
  }

  public static @Nullable VirtualFile getOutDirectoryFile(@NotNull VirtualFile baseDirectory, @Nullable String directoryPath) {
    // An empty or blank option gives null, not the base directory.
    if (StringUtil.isEmptyOrSpaces(directoryPath)) return null;
    return JSPathMappingsUtil.getRelativeOrAbsoluteFilePath(getOutDirectory(baseDirectory, directoryPath), baseDirectory);
  }

  /** The compiler's default type root: the nearest node_modules/@types above the config file. */
  public static @Nullable VirtualFile finDefaultTypesDirectory(@NotNull VirtualFile configFile) {
    // Starts at the config's own directory. A node_modules without a @types directory does not
    // stop the search.
    for (VirtualFile dir = configFile.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile modules = dir.findChild("node_modules");
      VirtualFile types = modules == null ? null : modules.findChild("@types");
      if (types != null && types.isDirectory()) return types;
    }
    return null;
  }

  /** The file name of a "lib" entry: "ES2015" is lib.es2015.d.ts. */
  public static @NotNull String toLibraryName(@NotNull String name) {
    // Trimmed and lowercased; a name that already starts with "lib." is kept as is, as in
    // "lib.dom.d.ts".
    String lowerCase = StringUtil.toLowerCase(name.trim());
    return lowerCase.startsWith("lib.") ? lowerCase : "lib." + lowerCase + ".d.ts";
  }

  public static @Nullable PathMatcher getIncludeMatchers(@NotNull TypeScriptConfig config) {
    return getPathMatcher(toAbsolutePatterns(config, config.getIncludePatterns()));
  }

  public static @Nullable PathMatcher getExcludeMatchers(@NotNull TypeScriptConfig config) {
    return getPathMatcher(toAbsolutePatterns(config, config.getExcludePatterns()));
  }

  public static boolean areIncludePatternsInsideConfigDirectory(@NotNull TypeScriptConfig config) {
    for (String pattern : config.getIncludePatterns()) {
      String path = pattern.replace('\\', '/');
      // Anything starting with "..", such as "..foo", counts as outside, as does an absolute path
      // outside the config directory.
      if (path.startsWith("..") || path.contains("/../") || isAbsolute(path) && !path.startsWith(config.getConfigDirectory().getPath() + "/")) {
        return false;
      }
    }
    return true;
  }

  public static boolean areExcludePatternsContainNodeModules(@NotNull TypeScriptConfig config) {
    for (String pattern : config.getExcludePatterns()) {
      // A substring test: "my_node_modules" also counts.
      if (pattern.contains("node_modules")) return true;
    }
    return false;
  }

  /**
   * Matches a path against any of the patterns, as the compiler reads them: "*" and "?" stay within one
   * folder, "**&#47;" stands for any number of folders, and a last part with neither a wildcard nor an
   * extension names a directory, which takes in everything below it. Null for no patterns.
   */
  public static @Nullable PathMatcher getPathMatcher(@NotNull Collection<String> patterns) {
    // Null rather than a matcher that matches nothing, so callers must treat null as no patterns.
    if (patterns.isEmpty()) return null;
    List<Pattern> regexps = new ArrayList<>();
    for (String pattern : patterns) {
      // Each pattern is compiled once here, not on each match.
      regexps.add(Pattern.compile(toRegexp(pattern.replace('\\', '/'))));
    }
    return path -> {
      // The whole path must match, after backslashes are turned into slashes.
      String text = path.toString().replace('\\', '/');
      for (Pattern regexp : regexps) {
        if (regexp.matcher(text).matches()) return true;
      }
      return false;
    };
  }

  private static @NotNull List<String> toAbsolutePatterns(@NotNull TypeScriptConfig config, @NotNull Collection<String> patterns) {
    List<String> result = new ArrayList<>();
    for (String pattern : patterns) {
      String path = pattern.replace('\\', '/');
      result.add(normalize(isAbsolute(path) ? path : config.getConfigDirectory().getPath() + "/" + path));
    }
    return result;
  }

  /** Drops the "." parts of a path, and each ".." with the part before it. */
  private static @NotNull String normalize(@NotNull String path) {
    List<String> parts = new ArrayList<>();
    for (String part : path.split("/", -1)) {
      if (part.equals(".")) continue;
      // A ".." never removes an empty part, so the leading empty part of an absolute path stays:
      // "/a/b/../c" gives "/a/c".
      if (part.equals("..") && !parts.isEmpty() && !parts.get(parts.size() - 1).isEmpty()) parts.remove(parts.size() - 1);
      else parts.add(part);
    }
    return String.join("/", parts);
  }

  private static boolean isAbsolute(@NotNull String path) {
    // Takes the drive form "C:..." as absolute; a path needs more than two characters to count.
    return path.startsWith("/") || path.length() > 2 && path.charAt(1) == ':';
  }

  private static @NotNull String toRegexp(@NotNull String pattern) {
    // A trailing slash is dropped before the last part is judged.
    String path = StringUtil.trimEnd(pattern, "/");
    String last = path.substring(path.lastIndexOf('/') + 1);
    boolean directory = !last.contains("*") && !last.contains("?") && !last.contains(".");
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < path.length(); i++) {
      char c = path.charAt(i);
      if (path.startsWith("**/", i)) {
        result.append("(?:.*/)?");
        i += 2;
      }
      else if (path.startsWith("**", i) && i + 2 == path.length()) {
        result.append(".*");
        i++;
      }
      else if (c == '*') {
        result.append("[^/]*");
      }
      else if (c == '?') {
        result.append("[^/]");
      }
      else {
        // Quoted one character at a time, so "." and other regex characters match literally.
        result.append(Pattern.quote(String.valueOf(c)));
      }
    }
    // Matches the directory itself as well as everything below it.
    if (directory) result.append("(?:/.*)?");
    return result.toString();
  }
}
