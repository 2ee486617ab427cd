/*
 * Navigates between JavaScript source files and their test files by naming convention and
 * directory layout. Going from source to test, findTestsForClass accepts only JS or .vue files
 * that are not themselves tests, then findTestFiles tries each suffix near the source file, falls
 * back to a project-wide filename lookup only if nothing turned up, and always adds files at the
 * same relative path under nearby test directories. Going from test to source, findClassesForTest
 * reverses this by stripping a matching suffix and mapping test directories back to source
 * directories. Both directions end in sortAndUnique and toPsiFiles, which remove duplicates, order
 * the results and drop files without PSI.
 */
package com.intellij.javascript.testing.navigation;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.util.JSProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.testIntegration.TestFinder;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ComparatorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public final class JsTestFinder implements TestFinder {

  /**
   * Appended to the source name without its extension, so "app" with "-spec" and extension "js"
   * gives "app-spec.js". Matching is case-sensitive, so both "Spec" and ".Spec" are listed. The
   * order does not affect results, because sortAndUnique sorts by path.
   */
  @SuppressWarnings("SpellCheckingInspection")
  private static final String[] SUFFIXES = {
    "-spec", "_spec", ".spec", "Spec", ".Spec",
    "-test", "_test", ".test", "Test", ".Test",
    "-tests", "_tests", ".tests", "Tests", ".Tests",
    "-unit", "_unit", ".unit", "Unit", ".Unit",
  };

  /**
   * Directory names treated as test folders, both when looking for children of a directory and
   * when checking whether a test file's own folder is one.
   */
  private static final String[] TEST_DIR_NAMES = {"spec", "test", "specs", "tests", "testSrc", "__tests__"};

  /**
   * Extra test extensions for a source extension, so "Comp.vue" is also matched by "Comp.spec.js"
   * or "Comp.spec.ts", not only "Comp.spec.vue".
   */
  private static final MultiMap<String, String> SRC_EXT_TO_EXTRA_TEST_EXT_MAP = MultiMap.create();

  static {
    SRC_EXT_TO_EXTRA_TEST_EXT_MAP.put("vue", List.of("js", "ts"));
  }

  /**
   * Inverse of the map above, filled from it in the next static block, so a ".ts" or ".js" test
   * can lead back to a ".vue" source.
   */
  private static final MultiMap<String, String> TEST_EXT_TO_EXTRA_SRC_EXT_MAP = new MultiMap<>();

  static {
    for (Map.Entry<String, Collection<String>> entry : SRC_EXT_TO_EXTRA_TEST_EXT_MAP.entrySet()) {
      for (String value : entry.getValue()) {
        TEST_EXT_TO_EXTRA_SRC_EXT_MAP.putValue(value, entry.getKey());
      }
    }
  }

  @Override
  public @Nullable PsiElement findSourceElement(@NotNull PsiElement from) {
    return getSourceFile(from);
  }

  @Override
  public @NotNull Collection<PsiElement> findTestsForClass(@NotNull PsiElement element) {
    PsiFile psiFile = getSourceFile(element);
    VirtualFile file = psiFile != null ? psiFile.getVirtualFile() : null;
    // Because && binds tighter than ||, a JS file marked as a test returns nothing, so navigation
    // never looks for tests of a test. A .vue file is not a JSFile here, so it skips that check.
    if (file == null || psiFile instanceof JSFile && ((JSFile)psiFile).isTestFile()) {
      return Collections.emptyList();
    }
    List<VirtualFile> testFiles = findTestFiles(element.getProject(), file);
    return toPsiFiles(element.getManager(), testFiles);
  }

  @NotNull
  private static List<VirtualFile> findTestFiles(@NotNull Project project, @NotNull VirtualFile srcFile) {
    String nameWithoutExtension = srcFile.getNameWithoutExtension();
    String extension = srcFile.getExtension();
    List<VirtualFile> result = new ArrayList<>();
    VirtualFile srcDir = srcFile.getParent();
    if (srcDir == null) {
      return Collections.emptyList();
    }
    // Each suffix is tried with the source's own extension and then with every extra extension
    // mapped from it.
    for (String suffix : SUFFIXES) {
      addTestFilesWithSuffixRelative(result, srcDir, nameWithoutExtension, suffix, extension);
      Collection<String> extraTestExtensions = SRC_EXT_TO_EXTRA_TEST_EXT_MAP.get(extension);
      for (String extraTestExtension : extraTestExtensions) {
        addTestFilesWithSuffixRelative(result, srcDir, nameWithoutExtension, suffix, extraTestExtension);
      }
    }
    // The project-wide index search runs only when the directory-local search found nothing, so a
    // nearby match hides files with the same name elsewhere in the project.
    if (result.isEmpty()) {
      for (String suffix : SUFFIXES) {
        addTestFilesWithSuffix(result, project, nameWithoutExtension, suffix, extension);
        Collection<String> extraTestExtensions = SRC_EXT_TO_EXTRA_TEST_EXT_MAP.get(extension);
        for (String extraTestExtension : extraTestExtensions) {
          addTestFilesWithSuffix(result, project, nameWithoutExtension, suffix, extraTestExtension);
        }
      }
    }
    // Mirrored-path matches are added whether or not the name-based searches found anything.
    List<VirtualFile> testFiles = findSameNamedFiles(project, srcFile, true);
    result.addAll(testFiles);
    return sortAndUnique(project, result, srcFile);
  }

  private static void addTestFilesWithSuffixRelative(@NotNull List<VirtualFile> result,
                                                     @NotNull VirtualFile sourceFileDir,
                                                     @NotNull String sourceFileNameWithoutExtension,
                                                     @NotNull String testFileNameSuffix,
                                                     @Nullable String testFileExtension) {
    String testFileName = sourceFileNameWithoutExtension + testFileNameSuffix;
    if (testFileExtension != null) {
      testFileName += "." + testFileExtension;
    }
    // tryAdd discards null, invalid and directory results, so missing children need no separate
    // check.
    tryAdd(sourceFileDir.findChild(testFileName), result);
    for (String testDirName : TEST_DIR_NAMES) {
      VirtualFile testDir = sourceFileDir.findChild(testDirName);
      // Only real directories named like test folders are searched, for example
      // "src/__tests__/app.test.js" next to "src/app.js".
      if (testDir != null && testDir.isValid() && testDir.isDirectory()) {
        tryAdd(testDir.findChild(testFileName), result);
      }
    }
  }

  private static void addTestFilesWithSuffix(@NotNull List<VirtualFile> result,
                                             @NotNull Project project,
                                             @NotNull String sourceFileNameWithoutExtension,
                                             @NotNull String testFileNameSuffix,
                                             @Nullable String testFileExtension) {
    String testFileName = sourceFileNameWithoutExtension + testFileNameSuffix;
    if (testFileExtension != null) {
      testFileName += "." + testFileExtension;
    }
    // Exact file-name match across the whole project scope, so unrelated folders can contribute.
    // Duplicates with other searches are removed later in sortAndUnique.
    result.addAll(FilenameIndex.getVirtualFilesByName(testFileName, GlobalSearchScope.projectScope(project)));
  }

  @NotNull
  private static List<VirtualFile> findSameNamedFiles(@NotNull Project project,
                                               @NotNull VirtualFile file,
                                               boolean searchForTest) {
    List<VirtualFile> path = new ArrayList<>();
    JSProjectUtil.processDirectoriesUpToContentRoot(project, file, dir -> {
      path.add(dir);
      return true;
    });
    // After the reverse, path runs from the outermost directory inward, so entry i+1 is treated as
    // a child of entry i.
    Collections.reverse(path);
    List<VirtualFile> result = new SmartList<>();
    if (searchForTest) {
      // For each parent-child pair on the path, the file's path under the child is looked up under
      // each test folder of the parent. For "root/src/app/util.js" with parent root and child src,
      // this yields "root/test/app/util.js". A test folder equal to the child is skipped, because
      // that would map the file onto itself.
      for (int i = 0; i < path.size() - 1; i++) {
        VirtualFile srcDir = path.get(i + 1);
        List<VirtualFile> testDirs = findTestDirs(path.get(i));
        for (VirtualFile testDir : testDirs) {
          if (!testDir.equals(srcDir)) {
            VirtualFile testFile = findFileWithSameRelativePath(file, srcDir, testDir);
            if (testFile != null) {
              result.add(testFile);
            }
          }
        }
      }
      // Also looks for a test folder inside each directory on the path, such as
      // "root/src/test/app/util.js" for dir src. This can repeat hits from the loop above.
      for (VirtualFile dir : path) {
        List<VirtualFile> testDirs = findTestDirs(dir);
        for (VirtualFile testDir : testDirs) {
          ContainerUtil.addIfNotNull(result, findFileWithSameRelativePath(file, dir, testDir));
        }
      }
    }
    else {
      // Test-to-source direction: this finds where the path enters a test-named folder and maps
      // the file's path under it to each sibling of that folder. For "root/test/app/util.js", the
      // sibling src gives "root/src/app/util.js".
      for (int i = 0; i < path.size() - 1; i++) {
        VirtualFile testDir = path.get(i + 1);
        if (ArrayUtil.contains(testDir.getName(), TEST_DIR_NAMES)) {
          for (VirtualFile child : path.get(i).getChildren()) {
            if (!testDir.equals(child)) {
              VirtualFile srcFile = findFileWithSameRelativePath(file, testDir, child);
              if (srcFile != null) {
                result.add(srcFile);
              }
            }
          }
          // Also tries the test folder's parent itself, giving "root/app/util.js" in the same
          // example.
          ContainerUtil.addIfNotNull(result, findFileWithSameRelativePath(file, testDir, path.get(i)));
        }
      }
    }
    return result;
  }

  @Nullable
  private static VirtualFile findFileWithSameRelativePath(@NotNull VirtualFile file,
                                                            @NotNull VirtualFile oldBaseDir,
                                                            @NotNull VirtualFile newBaseDir) {
    // getRelativePath gives null when the file is not under oldBaseDir, and then nothing is looked
    // up.
    String relativePath = VfsUtilCore.getRelativePath(file, oldBaseDir);
    return relativePath != null ? newBaseDir.findFileByRelativePath(relativePath) : null;
  }

  @NotNull
  private static List<VirtualFile> findTestDirs(@NotNull VirtualFile commonParent) {
    List<VirtualFile> result = new SmartList<>();
    for (String name : TEST_DIR_NAMES) {
      VirtualFile testDir = commonParent.findChild(name);
      if (testDir != null && testDir.isDirectory() && testDir.isValid()) {
        result.add(testDir);
      }
    }
    return result;
  }

  @Override
  public @NotNull Collection<PsiElement> findClassesForTest(@NotNull PsiElement element) {
    // Unlike findTestsForClass, this does not check isTestFile, and it accepts only a JSFile; any
    // such file with a virtual file goes on to suffix matching.
    JSFile psiFile = getTestFile(element);
    VirtualFile file = psiFile != null ? psiFile.getVirtualFile() : null;
    if (file == null) {
      return Collections.emptyList();
    }
    List<VirtualFile> testFiles = findSourceFiles(element.getProject(), file);
    return toPsiFiles(element.getManager(), testFiles);
  }

  @NotNull
  private static List<VirtualFile> findSourceFiles(@NotNull Project project, @NotNull VirtualFile testFile) {
    String nameWithoutExtension = testFile.getNameWithoutExtension();
    String extension = testFile.getExtension();
    List<VirtualFile> result = new ArrayList<>();
    VirtualFile testFileDir = testFile.getParent();
    if (testFileDir == null) {
      return Collections.emptyList();
    }
    // More than one suffix can match one name. "util.Spec" ends with both ".Spec" and "Spec",
    // giving source names "util" and "util.". "util.spec" from "util.spec.js" becomes "util", then
    // "util.js".
    for (String suffix : SUFFIXES) {
      if (nameWithoutExtension.endsWith(suffix)) {
        String srcName = nameWithoutExtension.substring(0, nameWithoutExtension.length() - suffix.length());
        addSourceFilesWithoutSuffixRelative(result, testFileDir, srcName, extension);
        Collection<String> extraSrcExtensions = TEST_EXT_TO_EXTRA_SRC_EXT_MAP.get(extension);
        for (String extraSrcExtension : extraSrcExtensions) {
          addSourceFilesWithoutSuffixRelative(result, testFileDir, srcName, extraSrcExtension);
        }
      }
    }
    // As with tests, the project-wide lookup is only a fallback when nothing was found beside the
    // test file.
    if (result.isEmpty()) {
      for (String suffix : SUFFIXES) {
        if (nameWithoutExtension.endsWith(suffix)) {
          // The full name and the suffix are passed on, and the callee repeats the endsWith check
          // and does its own stripping.
          addSourceFilesWithoutSuffix(result, project, nameWithoutExtension, suffix, extension);
          Collection<String> extraSrcExtensions = TEST_EXT_TO_EXTRA_SRC_EXT_MAP.get(extension);
          for (String extraSrcExtension : extraSrcExtensions) {
            addSourceFilesWithoutSuffix(result, project, nameWithoutExtension, suffix, extraSrcExtension);
          }
        }
      }
    }
    List<VirtualFile> srcFiles = findSameNamedFiles(project, testFile, false);
    result.addAll(srcFiles);
    return sortAndUnique(project, result, testFile);
  }

  @NotNull
  private static List<VirtualFile> sortAndUnique(@NotNull Project project,
                                                 @NotNull Collection<VirtualFile> relatedFiles,
                                                 @NotNull VirtualFile contextFile) {

    ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(project);
    VirtualFile contentRoot = fileIndex.getContentRootForFile(contextFile, true);
    // The HashSet merges files found by several searches. Files sharing the context file's content
    // root come first, then the rest by path. If the context is under /A, then "/A/x.js" sorts
    // before "/B/x.js" even though both are compared by path. If both roots are null,
    // equalsNullable counts them as the same root.
    List<Data> list = ContainerUtil.sorted(ContainerUtil.map(new HashSet<>(relatedFiles), relatedFile -> {
      VirtualFile cr = fileIndex.getContentRootForFile(relatedFile, false);
      return new Data(relatedFile, ComparatorUtil.equalsNullable(cr, contentRoot));
    }), (d1, d2) -> {
      if (d1.myFromTheSameContentRoot != d2.myFromTheSameContentRoot) {
        return d1.myFromTheSameContentRoot ? -1 : 1;
      }
      return d1.myFile.getPath().compareTo(d2.myFile.getPath());
    });
    return ContainerUtil.map(list, d -> d.myFile);
  }

  private static void addSourceFilesWithoutSuffix(@NotNull List<VirtualFile> result,
                                                  @NotNull Project project,
                                                  @NotNull String testFileNameWithoutExtension,
                                                  @NotNull String testFileNameSuffix,
                                                  @Nullable String sourceFileExtension) {
    if (testFileNameWithoutExtension.endsWith(testFileNameSuffix)) {
      String srcName = testFileNameWithoutExtension.substring(0, testFileNameWithoutExtension.length() - testFileNameSuffix.length());
      if (sourceFileExtension != null) {
        srcName += "." + sourceFileExtension;
      }
      result.addAll(FilenameIndex.getVirtualFilesByName(srcName, GlobalSearchScope.projectScope(project)));
    }
  }

  private static void addSourceFilesWithoutSuffixRelative(@NotNull List<VirtualFile> result,
                                                          @NotNull VirtualFile testFileDir,
                                                          @NotNull String srcName,
                                                          @Nullable String sourceFileExtension) {
    if (sourceFileExtension != null) {
      srcName += "." + sourceFileExtension;
    }
    tryAdd(testFileDir.findChild(srcName), result);
    // A test inside a test-named folder also looks one level up, so "src/__tests__/util.test.js"
    // finds "src/util.js".
    if (ArrayUtil.contains(testFileDir.getName(), TEST_DIR_NAMES)) {
      VirtualFile dir = testFileDir.getParent();
      if (dir != null && dir.isValid()) {
        tryAdd(dir.findChild(srcName), result);
      }
    }
  }

  private static void tryAdd(@Nullable VirtualFile file, @NotNull List<VirtualFile> result) {
    // Only existing, valid, non-directory files are collected.
    if (file != null && file.isValid() && !file.isDirectory()) {
      result.add(file);
    }
  }

  @Override
  public boolean isTest(@NotNull PsiElement element) {
    // A file counts as a test only when it is a JSFile that reports itself as a test; names and
    // folders are not checked here.
    JSFile file = getTestFile(element);
    return file != null && file.isTestFile();
  }

  @Nullable
  private static JSFile getTestFile(@NotNull PsiElement element) {
    PsiFile psiFile = element.getContainingFile();
    if (psiFile != null) {
      // getOriginalFile maps an element in a copied PSI file back to the file it was copied from,
      // which is the one with the virtual file used below.
      psiFile = psiFile.getOriginalFile();
    }
    JSFile jsFile = ObjectUtils.tryCast(psiFile, JSFile.class);
    return jsFile != null && jsFile.getVirtualFile() != null ? jsFile : null;
  }

  @Nullable
  private static PsiFile getSourceFile(@NotNull PsiElement element) {
    PsiFile psiFile = element.getContainingFile();
    if (psiFile != null) {
      psiFile = psiFile.getOriginalFile();
    }
    if (psiFile == null || psiFile.getVirtualFile() == null) {
      return null;
    }
    // .vue files are accepted by name even when their PSI is not a JSFile.
    return psiFile instanceof JSFile || psiFile.getName().endsWith(".vue")
           ? psiFile
           : null;
  }

  private static @Unmodifiable @NotNull List<PsiElement> toPsiFiles(@NotNull PsiManager manager, @NotNull List<VirtualFile> testFiles) {
    // findFile can return null, for example for a file PSI cannot load, and those entries are
    // filtered out so callers get only real files.
    List<PsiFile> psiFiles = ContainerUtil.map(testFiles, manager::findFile);
    return ContainerUtil.filter(psiFiles, Conditions.notNull());
  }

  /**
   * Holds each candidate with its content-root flag, computed once per file so the comparator does
   * not query the file index on every comparison.
   */
  private static class Data {
    private final VirtualFile myFile;
    private final boolean myFromTheSameContentRoot;

    Data(@NotNull VirtualFile file, boolean fromTheSameContentRoot) {
      myFile = file;
      myFromTheSameContentRoot = fromTheSameContentRoot;
    }
  }
}
