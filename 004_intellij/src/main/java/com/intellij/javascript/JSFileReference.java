/*
 * Resolves one segment of a JavaScript file path, trying the literal name and falling back to the
 * name with an implicit extension appended, and adjusts the text written back when the reference
 * is renamed or rebound. For the last segment, innerResolveInContext picks which of the two
 * lookups runs first, and literal hits pass through processExplicitResolveElements, where
 * resolveDirectory and isAllowFolders decide what replaces a folder. Rename, fixRefText and
 * bindToElement route new names through fixExtension and fixRelativePath so the stored text keeps
 * the old extension style and leading "./". Here the extension, folder and directory hooks return
 * empty or false, leaving subclasses to supply them.
 */
package com.intellij.javascript;

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

public class JSFileReference extends FileReference implements JSModuleBaseReference {
  public JSFileReference(@NotNull String text,
                         int index,
                         @NotNull TextRange textRange,
                         @NotNull FileReferenceSet fileReferenceSet) {
    // The literal's escape sequences are removed before the text becomes this segment's path text,
    // so matching sees the real characters.
    super(fileReferenceSet, textRange, index, JSStringUtil.unescapeStringLiteralValue(text));
  }

  protected boolean isPreferImplicitExtension() {
    return false;
  }

  public String @NotNull [] getImplicitExtensions() {
    return ArrayUtil.EMPTY_STRING_ARRAY;
  }

  @Override
  protected void innerResolveInContext(@NotNull String text,
                                       @NotNull PsiFileSystemItem context,
                                       @NotNull Collection<? super ResolveResult> result,
                                       boolean caseSensitive) {
    // Only the last segment gets extension or directory handling; earlier segments resolve by
    // their literal name.
    if (!isLast()) {
      simpleInnerResolveInContext(text, context, result, caseSensitive);
      return;
    }

    // An empty last segment, allowed only when the set permits a trailing slash, skips extension
    // lookup entirely.
    if (isAcceptableEmptyReference(text)) {
      innerResolveWithoutImplicitExtensions(text, context, result, caseSensitive);
      return;
    }

    // The size before resolving is the baseline: the fallback lookup runs only if the first one
    // added nothing, e.g. with extensions {".js"} and text "util", "util.js" is never tried when
    // "util" itself resolved.
    final int count = result.size();
    if (isPreferImplicitExtension()) {
      innerResolveWithExtensions(text, context, result, caseSensitive, getImplicitExtensions());

      if (count == result.size()) {
        innerResolveWithoutImplicitExtensions(text, context, result, caseSensitive);
      }
    }
    else {
      innerResolveWithoutImplicitExtensions(text, context, result, caseSensitive);

      if (count == result.size()) {
        innerResolveWithExtensions(text, context, result, caseSensitive, getImplicitExtensions());
      }
    }
  }

  protected void innerResolveWithExtensions(@NotNull String text,
                                            @NotNull PsiFileSystemItem context,
                                            @NotNull Collection<? super ResolveResult> result,
                                            boolean caseSensitive, String @NotNull [] extensions) {
    // Extensions are tried in array order and the loop stops at the first that adds a result; an
    // extension the text already ends with is skipped, so "a.js" is never tried as "a.js.js".
    final int count = result.size();
    for (String extension : extensions) {
      if (!text.endsWith(extension)) {
        final String _text = text + extension;
        simpleInnerResolveInContext(_text, context, result, caseSensitive);

        if (count != result.size()) {
          return;
        }
      }
    }
  }

  protected void innerResolveWithoutImplicitExtensions(@NotNull String text, @NotNull PsiFileSystemItem context, @NotNull Collection<? super ResolveResult> result, boolean caseSensitive) {
    // Literal hits go into a separate list first so directories can be expanded or dropped before
    // anything reaches result.
    final Collection<ResolveResult> innerResult = new SmartList<>();
    simpleInnerResolveInContext(text, context, innerResult, caseSensitive);
    if (!innerResult.isEmpty()) {
      processExplicitResolveElements(innerResult, result);
    }
  }

