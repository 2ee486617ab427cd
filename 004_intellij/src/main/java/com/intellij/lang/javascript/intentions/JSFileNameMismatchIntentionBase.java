package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the intentions offered on the name of a declared type whose file is named otherwise:
 * it keeps the type's name and the file name that would match it.
 */
public abstract class JSFileNameMismatchIntentionBase extends JavaScriptIntention {
  /**
   * Both fields are set by isAvailable and hold only after it has returned true.
   */
  protected String myFileName;
  protected String myEntityName;

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;
    JSQualifiedNamedElement named = findNamedElement(element);
    if (named == null || named.getName() == null) return false;
    PsiFile file = named.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    // A file with no virtual file, or one already named after the type, gets no intention.
    if (virtualFile == null || named.getName().equals(virtualFile.getNameWithoutExtension())) return false;
    myEntityName = named.getName();
    String extension = virtualFile.getExtension();
    // Class Foo in bar.ts gives Foo.ts. A file without an extension gives plain Foo.
    myFileName = extension == null ? myEntityName : myEntityName + "." + extension;
    return true;
  }

  /** The named declaration whose name [element] is on, or null. */
  public static @Nullable JSQualifiedNamedElement findNamedElement(@NotNull PsiElement element) {
    JSQualifiedNamedElement named = PsiTreeUtil.getParentOfType(element, JSQualifiedNamedElement.class, false);
    PsiElement nameIdentifier = named == null ? null : named.getNameIdentifier();
    // Only a position on the name identifier counts, not one anywhere in the declaration's body.
    return nameIdentifier != null && PsiTreeUtil.isAncestor(nameIdentifier, element, false) ? named : null;
  }
}
