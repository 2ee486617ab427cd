/*
 * Reports JavaScript statements that lack a closing semicolon. It also reports literal, object,
 * array or function expressions followed by a line break that the parser has joined to the
 * following call, index or template. Each report offers a fix that inserts a semicolon.
 * createVisitor builds one Visitor per session, holding the block-end option and the
 * ProblemsHolder. Statement visits go through isTerminated. Call, index and tagged-template visits
 * go through reportPossibleUnterminatedStatement. Both paths place the marker with
 * createProblemDescriptorAfter, just past the flagged element.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.ASTNode;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSEmptyStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionCodeFragment;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlTokenType;
import com.sixrr.inspectjs.BaseInspectionVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.codeInspection.options.OptPane.checkbox;
import static com.intellij.codeInspection.options.OptPane.pane;
import static com.sixrr.inspectjs.InspectionJSBundle.message;

public class UnterminatedStatementJSInspection extends JSInspection implements CleanupLocalInspectionTool {

  /**
   * When true, a missing semicolon does not count against a statement followed by a closing brace,
   * an XML tag end or an attribute value end, or one that ends an injected fragment. The checkbox
   * in getOptionsPane binds to this field by its name.
   */
  public boolean ignoreSemicolonAtEndOfBlock = true;

  @Override
  @NotNull
  protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    // The option value is copied into the visitor, so a change takes effect on the next inspection
    // pass.
    return new Visitor(ignoreSemicolonAtEndOfBlock, holder);
  }

  @Override
  @NotNull
  public OptPane getOptionsPane() {
    return pane(
      checkbox("ignoreSemicolonAtEndOfBlock", message("unterminated.statement.ignore.atend.of.block")));
  }

  /**
   * Skips whitespace and comment leaves after the statement and returns the first other leaf, or
   * null when only such leaves remain.
   */
  @Nullable
  private static PsiElement nextCodeLeaf(@NotNull JSStatement statement) {
    PsiElement current = PsiTreeUtil.nextLeaf(statement);
    while (current != null && !isJSCodeElement(current)) {
      current = PsiTreeUtil.nextLeaf(current);
    }
    return current;
  }

  /**
   * Error elements and every other leaf type count as code here.
   */
  private static boolean isJSCodeElement(@NotNull PsiElement element) {
    return !(element instanceof PsiWhiteSpace) && !(element instanceof PsiComment);
  }

  private static class TerminateStatementFix extends LocalQuickFixOnPsiElement {

    protected TerminateStatementFix(@NotNull PsiElement element) {
      super(element);
    }

    @Override
    @NotNull
    public String getFamilyName() {
      return message("terminate.statement.fix");
    }

    @Override
    @NotNull
    public String getText() {
      return getFamilyName();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile psiFile, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
      // For a statement, the semicolon becomes the last child of its AST node, which is exactly
      // what isTerminated checks. Other targets are expression heads, so the text goes into the
      // document right after them and is committed so the PSI picks it up. Without a document
      // nothing happens.
      if (startElement instanceof JSStatement) {
        startElement.getNode().addLeaf(JSTokenTypes.SEMICOLON, ";", null);
      }
      else {
        final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        final Document document = documentManager.getDocument(psiFile);
        if (document == null) return;
        document.insertString(startElement.getTextRange().getEndOffset(), ";");
        documentManager.commitDocument(document);
      }
    }
  }

  private static class Visitor extends JSElementVisitor {

    private final boolean ignoreSemicolonAtEndOfBlock;
    private final ProblemsHolder myProblemsHolder;

    Visitor(boolean ignoreSemicolonAtEndOfBlock, ProblemsHolder problemsHolder) {
      this.ignoreSemicolonAtEndOfBlock = ignoreSemicolonAtEndOfBlock;
      myProblemsHolder = problemsHolder;
    }

    /**
     * For example, in "x = [1, 2]" followed by a new line starting with "(foo)", the array literal
     * is the method expression of a call. The newline after it triggers a report.
     */
    @Override
    public void visitJSCallExpression(@NotNull JSCallExpression node) {
      super.visitJSCallExpression(node);
      reportPossibleUnterminatedStatement(node.getMethodExpression(), expr ->
        expr instanceof JSObjectLiteralExpression ||
        expr instanceof JSFunctionExpression ||
        expr instanceof JSLiteralExpression ||
        expr instanceof JSArrayLiteralExpression

      );
    }

    @Override
    public void visitJSIndexedPropertyAccessExpression(@NotNull JSIndexedPropertyAccessExpression node) {
      super.visitJSIndexedPropertyAccessExpression(node);
      // Array literals are not in this condition, so an array followed on the next line by an
      // index is not flagged through this path.
      reportPossibleUnterminatedStatement(node.getQualifier(), expr ->
        expr instanceof JSObjectLiteralExpression || expr instanceof JSFunctionExpression || expr instanceof JSLiteralExpression
      );
    }

    @Override
    public void visitJSStatement(@NotNull JSStatement node) {
      super.visitJSStatement(node);
      // The checks are ordered so that cheap structural exclusions run before isTerminated, which
      // reads the dialect and code style settings.
      if (!JSUtils.statementRequiresSemicolon(node)) return;
      if (node instanceof JSEmptyStatement) return;
      if (isTerminated(node)) return;
      // Expression statements inside an expression code fragment are skipped, while other
      // statement kinds in such fragments are still checked.
      if (node instanceof JSExpressionStatement) {
        PsiFile containingFile = node.getContainingFile();
        if (containingFile instanceof JSExpressionCodeFragment) return;
      }
      reportUnterminatedStatement(node);
    }

    @Override
    public void visitES6TaggedTemplateExpression(@NotNull ES6TaggedTemplateExpression expression) {
      super.visitES6TaggedTemplateExpression(expression);
      // A template without a tag has nothing that could have been pulled in from the previous
      // line.
      JSExpression tag = expression.getTag();
      if (tag == null) return;
      reportPossibleUnterminatedStatement(tag, (theTag) -> {
        return (theTag instanceof JSLiteralExpression || theTag instanceof JSObjectLiteralExpression
                || theTag instanceof JSArrayLiteralExpression);
      });
    }

    /**
     * Only whitespace and comment leaves after the target are scanned. If a code leaf appears
     * first, the target shares its line with what follows and nothing is reported. A multi-line
     * block comment also counts as a break. At most one problem is registered per target.
     */
    private void reportPossibleUnterminatedStatement(@Nullable PsiElement target, Condition<PsiElement> isSuspiciousType) {
      if (target == null || !isSuspiciousType.value(target)) return;
      PsiElement leaf = PsiTreeUtil.nextLeaf(target);
      while (leaf != null && !isJSCodeElement(leaf)) {
        if (leaf.textContains('\n')) {
          String message = message("unterminated.statement.possibly.unterminated.statement.error");
          LocalQuickFix fix = new UnterminatedStatementJSInspection.TerminateStatementFix(target);
          ProblemDescriptor problemDescriptor = createProblemDescriptorAfter(target, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fix);
          myProblemsHolder.registerProblem(problemDescriptor);
          break;
        }
        leaf = PsiTreeUtil.nextLeaf(leaf);
      }
    }

    protected void reportUnterminatedStatement(JSStatement statement) {
      PsiFile file = statement.getContainingFile();

      // A file with a context is embedded in another element. If that element's text has no
      // newline, the snippet is single-line and the statement is left alone.
      PsiElement context = file.getContext();
      if (context != null && !context.textContains('\n')) return;
      LocalQuickFix fix = new TerminateStatementFix(statement);
      ProblemDescriptor problemDescriptor = createProblemDescriptorAfter(statement, message("unterminated.statement.error.string"), ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fix);
      myProblemsHolder.registerProblem(problemDescriptor);
    }

    /**
     * Returns true whenever no report is wanted, not only when a semicolon is present. Unknown
     * dialects, languages that do not need terminators, and code styles without semicolons all
     * return true.
     */
    private boolean isTerminated(@NotNull JSStatement statement) {
      final JSLanguageDialect dialect = DialectDetector.languageDialectOfElement(statement);
      if (dialect == null || !JSInheritedLanguagesHelper.isNeedToBeTerminated(statement)) return true;
      final JSCodeStyleSettings codeStyleSettings = JSCodeStyleSettings.getSettings(statement);

      if (!codeStyleSettings.USE_SEMICOLON_AFTER_STATEMENT) return true;

      // PsiUtilCore.getElementType tolerates a null last child, so an empty statement node counts
      // as unterminated here.
      boolean terminated = PsiUtilCore.getElementType(statement.getLastChild()) == JSTokenTypes.SEMICOLON;
      if (!terminated) {
        PsiElement next = nextCodeLeaf(statement);
        if (next != null) {
          ASTNode node = next.getNode();
          IElementType type = node != null ? node.getElementType() : null;
          // For example, in "{ foo() }" the next code leaf of "foo()" is the right brace, so the
          // result is just the option value.
          if (type == JSTokenTypes.RBRACE ||
              type == XmlTokenType.XML_END_TAG_START ||
              type == XmlTokenType.XML_TAG_END ||
              type == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
            return ignoreSemicolonAtEndOfBlock;
          }
        }
        else if (InjectedLanguageManager.getInstance(statement.getContainingFile().getProject()).getInjectionHost(statement.getContainingFile()) != null) {
          return ignoreSemicolonAtEndOfBlock;
        }
      }
      return terminated;
    }

    @NotNull
    protected ProblemDescriptor createProblemDescriptorAfter(@NotNull PsiElement location, @NotNull @InspectionMessage String description, @NotNull ProblemHighlightType highlightType, LocalQuickFix @NotNull ... fixes) {
      PsiElement nextLeaf = PsiTreeUtil.nextLeaf(location);
      // Zero-length leaves and error elements are skipped so the position reflects real text.
      // Because "&&" binds tighter than "||", a null leaf ends the loop, as "instanceof" is false
      // for null.
      while (nextLeaf != null && nextLeaf.getTextLength() == 0 || nextLeaf instanceof PsiErrorElement) {
        nextLeaf = PsiTreeUtil.nextLeaf(nextLeaf);
      }
      boolean afterEndOfLine;
      PsiElement element;
      TextRange rangeInElement;
      // at the end of a line the problem is shown after the line end, otherwise on the first character of the next leaf
      if (nextLeaf == null || nextLeaf.getText().startsWith("\n")) {
        element = BaseInspectionVisitor.findValidEditorLocation(location);
        // An empty range at the element's end, for example (7, 7) for a seven-character element,
        // puts the marker just past its text.
        rangeInElement = new TextRange(element.getTextLength(), element.getTextLength());
        afterEndOfLine = true;
      }
      else {
        afterEndOfLine = false;
        element = nextLeaf;
        // A one-character range on the following leaf, for example its closing brace, marks the
        // spot where the semicolon is missing.
        rangeInElement = new TextRange(0, 1);
      }
      // The same element is passed as start and end, and afterEndOfLine tells the highlighter to
      // draw past the line end in the first case.
      return new ProblemDescriptorBase(element, element,
                                       description,
                                       fixes,
                                       highlightType, afterEndOfLine, rangeInElement, true, false);
    }

  }
}
