package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSLinterConfigFileUtil {

  /**
   * Searches linter config with the given {@code basename} in contents of {@code initialDir}
   * and its parent folders up to file system root.
   *
   * @return a virtual file of the first linter config found or null if file not found in any directory.
   */
  @Nullable
  public static VirtualFile findFileUpToFileSystemRoot(@NotNull VirtualFile initialDir, @NotNull String basename) {
    return findFileUpToFileSystemRoot(initialDir, new String[]{basename});
  }

  /**
   * Searches linter config with one of the given {@code fileNames} in contents of {@code initialDir}
   * and its parent folders up to file system root.
   *
   * @return a virtual file of the first linter config found or null if file not found in any directory.
   */
  @Nullable
  public static VirtualFile findFileUpToFileSystemRoot(@NotNull VirtualFile initialDir, final String @NotNull [] fileNames) {
    return findFileUpToRoot(initialDir, fileNames, null);
  }

  /**
   * Searches linter config with one of the given {@code fileNames} in contents of {@code initialDir}
   * and its parent folders up to {@code stopDir}.
   *
   * @return a virtual file of the first linter config found or null if file not found in any directory.
   */
  @Nullable
  public static VirtualFile findFileUpToRoot(@NotNull VirtualFile initialDir, final String @NotNull [] fileNames,
                                             @Nullable VirtualFile stopDir) {
    // An invalid start directory yields null instead of walking parents of a stale file.
    if (!initialDir.isValid()) {
      return null;
    }

    VirtualFile currentDir = initialDir;
    while (currentDir != null) {
      // Within one directory the order of fileNames decides priority; a nearer directory always
      // wins over a farther one.
      for (String fileName : fileNames) {
        VirtualFile config = currentDir.findChild(fileName);
        if (config != null && config.isValid() && !config.isDirectory()) {
          return config;
        }
      }
      // stopDir is still searched before stopping. If stopDir is not an ancestor, the walk goes on
      // to the file system root.
      if (stopDir != null && stopDir.equals(currentDir)) {
        break;
      }
      currentDir = currentDir.getParent();
    }
    return null;
  }

  /**
   * Unlike the single-result search, this collects every match from the file's own directory up to
   * the root, nearest first. Within a directory, results follow the order of fileNames.
   */
  @NotNull
  public static List<VirtualFile> findAllFilesUpToFileSystemRoot(@NotNull VirtualFile fileToLint, String @NotNull [] fileNames) {
    VirtualFile currentDir = fileToLint.getParent();
    List<VirtualFile> configs = new SmartList<>();

    while (currentDir != null) {
      for (String fileName : fileNames) {
        VirtualFile config = currentDir.findChild(fileName);
        if (config != null && config.isValid() && !config.isDirectory()) {
          configs.add(config);
        }
      }
      currentDir = currentDir.getParent();
    }
    return configs;
  }

  @NlsSafe
  @NotNull
  public static String loadActualText(@NotNull VirtualFile file) throws IOException {
    // An open, possibly unsaved document takes precedence over the file contents on disk.
    final Document document = FileDocumentManager.getInstance().getCachedDocument(file);
    return document != null ? document.getText() : VfsUtilCore.loadText(file);
  }

  @Nullable
  public static VirtualFile findLocalFileByPath(@NotNull String path) {
    // Null is returned for empty or blank paths. Separators are normalized so Windows-style paths
    // also resolve.
    if (StringUtil.isEmptyOrSpaces(path)) {
      return null;
    }

    return LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(path));
  }

  /**
   * Returns the nearest enclosing property, or the position itself if it is a property, but only
   * when its parent is an object. Otherwise null.
   */
  @Nullable
  public static JsonProperty getProperty(@NotNull PsiElement position) {
    JsonProperty property = PsiTreeUtil.getParentOfType(position, JsonProperty.class, false);
    if (property != null) {
      JsonObject objectLiteralExpression = ObjectUtils.tryCast(property.getParent(), JsonObject.class);
      if (objectLiteralExpression != null) {
        return property;
      }
    }
    return null;
  }

  @Nullable
  public static PsiElement getFirstChildAsStringLiteral(@NotNull JsonProperty property) {
    PsiElement firstElement = property.getFirstChild();
    return firstElement != null && isStringLiteral(firstElement) ? firstElement : null;
  }

  public static boolean isStringLiteral(@NotNull PsiElement element) {
    return element instanceof JsonStringLiteral;
  }

  public static boolean isArray(@NotNull PsiElement element) {
    return element instanceof JsonArray;
  }

  /**
   * Runs the remaining contributors with a consumer that discards their results, so only
   * suggestions already added are shown.
   */
  public static void skipOtherCompletionContributors(CompletionParameters parameters, CompletionResultSet result) {
    result.runRemainingContributors(parameters, completionResult -> {}, true);
  }

  public static boolean projectHasConfigFiles(@NotNull Project project, @NotNull FileType type) {
    return FileTypeIndex.containsFileOfType(type, JSLibraryUtil.getContentScopeWithoutLibraries(project));
  }

  @Nullable
  public static VirtualFile findDistinctConfigInContentRoots(@NotNull Project project, @NotNull Collection<String> names) {
    return findDistinctConfigInContentRoots(project, names, Conditions.alwaysTrue());
  }

  /**
   * @return a virtual file of the linter config found in the project's content roots or null if file not found
   * in any content root or there are several linter configs found.
   */
  @Nullable
  public static VirtualFile findDistinctConfigInContentRoots(
    @NotNull Project project,
    @NotNull Collection<String> names,
    @NotNull Condition<? super VirtualFile> filter
  ) {
    // Only the top level of each content root is checked, not subdirectories.
    final VirtualFile[] stopDirs = ProjectRootManager.getInstance(project).getContentRoots();
    List<VirtualFile> configs = new SmartList<>();
    for (VirtualFile currentDir : stopDirs) {
      for (String name : names) {
        VirtualFile config = currentDir.findChild(name);
        if (config != null && filter.value(config)) {
          configs.add(config);
        }
      }
    }

    // Two matches in one root, or one in each of two roots, both give null. Only a single
    // unambiguous config is returned.
    return configs.size() == 1 ? ContainerUtil.getFirstItem(configs) : null;
  }

  @NotNull
  public static List<VirtualFile> findAllConfigs(@NotNull Project project, String @NotNull [] filenames) {
    List<VirtualFile> result = new ArrayList<>();
    configFilesSearch(project, file -> {
      result.add(file);
      return true;
    }, filenames);
    return result;
  }

  public static boolean hasConfigFiles(@NotNull Project project, String @NotNull [] filenames) {
    Ref<Boolean> ref = new Ref<>(false);
    // Returning false after the first hit stops that name's index search early. The loop over the
    // remaining filenames still runs.
    configFilesSearch(project, __ -> {
      ref.set(true);
      return false;
    }, filenames);

    return Boolean.TRUE.equals(ref.get());
  }

  /**
   * Searches the project's content scope without libraries, with case-sensitive name matching.
   * Invalid items and directories are skipped before the processor sees them.
   */
  private static void configFilesSearch(@NotNull Project project, @NotNull Processor<? super VirtualFile> processor, String[] filenames) {
    GlobalSearchScope scope = JSLibraryUtil.getContentScopeWithoutLibraries(project);
    for (String filename : filenames) {
      FilenameIndex.processFilesByName(filename,
                                       false,
                                       item -> item.isValid() && !item.isDirectory() && processor.process(item.getVirtualFile()),
                                       scope,
                                       project);
    }
  }
}
