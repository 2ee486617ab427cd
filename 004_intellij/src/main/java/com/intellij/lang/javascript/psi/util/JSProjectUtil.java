/*
 * Static helpers that decide whether PSI or virtual files belong to a library, pick a known
 * framework and its version out of a URL, and search directories upward from a file. The
 * isInLibrary overloads chain from element to PSI file to virtual file and end at the project file
 * index. The upward searches, except traverseUpAndFindFirst, go through
 * processDirectoriesUpToContentRoot. It visits each directory up to its base directory, then keeps
 * climbing into any enclosing base directory, and a processor stops it by returning false.
 */
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.documentation.JSExternalLibraryDocBundle;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.Processor;
import com.intellij.webcore.ScriptingFrameworkDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSProjectUtil {
  public static boolean isInLibrary(@NotNull PsiElement element) {
    final JSClass jsClass = PsiTreeUtil.getParentOfType(element, JSClass.class, false);
    // A member of the class that the resolver treats as the object class counts as library code,
    // whatever file holds it.
    if (jsClass != null && JSResolveUtil.isObjectClass(jsClass)) return true;

    final PsiFile containingFile = element.getContainingFile();
    return isInLibrary(containingFile);
  }

  public static boolean isInLibrary(@Nullable PsiFile psiFile) {
    if (psiFile == null) return false;

    // A file with a context, such as injected code, is judged by the file that hosts that context.
    if (psiFile.getContext() != null) psiFile = psiFile.getContext().getContainingFile();
    if (psiFile == null) return false;

    // Using the original file lets a PSI copy resolve to the virtual file of the real file.
    final VirtualFile vFile = psiFile.getOriginalFile().getVirtualFile();
    return isInLibrary(vFile, psiFile.getProject());
  }

  public static boolean isInLibrary(@Nullable VirtualFile vFile, @NotNull Project project) {
    if (vFile == null) return false;
    final ProjectFileIndex index = ProjectRootManager.getInstance(project).getFileIndex();
    return index.isInLibrary(vFile);
  }

  @Nullable
  public static ScriptingFrameworkDescriptor detectFramework(@NotNull String url) {
    String baseKey = JSDocumentationUtils.getBaseKey(url);
    if (baseKey == null) return null;
    String name = JSExternalLibraryDocBundle.getLibraryName(baseKey);
    if(name == null)return null;

    String versionMatcher = JSExternalLibraryDocBundle.getVersionMatcher(baseKey);
    String version = null;
    // The matcher is a regex fragment, and the version is group 1. The greedy prefix makes the
    // capture start as late as possible. With a matcher like \d+\.\d+, the URL "x-12.3.js" yields
    // "2.3".
    if(versionMatcher != null && url.matches("^.*("+versionMatcher+").*$")) {
      version = url.replaceFirst("^.*("+versionMatcher+").*$", "$1");
    }

    return new ScriptingFrameworkDescriptor(name, version);
  }

  @Nullable
  public static VirtualFile findFileUpToContentRoot(@NotNull Project project, @NotNull VirtualFile fileOrDir, String @NotNull ... names) {
    final Ref<VirtualFile> result = new Ref<>();
    // Returns the nearest directory's first regular, valid file; within one directory, earlier
    // names win.
    processDirectoriesUpToContentRoot(project, fileOrDir, directory -> {
      for (String name : names) {
        VirtualFile child = directory.findChild(name);
        if (child != null && !child.isDirectory() && child.isValid()) {
          result.set(child);
          return false;
        }
      }
      return true;
    });
    return result.get();
  }

  public static VirtualFile @NotNull [] findAllFilesUpToContentRoot(@NotNull Project project,
                                                       @NotNull VirtualFile fileOrDir,
                                                       String @NotNull ... names) {
    // Slot i holds the nearest match for names[i], or null. With no names, the walk stops after
    // the first directory and the array is empty.
    final VirtualFile[] results = new VirtualFile[names.length];
    processDirectoriesUpToContentRoot(project, fileOrDir, directory -> {
      boolean hasNull = false;
      for (int i = 0; i < names.length; i++) {
        // Filled slots are never overwritten, so deeper matches win. The walk continues only while
        // some slot is still empty.
        if (results[i] == null) {
          VirtualFile child = directory.findChild(names[i]);
          if (child != null && !child.isDirectory() && child.isValid()) {
            results[i] = child;
          }
        }
        hasNull = hasNull || results[i] == null;
      }
      return hasNull;
    });

    return results;
  }

  public static boolean processDirectoriesUpToContentRoot(@NotNull final Project project, @NotNull final VirtualFile fileOrDir,
                                                          @NotNull final Processor<? super VirtualFile> directoryProcessor) {
    // Runs under a read action because it queries project roots. The result is true if the project
    // is disposed or there is no starting directory.
    return ReadAction.compute(() -> {
      if (project.isDisposed()) return true;
      VirtualFile dir = fileOrDir.isDirectory() ? fileOrDir : fileOrDir.getParent();
      if (dir == null) return true;
      VirtualFile contentRoot = JSLibraryUtil.getBaseDirectoryForFile(project, dir, false);
      while (dir != null && contentRoot != null) {
        if (!directoryProcessor.process(dir)) return false;

        // At a base directory the walk moves to its parent and recomputes the base directory. If
        // that gives null, the loop ends and the method returns false.
        if (dir.equals(contentRoot)) {
          dir = dir.getParent();
          if (dir == null) return true;
          contentRoot = JSLibraryUtil.getBaseDirectoryForFile(project, dir, false);
        } else {
          dir = dir.getParent();
        }
      }

      // Reached when the starting directory has no base directory or the parent chain runs out
      // below it. Both cases return false, the same as a stopped processor.
      return false;
    });
  }

  /** @deprecated use {@link JSLibraryUtil#getBaseDirectoryForFile(com.intellij.openapi.project.Project, com.intellij.openapi.vfs.VirtualFile, boolean)} */
  @Nullable
  @Deprecated
  public static VirtualFile getBaseDirectoryForFile(@NotNull Project project, @NotNull VirtualFile file, boolean honorExclusion) {
    // Delegates with the same arguments.
    return JSLibraryUtil.getBaseDirectoryForFile(project, file, honorExclusion);
  }

  @Nullable
  public static <T> T processDirectoriesUpToContentRootAndFindFirst(@NotNull final Project project,
                                                                    @NotNull final VirtualFile fileOrDir,
                                                                    @NotNull final Function<? super VirtualFile, T> directoryProcessor) {
    final Ref<T> ref = Ref.create();
    processDirectoriesUpToContentRoot(project, fileOrDir, directory -> {
      final T value = directoryProcessor.fun(directory);
      // The value is stored on every call, and the walk stops at the first non-null, so the result
      // is that value or null.
      ref.set(value);
      return value == null;
    });

    return ref.get();
  }

  @Nullable
  public static <T> T traverseUpAndFindFirst(@NotNull VirtualFile fileOrDir,
                                             java.util.function.@NotNull Function<? super VirtualFile, T> processor) {
    // Has no read action and no base-directory bound, and climbs to the file-system root.
    for (VirtualFile dir = fileOrDir; dir != null; dir = dir.getParent()) {
      T value = processor.apply(dir);
      if (value != null) {
        return value;
      }
    }
    return null;
  }
}