  protected boolean isAcceptableEmptyReference(@NotNull String text) {
    return text.isEmpty() && !getFileReferenceSet().isEndingSlashNotAllowed();
  }

  /**
   * Calls FileReference's plain name lookup, bypassing the override above; the extension logic
   * uses it so it never re-enters itself.
   */
  protected final void simpleInnerResolveInContext(@NotNull String text, @NotNull PsiFileSystemItem context, @NotNull Collection<? super ResolveResult> result, boolean caseSensitive) {
    super.innerResolveInContext(text, context, result, caseSensitive);
  }

  protected void processExplicitResolveElements(@NotNull Collection<? extends ResolveResult> inResults, @NotNull Collection<? super ResolveResult> outResults) {
    for (ResolveResult element : inResults) {
      final PsiElement o = element.getElement();
      // A directory hit is replaced by whatever resolveDirectory yields; the directory itself is
      // kept only when that is empty and isAllowFolders is true, so with this class's defaults
      // every directory hit is dropped.
      if (o instanceof PsiFileSystemItem && ((PsiFileSystemItem)o).isDirectory()) {
        final Collection<ResolveResult> directoryResults = resolveDirectory((PsiFileSystemItem)o);
        final boolean directoryResultsIsNotEmpty = !directoryResults.isEmpty();

        if (directoryResultsIsNotEmpty) {
          outResults.addAll(directoryResults);
        }
        if (isAllowFolders() && !directoryResultsIsNotEmpty) {
          outResults.add(element);
        }
      }
      else {
        outResults.add(element);
      }
    }
  }

  protected @NotNull Collection<ResolveResult> resolveDirectory(@NotNull PsiFileSystemItem directory) {
    // process implicit files in directory
    return ContainerUtil.emptyList();
  }

  protected boolean isAllowFolders() {
    return false;
  }

  @Override
  public @NotNull String getFileNameToCreate() {
    final String text = getText();
    // A last segment with no dot borrows the extension of the file holding the reference, e.g.
    // "utils" inside "main.ts" gives "utils.ts"; without a containing or virtual file the base
    // class decides.
    if (!StringUtil.containsChar(text, '.') && isLast()) {
      final PsiFile containingFile = getElement().getContainingFile();
      if (containingFile != null) {
        final VirtualFile vFile = containingFile.getVirtualFile();
        if (vFile != null) {
          return text + '.' + vFile.getExtension();
        }
      }
    }
    return super.getFileNameToCreate();
  }

  @Override
  protected PsiElement rename(String toName) throws IncorrectOperationException {
    // Only the last segment names a file, so only it has its extension adjusted before the
    // relative prefix is applied.
    if (isLast()) {
      toName = fixLastNameForRename(toName);
    }
    return super.rename(fixRelativePath(toName));
  }

  protected @NotNull String fixLastNameForRename(@NotNull String toName) {
    return fixExtension(toName);
  }

  protected @NotNull String fixRelativePath(String toName) {
    // For non-absolute sets whose first segment is "." or starts with "..", a new name not
    // starting with ".." gets "./" prepended, e.g. old "./a/b" renamed to "c/d" becomes "./c/d".
    if (!getFileReferenceSet().isAbsolutePathReference()) {
      final FileReference firstRef = getFileReferenceSet().getReference(0);
      final String refText = firstRef.getText();
      if (("." .equals(refText) || refText != null && refText.startsWith("..")) && !toName.startsWith("..")) {
        toName = "./" + toName;
      }
    }
    return toName;
  }

  protected @NotNull String fixExtension(@NotNull String toName) {
    return fixExtension(toName, getText());
  }

