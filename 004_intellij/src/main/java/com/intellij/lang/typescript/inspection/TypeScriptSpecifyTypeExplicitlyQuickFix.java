package com.intellij.lang.typescript.inspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the inferred type of a declaration as its annotation: after the name of a variable, field
 * or parameter (after its "?" when optional), after the pattern of a destructuring, after the
 * parameter list of a function.
 */
public class TypeScriptSpecifyTypeExplicitlyQuickFix implements LocalQuickFix {
  @Override
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("typescript.specify.type.explicitly");
  }

  /**
   * Whether a type can be written for [element]: it has a place for one.
   */
  public static boolean isAvailable(@NotNull JSElement element) {
    // Only the place is checked, not whether a type can be inferred, so the fix may still change
    // nothing.
    return getAnnotationOffset(element) >= 0;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement place = descriptor.getPsiElement();
    // The closest enclosing variable, function or destructuring is the one annotated.
    JSElement owner = PsiTreeUtil.getParentOfType(place, JSVariable.class, JSFunction.class, JSDestructuringElement.class);
    if (owner != null) annotate(owner);
  }

  /**
   * Inserts ": T" for the inferred type T of [element]; nothing when no type is inferred.
   */
  static void annotate(@NotNull JSElement element) {
    JSType type = TypeScriptExplicitMemberTypeInspection.getInferredType(element);
    int offset = getAnnotationOffset(element);
    // Both the type and the place are needed; without either the file is left as it is.
    if (type == null || offset < 0) return;
    PsiFile file = element.getContainingFile();
    PsiDocumentManager manager = PsiDocumentManager.getInstance(element.getProject());
    Document document = manager.getDocument(file);
    // Without a document for the file, no edit is made.
    if (document == null) return;
    // Inserted as code text, so a name "x" with type number becomes "x: number".
    document.insertString(offset, ": " + type.getTypeText(JSType.TypeTextFormat.CODE));
    // Committed at once so the tree matches the text for the next annotate.
    manager.commitDocument(document);
  }

  private static int getAnnotationOffset(@NotNull JSElement element) {
    if (element instanceof JSFunction) {
      JSParameterList parameterList = ((JSFunction)element).getParameterList();
      if (parameterList == null) return -1;
      // an arrow with a bare single parameter (`x => ...`) has no parentheses to put the return type after
      ASTNode first = parameterList.getNode().getFirstChildNode();
      if (first == null || first.getElementType() != JSTokenTypes.LPAR) return -1;
      // After the closing parenthesis, so "(a, b) {" becomes "(a, b): T {".
      return parameterList.getTextRange().getEndOffset();
    }
    if (element instanceof JSDestructuringElement) {
      PsiElement target = ((JSDestructuringElement)element).getTarget();
      // After the whole pattern, so "{a, b}" becomes "{a, b}: T".
      return target == null ? -1 : target.getTextRange().getEndOffset();
    }
    if (element instanceof JSVariable) {
      PsiElement name = ((JSVariable)element).getNameIdentifier();
      if (name == null) return -1;
      // For "x?" the offset lands after the "?", giving "x?: T".
      ASTNode next = name.getNode().getTreeNext();
      // The annotation of an optional name goes after its "?".
      return next != null && next.getElementType() == JSTokenTypes.QUEST ? next.getTextRange().getEndOffset()
                                                                          : name.getTextRange().getEndOffset();
    }
    // Any other element has no place for a type.
    return -1;
  }
}
