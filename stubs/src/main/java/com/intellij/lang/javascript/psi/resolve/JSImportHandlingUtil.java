// Stand-in for the JavaScript language core: finding the references that an import could resolve.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

public final class JSImportHandlingUtil {
  private JSImportHandlingUtil() {
  }

  /** The unqualified reference at [offset] of [file] that resolves to nothing; null when there is none. */
  public static JSReferenceExpression findUnresolvedImportableReference(Editor editor, PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    JSReferenceExpression reference = PsiTreeUtil.getParentOfType(element, JSReferenceExpression.class, false);
    if (reference == null || reference.getQualifier() != null || reference.getReferenceName() == null) return null;
    return reference.multiResolve(false).length == 0 ? reference : null;
  }

  /** The qualified name of the type [typeName] as written at [context]; there are no ActionScript imports here to qualify it, so the name as written. */
  public static String resolveTypeName(String typeName, com.intellij.psi.PsiElement context) {
    return typeName;
  }
}