  protected @NotNull String fixExtension(@NotNull String toName, @NotNull String oldRefText) {
    final String[] extensions = getSortedByLengthImplicitExtensions();
    final String newExtension = JSFileReferencesUtil.findExtension(toName, extensions);
    final String oldExtension = JSFileReferencesUtil.findExtension(oldRefText, extensions);
    // The new name loses its extension when it has an implicit one the old text lacked, or when
    // the old text has no dot at all: old "util", new "helper.js" with ".js" found gives "helper".
    // With no implicit extension found, the cut is at the last dot only if it follows the last
    // slash, so "file.min" becomes "file" but "dir.v2/file" stays whole.
    if (newExtension != null && oldExtension == null || oldRefText.indexOf('.') == -1) {
      final int idx = newExtension != null ? toName.length() - newExtension.length() : toName.lastIndexOf('.');
      if (idx != -1) {
        final int dirIdx = newExtension != null ? -1 : toName.lastIndexOf('/');
        toName = idx > dirIdx ? toName.substring(0, idx) : toName;
      }
    }
    return toName;
  }

  @Override
  protected PsiElement fixRefText(String toName) {
    // Applies the same extension stripping as rename before the base class rewrites the text.
    toName = fixExtension(toName);
    return super.fixRefText(toName);
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element, boolean absolute) throws IncorrectOperationException {
    return bindToElement(element, absolute, isRelativeCommonPath());
  }

  protected PsiElement bindToElement(@NotNull PsiElement element, boolean absolute, boolean isRelativeCommonPath) throws IncorrectOperationException {
    // For paths not starting with a dot, a target that checkReferencedFileFromNodeModules accepts
    // leaves the reference untouched.
    if (!isRelativeCommonPath && JSFileReferencesUtil.checkReferencedFileFromNodeModules(element)) {
      return getElement();
    }
    // Non-relative or absolute binds first try the shortest path from a default context and rename
    // to it; only when no path is found does the base class bind.
    if (!isRelativeCommonPath || absolute) {
      String path = getPathFromDefaultContext(getFileReferenceSet(), element, absolute);
      if (path != null) return rename(path);
    }
    return super.bindToElement(element, absolute);
  }

  protected static String getPathFromDefaultContext(@NotNull FileReferenceSet referenceSet, @NotNull PsiElement element, boolean absolute) {
    // A target that is not a file-system item passes a null file to the shortest-path search; for
    // absolute binds a leading "/" is added when the set requires one and the path lacks it.
    final Collection<PsiFileSystemItem> defaultContexts = getDefaultResolveContextsForBind(referenceSet, element);
    if (!defaultContexts.isEmpty()) {
      final Collection<VirtualFile> filteredContexts = ContainerUtil.map(defaultContexts, item -> item.getVirtualFile());
      final VirtualFile dstVFile = element instanceof PsiFileSystemItem ? ((PsiFileSystemItem)element).getVirtualFile() : null;
      final String path = JSFileReferencesUtil.getShortestPathInContexts(dstVFile, filteredContexts, true);
      if (path != null)
        return absolute && referenceSet.absoluteUrlNeedsStartSlash() && !path.startsWith("/") ? "/" + path : path;
    }
    return null;
  }

  protected static @NotNull Collection<PsiFileSystemItem> getDefaultResolveContextsForBind(@NotNull FileReferenceSet referenceSet, @NotNull PsiElement element) {
    final Collection<PsiFileSystemItem> allDefaultContexts = referenceSet.getDefaultContexts();
    final FileReference firstRef = referenceSet.getReference(0);
    final PsiFileSystemItem resolvedFirstRef = firstRef.resolve();
    // When the first segment resolves to something other than the target, only that segment's
    // parent is searched, and only if it is a default context, otherwise nothing; else all default
    // contexts are used, deduplicated in order.
    if (resolvedFirstRef != null && resolvedFirstRef != element) {
      final PsiFileSystemItem contextDir = resolvedFirstRef.getParent();
      return allDefaultContexts.contains(contextDir) ? ContainerUtil.createMaybeSingletonList(contextDir) : ContainerUtil.emptyList();
    }
    return new LinkedHashSet<>(allDefaultContexts);
  }

  /**
   * True for any path starting with a dot, which covers "./" and "../" and also a name such as
   * ".config".
   */
  public boolean isRelativeCommonPath() {
    String path = getFileReferenceSet().getPathString();
    return path.startsWith(".");
  }


  public String @NotNull [] getSortedByLengthImplicitExtensions() {
    return JSFileReferencesUtil.getSortedExtensions(getImplicitExtensions());
  }
}
