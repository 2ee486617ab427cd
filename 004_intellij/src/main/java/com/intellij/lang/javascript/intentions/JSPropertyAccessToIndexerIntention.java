/*
 * Offers to rewrite a dotted property access such as `a.foo` into an indexer such as `a['foo']`.
 * Both `isAvailable` and `invoke` find the reference through `findReference`. The replacement text
 * is built from the qualifier's source text, with the quote style taken from code style settings.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.intentions.destructuring.JSIntroduceDestructuringVariablesIntention;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts <code>a.foo</code> to <code>a['foo']</code>.
 */
public class JSPropertyAccessToIndexerIntention extends JavaScriptIntention implements LowPriorityAction {
  public JSPropertyAccessToIndexerIntention() {
    setText(getFamilyName());
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final JSReferenceExpression reference = findReference(element);
    assert reference != null;

    final JSExpression qualifier = reference.getQualifier();
    assert qualifier != null;

    // The quote follows code style, so `a.foo` becomes either `a['foo']` or `a["foo"]`.
    final String quote = JSCodeStyleSettings.getQuote(element);
    // The qualifier is copied as written, so placing the caret on `y` in `obj.x.y` yields
    // `obj.x['y']`.
    final PsiElement newExpression =
      JSPsiElementFactory.createJSExpression(qualifier.getText() + "[" + quote + reference.getReferenceName() + quote + "]", element);

    reference.replace(newExpression);
  }

  @Override
  @NotNull
  public @Nls(capitalization = Nls.Capitalization.Sentence)
  String getFamilyName() {
    return JavaScriptBundle.message("js.property.to.indexer.intention");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;
    JSReferenceExpression reference = findReference(element);
    if (reference == null) return false;
    PsiFile file = reference.getContainingFile();
    // Not offered when the file's context is an XML element.
    if (file != null && file.getContext() instanceof XmlElement) return false;
    // Needs a qualifier and the property-access kind. Method callees such as `a.foo()` and
    // references inside type annotations are excluded.
    return reference.getQualifier() != null
           && !(reference.getParent() instanceof JSCallExpression)
           && reference.getReferenceKind() == JSReferenceExpression.Kind.PropertyAccess
           && !JSIntroduceDestructuringVariablesIntention.isInTypeAnnotation(reference);
  }

  @Nullable
  private static JSReferenceExpression findReference(PsiElement element) {
    // Private identifiers such as `#x` never qualify. Any token other than an identifier tries its
    // previous sibling, so an element directly after a reference expression still finds it.
    IElementType elementType = PsiUtilCore.getElementType(element);
    if (elementType == JSTokenTypes.PRIVATE_IDENTIFIER) return null;

    if (elementType != JSTokenTypes.IDENTIFIER) {
      return ObjectUtils.tryCast(element.getPrevSibling(), JSReferenceExpression.class);
    }
    else {
      return ObjectUtils.tryCast(element.getParent(), JSReferenceExpression.class);
    }
  }
}
