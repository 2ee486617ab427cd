package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

/**
 * Helpers for module paths: extensions, relative and absolute paths, and their resolution.
 */
public final class JSFileReferencesUtil {
  /** The extensions that a JavaScript module path may leave out, in the order they are tried. */
  public static final String[] IMPLICIT_EXTENSIONS = {".js", ".jsx", ".mjs", ".cjs"};

  private JSFileReferencesUtil() {
  }

  /** Whether names in paths differ by case, as java.io.File compares paths on this platform; [element] is not consulted. */
  public static boolean isCaseSensitive(PsiElement element) {
    // Two files whose names differ only by case are equal only where the platform ignores case.
    return !new java.io.File("a").equals(new java.io.File("A"));
  }

  /** The extensions, longest first, so that `.d.ts` is found before `.ts`. */
  public static String[] getSortedExtensions(String[] extensions) {
    String[] sorted = extensions.clone();
    // Arrays.sort on objects is stable, so extensions of equal length keep their given order:
    // {".ts", ".d.ts"} gives {".d.ts", ".ts"}.
    Arrays.sort(sorted, Comparator.comparingInt(String::length).reversed());
    return sorted;
  }

  /** The first of [sortedExtensions] that [name] ends with, or null. */
  public static String findExtension(CharSequence name, String[] sortedExtensions) {
    for (String extension : sortedExtensions) {
      // A plain suffix test that keeps case: "A.JS" does not end with ".js".
      if (name.toString().endsWith(extension)) return extension;
    }
    return null;
  }

  /** [name] without the longest of [extensions] that it ends with; as it is when it ends with none. */
  public static String getFileNameWithoutExtension(String name, String[] extensions) {
    String extension = findExtension(name, getSortedExtensions(extensions));
    // With {".ts", ".d.ts"}, "a.d.ts" gives "a", not "a.d".
    return extension == null ? name : name.substring(0, name.length() - extension.length());
  }

  /** Whether [element] is a file or folder inside a node_modules folder. */
  public static boolean checkReferencedFileFromNodeModules(PsiElement element) {
    // Wrapping the path in slashes matches node_modules as a whole segment at either end;
    // "/p/my_node_modules" does not match.
    return element instanceof PsiFileSystemItem item && item.getVirtualFile() != null
           && ("/" + item.getVirtualFile().getPath() + "/").contains("/node_modules/");
  }

  /** The shortest path to [file] from one of the folders [contexts] that hold it, or null when none does; the host's option [flag] is not modelled. */
  public static String getShortestPathInContexts(VirtualFile file, Collection<VirtualFile> contexts, boolean flag) {
    if (file == null) return null;
    String shortest = null;
    for (VirtualFile context : contexts) {
      if (context == null) continue;
      // The trailing slash keeps folder "/a/b" from holding "/a/bc/x.js".
      String base = context.getPath().endsWith("/") ? context.getPath() : context.getPath() + "/";
      // With context "/p/src", "/p/src/a/b.js" gives "a/b.js"; the folder "/p/src" itself is
      // skipped.
      if (!file.getPath().startsWith(base)) continue;
      String path = file.getPath().substring(base.length());
      // Only a strictly shorter path replaces the current one, so among equal lengths the earlier
      // context wins.
      if (shortest == null || path.length() < shortest.length()) shortest = path;
    }
    return shortest;
  }

  /** The [extensions] that a module path at [place] may leave out, each with its platform variants; no platforms are configured here, so they stand as given. */
  public static String[] getExtensionsWithPlatforms(PsiElement place, String[] extensions) {
    return extensions;
  }

  /** Whether [path] is relative to the importing file: `.`, `..`, or starting with `./` or `../`. */
  public static boolean isRelative(String path) {
    // "./x" and "../x" are relative; ".x" and "..x" are not.
    return path.equals(".") || path.equals("..") || path.startsWith("./") || path.startsWith("../");
  }

  /** Whether [path] names a file rather than a package: a relative or an absolute path. */
  public static boolean isFileModuleRequired(String path) {
    return isRelative(path) || path.startsWith("/");
  }

  /** [path] with its `%` escapes decoded; as it is when one of them is no valid escape. */
  public static String decodePathChars(String path) {
    try {
      // `+` is escaped first so URLDecoder keeps it instead of turning it into a space: "a+b%20c"
      // gives "a+b c".
      return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
    catch (IllegalArgumentException e) {
      // A malformed escape such as a lone `%` makes URLDecoder throw; the path is then kept as
      // written.
      return path;
    }
  }

  /** [fileName] without [extension] when it ends with it; as it is otherwise. */
  public static CharSequence trimExistingExtension(CharSequence fileName, String extension) {
    // The suffix test keeps case.
    return fileName.toString().endsWith(extension) ? fileName.subSequence(0, fileName.length() - extension.length()) : fileName;
  }

  /** The script extension of [fileName], longest first (`.d.ts` before `.ts`), or null. */
  public static String findImplicitExtension(String fileName) {
    return findExtension(fileName, getSortedExtensions(TypeScriptUtil.TYPESCRIPT_AND_JS_EXTENSIONS));
  }

  /** The module that a from clause or a string literal names, unquoted, or null when [element] names none. */
  public static String getReferenceModuleText(PsiElement element) {
    // A from clause without reference text names no module.
    if (element instanceof ES6FromClause clause) return clause.getReferenceText() == null ? null : StringUtil.unquoteString(clause.getReferenceText());
    String text = element.getText();
    // Needs at least two characters, the opening and closing quote: "lodash" in quotes gives
    // lodash.
    return text != null && text.length() >= 2 && StringUtil.isQuotedString(text) ? StringUtil.unquoteString(text) : null;
  }

  /** The modules that the module reference [referenceOwner] resolves to. */
  public static Collection<PsiElement> resolveModuleReferences(PsiElement referenceOwner) {
    return JSFileReferenceCache.getInstance(referenceOwner.getProject()).resolveModuleReferences(referenceOwner, false);
  }

  /** As [resolveModuleReferences]; files not yet indexed count too when [includeUnindexedFiles]. */
  public static Collection<PsiElement> resolveModuleReferences(PsiElement referenceOwner, boolean includeUnindexedFiles) {
    return JSFileReferenceCache.getInstance(referenceOwner.getProject()).resolveModuleReferences(referenceOwner, includeUnindexedFiles);
  }

  /** The modules that [moduleName] names as seen from [context]. */
  public static Collection<PsiElement> resolveModuleReference(PsiElement context, String moduleName) {
    return JSFileReferenceCache.getInstance(context.getProject()).resolveModuleReference(context, moduleName, false);
  }
}
