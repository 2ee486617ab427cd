package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ResourceBundle;
import java.util.TreeSet;

public final class JSDocumentationUtils {
  private static final String FILE_SUFFIX = ".file";
  /** The tokens of primitive type names. */
  public static final TokenSet ourPrimitiveTypeFilter = TokenSet.create(JSTokenTypes.VOID_KEYWORD);

  private JSDocumentationUtils() {
  }

  /** The base key of the external library whose file-name pattern matches the last segment of [url], or null. */
  public static @Nullable String getBaseKey(@NotNull String url) {
    String fileName = url.replaceFirst("[?#].*$", "");
    fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
    ResourceBundle bundle = ResourceBundle.getBundle(JSExternalLibraryDocBundle.BUNDLE);
    for (String key : new TreeSet<>(bundle.keySet())) {
      if (key.endsWith(FILE_SUFFIX) && fileName.matches(bundle.getString(key))) {
        return key.substring(0, key.length() - FILE_SUFFIX.length());
      }
    }
    return null;
  }

  /**
   * The JSDoc comment before [element], or before the element that it starts, such as the statement
   * that a declaration opens; only white space may stand between them.
   */
  public static @Nullable PsiComment findDocComment(@NotNull PsiElement element) {
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      PsiElement prev = e.getPrevSibling();
      while (prev instanceof PsiWhiteSpace) prev = prev.getPrevSibling();
      if (prev instanceof JSDocComment comment) return comment;
      if (prev != null) return null;
    }
    return null;
  }

  /** The element that [comment] documents: the next one after it but white space, or null. */
  public static @Nullable PsiElement findAttachedElementFromComment(@NotNull PsiElement comment) {
    PsiElement next = comment.getNextSibling();
    while (next instanceof PsiWhiteSpace) next = next.getNextSibling();
    return next;
  }

  /** Whether [element] is marked deprecated: its JSDoc comment has a `@deprecated` tag; false without an element. */
  public static boolean isDeprecated(@Nullable PsiElement element) {
    return element != null && findDocComment(element) instanceof JSDocComment comment && comment.hasTag("deprecated");
  }

  /** [element] itself, or its parent where it is a leaf (a token such as a name); null without an element. */
  public static @Nullable PsiElement getOriginalElementOrParentIfLeaf(@Nullable PsiElement element) {
    return element instanceof LeafPsiElement ? element.getParent() : element;
  }

  /** Puts [docComment], taken off its old place, before [newElement]; nothing without a comment. */
  public static void moveJSDoc(@Nullable PsiComment docComment, @NotNull PsiElement newElement) {
    if (docComment == null) return;
    newElement.getParent().addBefore(docComment, newElement);
  }
}
