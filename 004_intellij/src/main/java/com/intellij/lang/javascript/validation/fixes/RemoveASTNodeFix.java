/*
 * Quick fix that deletes a run of sibling nodes, from the start element through the end element,
 * with both ends included. Its text and family name both come from one `JavaScriptBundle` key.
 * `isAvailable` rejects ranges whose ends no longer share a parent or contain invalid PSI.
 * `invoke` collects the nodes and, when asked, sets up a `FormatFixer` over their span before
 * deleting them. It then deletes each node that is still valid and reformats last.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class RemoveASTNodeFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  private static final Logger LOG = Logger.getInstance(RemoveASTNodeFix.class);
  private final String myPropKey;
  private final boolean myFixNewLines;

  public RemoveASTNodeFix(@NotNull @PropertyKey(resourceBundle = "messages.JavaScriptBundle") String propKey,
                          @NotNull PsiElement element) {
    // The single-element form covers exactly one node and never fixes newlines.
    this(propKey, false, element, element);
  }

  public RemoveASTNodeFix(@NotNull @PropertyKey(resourceBundle = "messages.JavaScriptBundle") String propKey,
                          boolean fixNewLines,
                          @NotNull PsiElement startElement,
                          @NotNull final PsiElement endElement) {
    super(startElement, endElement);
    //noinspection ConstantConditions
    LOG.assertTrue(startElement.getParent() == endElement.getParent());
    myPropKey = propKey;
    myFixNewLines = fixNewLines;
  }

  /**
   * Walks forward through siblings, adding each node until it adds `endElement`; when start and
   * end are the same node, the result has one entry. The end must come at or after the start among
   * the children of the same parent.
   */
  private static ASTNode @NotNull [] collectNodes(ASTNode startElement, ASTNode endElement) {
    ASTNode node = startElement;
    Collection<ASTNode> collectedNodes = new ArrayList<>();
    while (true) {
      collectedNodes.add(node);
      if (node == endElement) {
        ASTNode[] astNodes = collectedNodes.toArray(ASTNode.EMPTY_ARRAY);
        ASTNode[] result = astNodes;
        return result;
      }
      node = node.getTreeNext();
      LOG.assertTrue(node != null);
    }
  }

  @Override
  @NotNull
  public String getText() {
    String message = JavaScriptBundle.message(myPropKey);
    return message;
  }

  @Override
  @NotNull
  public String getFamilyName() {
    // The family name is the same localized message as the text.
    String text = getText();
    return text;
  }

  @Override
  public boolean isAvailable(@NotNull Project project,
                             @NotNull PsiFile file,
                             @NotNull PsiElement startElement,
                             @NotNull PsiElement endElement) {
    // This is checked again here because the elements may have changed since the fix was created.
    if (startElement.getParent() != endElement.getParent()) return false;
    for (ASTNode astNode : collectNodes(startElement.getNode(), endElement.getNode())) {
      if (!astNode.getPsi().isValid()) return false;
    }
    return true;
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     Editor editor,
                     @NotNull PsiElement startElement,
                     @NotNull final PsiElement endElement) {
    FormatFixer newLineFixer = null;
    final ASTNode[] myAstNodes = collectNodes(startElement.getNode(), endElement.getNode());

    // Formatting needs the editor's document, so there is no newline fixing without an editor.
    if (myFixNewLines && editor != null) {
      // The range spans from the first node's start to the last node's end and is taken before
      // deletion; for example, a first node at 10 and a last node at 20 of length 5 give [10, 25).
      newLineFixer = FormatFixer.create(
        file,
        new TextRange(myAstNodes[0].getStartOffset(),
                      myAstNodes[myAstNodes.length - 1].getStartOffset() + myAstNodes[myAstNodes.length - 1].getTextLength()),
        editor.getDocument(),
        FormatFixer.Mode.InSpecifiedRangeMakeFormatterWorkAndLeaveWsBeforeAndAfterIntact
      );
    }

    for (ASTNode myAstNode : myAstNodes) {
      // Skips any node whose PSI is no longer valid instead of calling `delete` on it.
      if (myAstNode.getPsi().isValid()) {
        myAstNode.getPsi().delete();
      }
    }

    // Runs after all deletions so the formatter works on the resulting text.
    if (newLineFixer != null) {
      newLineFixer.fixFormat();
    }
  }
}
