/*
 * Reports string literals and nested template literals that sit directly inside an interpolation
 * of an untagged template literal, and offers a fix that inlines them. The visitor and the fix
 * both use getRangesInParent. Its two ranges mark the delimiters to dim when reporting. In the
 * fix, the same ranges mark the text cut out of the parent, where the literal's unquoted body is
 * spliced in before the parent template is reparsed and replaced.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression;
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6RedundantNestingInTemplateLiteralInspection extends JSInspection {
  @NotNull
  @Override
  protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSLiteralExpression(@NotNull JSLiteralExpression node) {
        PsiElement parent = node.getParent();
        // Only the direct parent is tested, so a literal deeper inside an interpolation, such as
        // 'a' in `${'a' + b}`, is not reported, because its parent is the binary expression.
        if (canInline(node, parent)) {
          inspectLiteral(node, (JSStringTemplateExpression)parent);
        }
        // The default visit continues whether or not a problem was reported.
        super.visitJSLiteralExpression(node);
      }

      private void inspectLiteral(JSLiteralExpression argument, JSStringTemplateExpression parent) {
        Pair<TextRange, TextRange> ranges = getRangesInParent(argument);
        if (ranges != null) {
          // Two problems are registered on the parent, one per range, so both the opening and the
          // closing delimiters are dimmed. Each problem carries its own fix instance for the same
          // argument.
          report(parent, argument, ranges.first);
          report(parent, argument, ranges.second);
        }
      }

      private void report(JSStringTemplateExpression parent, JSLiteralExpression argument, TextRange range) {
        holder.registerProblem(parent, JavaScriptBundle.message("js.nested.template.literal.inspection"),
                               ProblemHighlightType.LIKE_UNUSED_SYMBOL, range, new InlineNestedTemplateFix(argument));
      }
    };
  }

  /**
   * Tagged templates are excluded because the tag function receives the string parts and the
   * interpolated values separately, so inlining would change what it is called with.
   */
  public static boolean canInline(@NotNull JSLiteralExpression literalExpression, @Nullable PsiElement parent) {
    return parent instanceof JSStringTemplateExpression &&
           (literalExpression instanceof JSStringTemplateExpression || literalExpression.isStringLiteral()) &&
           !(parent.getParent() instanceof ES6TaggedTemplateExpression);
  }

  // Ranges in the parent template covering the tokens before and after the argument, each including one quote of the argument
  @Nullable
  private static Pair<TextRange, TextRange> getRangesInParent(@NotNull JSLiteralExpression argument) {
    // This is the nearest element before the argument that is not whitespace or a comment. The
    // element before it is then taken raw, so the first range starts two elements back. If either
    // is missing, no ranges are produced and nothing is reported or inlined.
    PsiElement backward1 = PsiTreeUtil.skipWhitespacesAndCommentsBackward(argument);
    if (backward1 == null) return null;

    PsiElement backward2 = backward1.getPrevSibling();
    if (backward2 == null) return null;

    // This is the nearest element after the argument that is not whitespace or a comment; the
    // second range ends where it ends.
    PsiElement forward = PsiTreeUtil.skipWhitespacesAndCommentsForward(argument);
    if (forward == null) return null;

    // Offsets are relative to the parent template. Example: if the argument spans 5 to 8 in the
    // parent and backward2 starts at 3, the first range is 3 to 6 and the second starts at 7.
    return Pair.create(new TextRange(backward2.getStartOffsetInParent(), argument.getStartOffsetInParent() + 1),
                       new TextRange(argument.getTextRangeInParent().getEndOffset() - 1, forward.getTextRangeInParent().getEndOffset()));
  }


  /**
   * Rebuilds the parent's text without the delimiters around the literal and without the literal's
   * quotes, parses it, and swaps it in for the parent. Returns the replacement, or null when the
   * ranges cannot be found.
   */
  @Nullable
  public static JSExpression inlineArgument(@NotNull JSLiteralExpression literal, @NotNull JSStringTemplateExpression templateParent) {
    Pair<TextRange, TextRange> ranges = getRangesInParent(literal);
    if (ranges == null) return null;

    StringBuilder builder = new StringBuilder();
    String templateText = templateParent.getText();
    // Text before the first range and after the second range is kept verbatim; everything between
    // them becomes the literal's body.
    builder.append(templateText, 0, ranges.first.getStartOffset())
      .append(getLiteralTextWithoutQuotes(literal))
      .append(templateText.substring(ranges.second.getEndOffset()));

    // The literal is passed as the context for parsing the rebuilt text.
    JSExpression newExpression = JSPsiElementFactory.createJSExpression(builder.toString(), literal);
    return templateParent.replace(newExpression);
  }

  @NotNull
  private static String getLiteralTextWithoutQuotes(@NotNull JSLiteralExpression literal) {
    String text = literal.getText();

    // For a nested template, the text is cut between the opening and the closing backtick. A
    // template containing `${...}` therefore keeps its inner interpolations as raw text. A
    // single-character text falls through to plain unquoting.
    if (literal instanceof JSStringTemplateExpression && text.length() > 1) {

      // A nested template with no closing backtick loses only its opening one.
      return text.endsWith("`") ? text.substring(1, text.length() - 1) : text.substring(1);
    }

    return JSStringUtil.unquoteStringLiteralValue(text);
  }

  /**
   * Keeps the argument literal through the base class, which passes it back as startElement when
   * the fix is applied.
   */
  private static class InlineNestedTemplateFix extends LocalQuickFixOnPsiElement {
    protected InlineNestedTemplateFix(@NotNull JSLiteralExpression element) {
      super(element);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return JavaScriptBundle.message("js.nested.template.literal.fix");
    }

    @NotNull
    @Override
    public String getText() {
      return getFamilyName();
    }

    @Override
    public void invoke(@NotNull Project project,
                       @NotNull PsiFile psiFile,
                       @NotNull PsiElement startElement,
                       @NotNull PsiElement endElement) {

      // The element and its parent are checked again because the tree may have changed since the
      // problem was reported; if the shape no longer matches, the fix does nothing.
      JSLiteralExpression literal = ObjectUtils.tryCast(startElement, JSLiteralExpression.class);
      if (literal == null) return;

      JSStringTemplateExpression templateParent = ObjectUtils.tryCast(literal.getParent(), JSStringTemplateExpression.class);
      if (templateParent == null) return;

      inlineArgument(literal, templateParent);
    }
  }
}
