/*
 * Finds the JavaScript expression, or the slice of a literal or binary expression, that an editor
 * selection or caret offset points at, and rewrites its occurrences once the value has been moved
 * into a new declaration. findExpressionsInRange trims the selection and returns at most one
 * candidate. For an empty selection it hands off to findExpressionsAtOffset, which collects
 * enclosing expressions from the innermost outward. A candidate is a pair of an expression and an
 * optional range, where a null range means the whole expression. Replacer keeps a snapshot of the
 * candidate's text and relative range, builds the introduced text from it, and splices a
 * replacement into each occurrence.
 */
package com.intellij.lang.javascript.refactoring.introduce;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.editing.JSStringLiteralCopyPasteProcessor;
import com.intellij.lang.javascript.findUsages.JSReadWriteAccessDetector;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSSpreadExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression;
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCompileTimeType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSGenericSignature;
import com.intellij.lang.javascript.psi.ecmal4.JSImportStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSPackage;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptEntityName;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlToken;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSIntroducedExpressionUtil {
  private JSIntroducedExpressionUtil() {
  }

  /**
   * Returns an empty list for a reversed range and null when nothing acceptable is selected.
   * Otherwise it returns one pair: either an exact expression with a null range, or an XML
   * literal, quoted literal or binary expression together with the trimmed selection range.
   */
  public static @Nullable List<Pair<JSExpression, TextRange>> findExpressionsInRange(@NotNull PsiFile file, int startOffset, int endOffset) {
    if (startOffset > endOffset) return ContainerUtil.emptyList();
    PsiElement startElement = file.findElementAt(startOffset);
    if (startOffset == endOffset) {
      return findExpressionsAtOffset(file, startOffset);
    }
    // Leading whitespace and commas are skipped and the start offset moves past each one, so
    // selecting ", a + b" starts at "a". Trailing whitespace, semicolons and commas are trimmed
    // the same way below.
    while (startElement instanceof PsiWhiteSpace || isLDelimiter(startElement)) {
      startOffset = startElement.getTextRange().getEndOffset();
      startElement = PsiTreeUtil.nextLeaf(startElement);
    }
    PsiElement endElement = file.findElementAt(endOffset - 1);
    while (endElement instanceof PsiWhiteSpace || isRDelimiter(endElement)) {
      endOffset = endElement.getTextRange().getStartOffset();
      endElement = PsiTreeUtil.prevLeaf(endElement);
    }
    TextRange range = new TextRange(startOffset, endOffset);
    JSExpression expression = PsiTreeUtil.findElementOfClassAtRange(file, startOffset, endOffset, JSExpression.class);
    // An expression found at the start offset that ends before the trimmed end does not cover the
    // selection. It is dropped so that the partial-selection path below is tried instead.
    if (expression != null && expression.getTextRange().getEndOffset() < range.getEndOffset()) {
      expression = null;
    }
    if (expression != null && isInvalidExpression(expression)) {
      return null;
    }
    // Only expressions that are read can be extracted, so an assignment target or other written
    // expression yields null.
    if (expression != null && JSReadWriteAccessDetector.ourInstance.getExpressionAccess(expression) != ReadWriteAccessDetector.Access.Read) {
      return null;
    }
    if (expression != null) {
      // The topmost parenthesized wrapper is returned, so a replacement also covers any
      // surrounding parentheses.
      return Collections.singletonList(Pair.create(JSUtils.getTopmostParenthesizedOrSelf(expression), null));
    }
    if (startElement == null || endElement == null) return null;
    // The selection does not match a single node. The innermost expressions at both ends and their
    // common ancestor are used instead.
    JSExpression element1ExpressionParent = PsiTreeUtil.getParentOfType(startElement, JSExpression.class);
    JSExpression element2ExpressionParent = PsiTreeUtil.getParentOfType(endElement, JSExpression.class);
    if (element1ExpressionParent == null || element2ExpressionParent == null) return null;

    PsiElement parent = PsiTreeUtil.findCommonParent(element1ExpressionParent, element2ExpressionParent);
    if (!(parent instanceof JSExpression)) {
      return null;
    }
    // Inside a literal, only text within an XML literal's value or inside a string's quotes is
    // accepted. The range is kept so that only that slice is extracted.
    if (parent instanceof JSLiteralExpression) {
      if (parent instanceof JSXmlLiteralExpression && ((JSXmlLiteralExpression)parent).getValue().getTextRange().contains(range)
          || (((JSLiteralExpression)parent).isQuotedLiteral() && isAcceptableQuotedLiteralRange((JSLiteralExpression)parent, range))) {
        return Collections.singletonList(Pair.create((JSLiteralExpression)parent, range));
      }
      else {
        return null;
      }
    }
    // Both end expressions must lie wholly inside the selection. In "foo + bar", selecting "o +
    // ba" fails here because "foo" extends past the selection.
    if (!range.contains(element1ExpressionParent.getTextRange()) || !range.contains(element2ExpressionParent.getTextRange())) {
      return null;
    }
    // climb up to the binary expression that covers the whole selection
    while((!(parent instanceof JSBinaryExpression) || !parent.getTextRange().contains(range)) &&
          !elementNotAllowedInBinaryExpression(range, parent)) {
      // Climbing also stops at a parenthesized expression that is only partly selected, or where
      // the ancestor is no longer an expression.
      PsiElement nextParent = parent.getParent();
      if (!(nextParent instanceof JSExpression)) break;
      parent = nextParent;
    }
    // Consider "a * (b + c)" with "a * (b" selected. The chosen binary is the whole product, but
    // the path up from "b" passes through "(b + c)", which is only partly selected, so the result
    // is null.
    if (parent instanceof JSBinaryExpression) {
      parent = ensureNoIntersection(range, parent, element1ExpressionParent);
      if (parent != null) {
        parent = ensureNoIntersection(range, parent, element2ExpressionParent);
      }
      if (parent != null) {
        return Collections.singletonList(Pair.create((JSExpression)parent, range));
      }
    }
    return null;
  }

  /**
   * Walks up from the leaf before the caret and collects each extractable expression in its
   * topmost parenthesized form. The set removes duplicates, so "(a)" and "a" give one entry.
   * Argument lists are passed through, so the enclosing call is offered too. The walk stops at
   * null or at a statement.
   */
  private static @NotNull List<Pair<JSExpression, TextRange>> findExpressionsAtOffset(@NotNull PsiFile file, int startOffset) {
    final List<Pair<JSExpression, TextRange>> all = new ArrayList<>();
    final Set<JSExpression> expressionCollection = new HashSet<>();
    PsiElement element = adjustElement(startOffset, file.findElementAt(startOffset - 1));
    while(true) {
      if (element == null) return all;
      if (element instanceof JSStatement) {
        return all;
      }
      if (element instanceof JSExpression) {
        if (!isInvalidExpression(element) && !isMethodExpression(element)) {
          JSExpression resultExpr = JSUtils.getTopmostParenthesizedOrSelf((JSExpression)element);
          if (expressionCollection.add(resultExpr)) {
            all.add(new Pair<>(resultExpr, null));
          }
        }
        element = element.getParent();
      }
      else if (element instanceof JSArgumentList) {
        element = element.getParent();
      }
      else {
        // A non-expression node met before anything has been collected, such as a token leaf, is
        // climbed past. After that, the first such node ends the chain.
        if (!all.isEmpty()) return all;
        element = element.getParent();
      }
    }
  }

  /**
   * PsiUtilCore.getElementType returns null for a null element, so neither comparison matches,
   * which is what the contract states.
   */
  @Contract("null -> false")
  private static boolean isRDelimiter(@Nullable PsiElement element) {
    final IElementType type = PsiUtilCore.getElementType(element);
    return type == JSTokenTypes.SEMICOLON ||
           type == JSTokenTypes.COMMA;
  }

  @Contract("null -> false")
  private static boolean isLDelimiter(@Nullable PsiElement element) {
    final IElementType type = PsiUtilCore.getElementType(element);
    return type == JSTokenTypes.COMMA;
  }

  /**
   * For a template, both selection ends must fall in string parts. For a plain string, the value
   * range begins one past the opening quote. Its length drops two characters when the closing
   * quote is present and one when the string is unterminated. Example: 'abc' at offset 10 gives
   * the range 11..14, so 12..14 passes and 12..15 fails.
   */
  private static boolean isAcceptableQuotedLiteralRange(JSLiteralExpression parent, TextRange range) {
    if (parent instanceof JSStringTemplateExpression)
      return JSStringLiteralCopyPasteProcessor.isInStringRange((JSStringTemplateExpression)parent, range.getStartOffset()) &&
             JSStringLiteralCopyPasteProcessor.isInStringRange((JSStringTemplateExpression)parent, range.getEndOffset());
    String text = parent.getText();
    char quote = text.charAt(0);
    int innerLength = StringUtil.endsWithChar(text, quote) && (text.length() >= 2) ? text.length() - 2 : text.length() - 1;
    TextRange valueRange = TextRange.from(parent.getTextRange().getStartOffset() + 1, innerLength);
    return valueRange.contains(range);
  }

  /**
   * Walks from the given expression up to, but not including, parent, so parent must be one of its
   * ancestors. Returns null if any node on the path is a parenthesized expression that is only
   * partly selected.
   */
  private static PsiElement ensureNoIntersection(TextRange range, PsiElement parent, JSExpression element2ExpressionParent) {
    for(PsiElement e = element2ExpressionParent; e != parent; e = e.getParent()) {
      if (elementNotAllowedInBinaryExpression(range, e)) {
        parent = null;
        break;
      }
    }
    return parent;
  }

  /**
   * Moves the leaf just before the caret onto a nearby expression. Whitespace ending at the caret
   * and "(", "[" or "," move to the next leaf; ";" and ")" move to the previous leaf. A "return"
   * keyword jumps into the returned expression. A template substitution's "{" moves forward and
   * its "}" moves back. With the caret right after "(" in "f(x)", the result is "x".
   */
  private static PsiElement adjustElement(int startOffset, PsiElement element) {
    if (element instanceof PsiWhiteSpace && startOffset == element.getTextRange().getEndOffset()) {
      element = PsiTreeUtil.nextLeaf(element);
    }
    else if (element != null && element.getNode() != null) {
      IElementType nodeType;
      if ((nodeType = element.getNode().getElementType()) == JSTokenTypes.LPAR ||
          nodeType == JSTokenTypes.LBRACKET ||
          nodeType == JSTokenTypes.COMMA) {
        element = PsiTreeUtil.nextLeaf(element);
      }
    }
    if (element != null &&
        element.getNode() != null && (element.getNode().getElementType() == JSTokenTypes.SEMICOLON ||
                                      element.getNode().getElementType() == JSTokenTypes.RPAR)) {
      element = PsiTreeUtil.prevLeaf(element);
    }
    if (element != null && element.getNode() != null && element.getNode().getElementType() == JSTokenTypes.RETURN_KEYWORD) {
      final JSReturnStatement ret = PsiTreeUtil.getParentOfType(element, JSReturnStatement.class);
      if (ret != null) {
        final JSExpression returnedExpression = ret.getExpression();
        if (returnedExpression != null) {
          element = returnedExpression.getFirstChild();
        }
      }
    }
    if (element != null &&
        element.getNode() != null &&
        element.getNode().getElementType() == JSTokenTypes.LBRACE && element.getParent() instanceof JSStringTemplateExpression) {
      element = PsiTreeUtil.nextLeaf(element);
    }
    if (element != null &&
        element.getNode() != null &&
        element.getNode().getElementType() == JSTokenTypes.RBRACE && element.getParent() instanceof JSStringTemplateExpression) {
      element = PsiTreeUtil.prevLeaf(element);
    }
    return element;
  }

  /**
   * True for a parenthesized expression that is not wholly inside the selection. Selection
   * boundaries may not cut through such an expression.
   */
  private static boolean elementNotAllowedInBinaryExpression(TextRange range, PsiElement parent) {
    return parent instanceof JSParenthesizedExpression && !range.contains(parent.getTextRange());
  }

  /**
   * Matches the callee reference of a call or a tagged template. At the caret these are skipped,
   * so the call itself is offered rather than its callee.
   */
  private static boolean isMethodExpression(final PsiElement element) {
    return element instanceof JSReferenceExpression &&
           (element.getParent() instanceof JSCallExpression || element.getParent() instanceof ES6TaggedTemplateExpression);
  }

  /**
   * Lists the expressions that cannot be extracted: definitions, spreads, an array literal
   * directly under a new expression, a template under a tag, a literal directly under a TypeScript
   * module, reference-list members, type-position references, overloads under export default, and
   * the references that isInvalidRefExpr rejects.
   */
  private static boolean isInvalidExpression(final PsiElement element) {
    return (element instanceof JSReferenceExpression && isInvalidRefExpr((JSReferenceExpression)element)) ||
           (element instanceof JSDefinitionExpression) ||
           (element instanceof JSLiteralExpression && element.getParent() instanceof TypeScriptModule) ||
           (isReferenceListMember(element)) ||
           (isInTypeContext(element)) ||
           (element instanceof JSSpreadExpression) ||
           (element instanceof JSArrayLiteralExpression && element.getParent() instanceof JSNewExpression) ||
           (element instanceof JSStringTemplateExpression && element.getParent() instanceof ES6TaggedTemplateExpression) ||
           isOverloadInExportDefault(element);
  }

  /**
   * Both interfaces must match, and the function must be an overload declaration or implementation
   * placed directly under an export default.
   */
  private static boolean isOverloadInExportDefault(final PsiElement element) {
    if (element instanceof JSFunctionExpression && element instanceof TypeScriptFunction) {
      final TypeScriptFunction typeScriptFunction = (TypeScriptFunction)element;
      if (element.getParent() instanceof ES6ExportDefaultAssignment
          && (typeScriptFunction.isOverloadDeclaration() || typeScriptFunction.isOverloadImplementation())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Members of a reference list are rejected unless the list itself is an ES6ReferenceList.
   */
  private static boolean isReferenceListMember(final PsiElement element) {
    return element instanceof JSExpression && element.getParent() instanceof JSReferenceListMember &&
           !(element.getParent().getParent() instanceof ES6ReferenceList);
  }

  /**
   * The topmost qualified reference is checked, so every segment of a qualified name in a strict
   * type context is rejected.
   */
  private static boolean isInTypeContext(final PsiElement element) {
    return element instanceof JSReferenceExpression &&
           JSResolveUtil.isExprInStrictTypeContext((JSReferenceExpression)JSResolveUtil.getTopReferenceExpression(element));
  }

  /**
   * Type-script entity names, references in generic signatures, definitions, imports and self
   * references are always rejected. An unqualified reference is also rejected when it resolves to
   * a TypeScript compile-time type or, in ECMA4, to a class. Any ECMA4 reference that resolves to
   * a package is rejected.
   */
  private static boolean isInvalidRefExpr(final JSReferenceExpression element) {
    if (element instanceof TypeScriptEntityName ||
        element.getParent() instanceof JSGenericSignature ||
        element.getParent() instanceof JSDefinitionExpression ||
        element.getParent() instanceof JSImportStatement ||
        JSResolveUtil.isSelfReference(element)) {

      return true;
    }
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(element);
    if (element.getQualifier() == null) {
      if ((dialect != null && dialect.isTypeScript) && (element.resolve() instanceof TypeScriptCompileTimeType)) {
        return true;
      }
      if (dialect != null && dialect.isECMA4 && element.resolve() instanceof JSClass) {
        return true;
      }
    }
    if (dialect != null && dialect.isECMA4 && element.resolve() instanceof JSPackage) {
      return true;
    }

    return false;
  }

  public static Replacer createReplacer(@NotNull Pair<? extends JSExpression, TextRange> expressionDescriptor) {
    return new Replacer(expressionDescriptor);
  }

  /**
   * True when the occurrence has to be changed by splicing its text rather than by replacing the
   * whole node.
   */
  public static boolean willReplacePartOfExpression(final Pair<JSExpression, TextRange> expressionDescriptor) {
    return willReplacePartOfExpression(isIntroducingPartOfExpression(expressionDescriptor), expressionDescriptor.first);
  }

  /**
   * Nested XML literals always need splicing. Otherwise splicing applies only to a partial
   * selection within a template, a quoted literal or a binary expression.
   */
  private static boolean willReplacePartOfExpression(final boolean isIntroducingPartOfExpression,
                                                     final @NotNull JSExpression occurrence) {
    if (occurrence instanceof JSXmlLiteralExpression &&
        (occurrence.getParent() instanceof JSXmlLiteralExpression || isIntroducingPartOfExpression)) {
      return true;
    }
    if (!isIntroducingPartOfExpression) return false;
    return occurrence instanceof JSStringTemplateExpression ||
           occurrence instanceof JSLiteralExpression && ((JSLiteralExpression)occurrence).isQuotedLiteral() ||
           occurrence instanceof JSBinaryExpression;
  }

  /**
   * False when the range is null, equals the whole expression, or covers exactly the inside of a
   * string's quotes. Example: for "abc" at 10..15, the range 11..14 gives false and 12..14 gives
   * true.
   */
  public static boolean isIntroducingPartOfExpression(final @NotNull Pair<? extends JSExpression, TextRange> descriptor) {
    if (descriptor.second == null) return false;
    if (descriptor.second.equals(descriptor.first.getTextRange())) return false;
    if (descriptor.first instanceof JSLiteralExpression && ((JSLiteralExpression)descriptor.first).isQuotedLiteral()) {
      TextRange expressionRange = descriptor.first.getTextRange();
      if (descriptor.second.getStartOffset() == expressionRange.getStartOffset() + 1 &&
          descriptor.second.getEndOffset() == expressionRange.getEndOffset() - 1) {
        return false;
      }
    }
    return true;
  }

  /**
   * Text and offsets are captured at construction. Later replacements therefore work from that
   * snapshot, even after earlier replacements have changed the tree.
   */
  public static class Replacer {
    @NotNull private final JSExpression myExpression;
    private final String myExpressionText;
    /**
     * This range is relative to myExpressionText. For an expression starting at 100 with the range
     * 103..107, it is 3..7.
     */
    private final TextRange myRelativeRange;
    private final boolean myIsIntroducingPartOfExpression;

    public Replacer(@NotNull Pair<? extends JSExpression, TextRange> expressionDescriptor) {
      myExpression = expressionDescriptor.first;
      myIsIntroducingPartOfExpression = JSIntroducedExpressionUtil.isIntroducingPartOfExpression(expressionDescriptor);
      JSExpression expression = expressionDescriptor.first;
      TextRange range = expressionDescriptor.second;
      if (range == null) {
        range = expression.getTextRange();
      }
      // For XML, the snapshot and relative range are taken from the outermost XML literal, because
      // splicing later replaces that outermost node.
      if (expression instanceof JSXmlLiteralExpression &&
          (expression.getParent() instanceof JSXmlLiteralExpression ||
           isIntroducingPartOfExpression())) {
        expression = findTopXmlLiteralExpression(expression);
      }
      myExpressionText = expression.getText();
      myRelativeRange = range.shiftLeft(expression.getTextRange().getStartOffset());
    }

    public @NotNull JSExpression getOriginalExpression() {
      return myExpression;
    }

    public JSExpression replaceExpression(@NotNull JSExpression replacementExpression) {
      return replaceOccurrence(myExpression, replacementExpression);
    }

    /**
     * When splicing succeeds, the introduced reference is looked up inside the rewritten node,
     * with the relative start used as the lower bound of the search. Otherwise, or when splicing
     * returns null, the whole node is replaced.
     */
    public @Nullable JSExpression replaceOccurrence(@NotNull JSExpression toReplace, @NotNull JSExpression replacementExpression) {
      if (willReplacePartOfExpression(isIntroducingPartOfExpression(), toReplace)) {
        final JSExpression replaced = tryReplacePartOfExpression(toReplace, replacementExpression);
        if (replaced != null) {
          int offset = myRelativeRange.getStartOffset();
          return findReferenceToIntroduced(replaced, replacementExpression, offset);
        }
      }
      return (JSExpression)toReplace.replace(replacementExpression);
    }

    /**
     * Cuts the selected slice from the snapshot. XML is wrapped in an empty tag pair under E4X, or
     * when the literal is not a single tag. A partial string is re-quoted, so "bc" in 'abcd'
     * becomes 'bc'. A whole literal returns its full text.
     */
    public String getIntroducedExpressionText() {
      String text = myExpressionText;
      text = myRelativeRange.substring(text);
      PsiElement expression = myExpression;
      if (expression instanceof JSXmlLiteralExpression) {
        DialectOptionHolder holder = DialectDetector.dialectOfElement(expression);
        if ((holder != null && holder.hasE4XStandard()) ||
            !hasSingleTag((JSXmlLiteralExpression)expression)) {
          return "<>" + text + "</>";
        }
      }
      if (expression instanceof JSLiteralExpression) {
        if (((JSLiteralExpression)expression).isQuotedLiteral() &&
            isIntroducingPartOfExpression()) {
          String quote = myExpressionText.substring(0, 1);
          return quote + text + quote;
        }
        return myExpressionText;
      }
      // Outer parentheses are stripped only while the text still parses as one parenthesized
      // expression. "((a+b))" becomes "a+b", while "(a)+(b)" is kept because it parses as a binary
      // expression.
      while (isParenthesized(text, expression)) {
        text = text.substring(1, text.length() - 1);
      }
      return text;
    }

    private static boolean isParenthesized(String text, PsiElement expression) {
      final ASTNode context = JSChangeUtil.createExpressionWithContext(text, expression);
      if (context == null) return false;
      return context.getPsi() instanceof JSParenthesizedExpression;
    }

    /**
     * True only for exactly one subtag and no other child apart from XML tokens and whitespace,
     * which means no text sits next to the tag.
     */
    private static boolean hasSingleTag(final JSXmlLiteralExpression expression) {
      if (expression.getSubTags().length != 1) return false;
      final List<PsiElement> children = SyntaxTraverser.psiTraverser(expression).children(expression).filter(
        child -> !(child instanceof XmlToken) && !(child instanceof PsiWhiteSpace)
      ).toList();
      return children.size() == 1;
    }

    /**
     * Climbs to the outermost XML literal in a chain of directly nested XML literals.
     */
    private static JSExpression findTopXmlLiteralExpression(JSExpression expression) {
      while (true) {
        PsiElement myParent = expression.getParent();
        if (!(myParent instanceof JSXmlLiteralExpression)) {
          return expression;
        }
        expression = (JSExpression)myParent;
      }
    }

    private boolean isIntroducingPartOfExpression() {
      return myIsIntroducingPartOfExpression;
    }

    /**
     * For XML, the outermost literal is rebuilt around the replacement, which is wrapped in braces
     * unless it is itself XML. For a template, "${...}" is inserted at the selection. For a
     * string, the string is closed and concatenated, so 'abcd' with "bc" becomes 'a' + name + 'd'.
     * A binary expression is spliced directly. Null sends the caller to a whole-node replace.
     */
    private @Nullable JSExpression tryReplacePartOfExpression(@NotNull JSExpression toReplace, @NotNull JSExpression replacementExpression) {
      if (toReplace instanceof JSXmlLiteralExpression &&
          (toReplace.getParent() instanceof JSXmlLiteralExpression ||
           isIntroducingPartOfExpression())) {
        toReplace = findTopXmlLiteralExpression(toReplace);
        final String prefix = replacementExpression instanceof JSXmlLiteralExpression ? "" : "{";
        final String suffix = replacementExpression instanceof JSXmlLiteralExpression ? "" : "}";
        return (JSExpression)toReplace.replace(buildTextForReplacement(replacementExpression, prefix, suffix));
      }
      if (isIntroducingPartOfExpression()) {
        if (toReplace instanceof JSStringTemplateExpression) {
          final String prefix = "${";
          // The new template is built from the snapshot text, not from the occurrence's own text.
          final String text = myExpressionText.substring(0, myRelativeRange.getStartOffset()) +
                              prefix + replacementExpression.getText() + "}" +
                              myExpressionText.substring(myRelativeRange.getEndOffset());
          final JSExpression replacement = JSPsiElementFactory.createJSExpression(text, replacementExpression);
          return (JSExpression)toReplace.replace(replacement);
        }
        if (toReplace instanceof JSLiteralExpression && ((JSLiteralExpression)toReplace).isQuotedLiteral()) {
          final String quote = toReplace.getText().substring(0, 1);
          return (JSExpression)toReplace.replace(buildTextForReplacement(replacementExpression, quote + " + ", " + " + quote));
        }
        if (toReplace instanceof JSBinaryExpression) {
          return (JSExpression)toReplace.replace(buildTextForReplacement(replacementExpression, "", ""));
        }
      }
      return null;
    }

    /**
     * The leading piece is kept only if the selection starts beyond offset 1, and the trailing
     * piece only if it ends before length - 1. For 'abcd' with "bc" (range 2..4, length 6), both
     * pieces are kept. For "ab" (range 1..3), the result is name + ' + cd'.
     */
    private @NotNull JSExpression buildTextForReplacement(final JSExpression refExpr, final String quote, final String quote2) {
      String text = "";
      if (myRelativeRange.getStartOffset() > 1) {
        text += myExpressionText.substring(0, myRelativeRange.getStartOffset()) + quote;
      }
      text += refExpr.getText();
      if (myRelativeRange.getEndOffset() < myExpressionText.length() - 1) {
        text += quote2 + myExpressionText.substring(myRelativeRange.getEndOffset());
      }
      return JSPsiElementFactory.createJSExpression(text, refExpr);
    }

    /**
     * Visits the rewritten tree in document order. The first expression that starts at or after
     * startOffset and has the same text as toSearch ends the search and is returned. Null is
     * returned if none matches.
     */
    private static @Nullable JSExpression findReferenceToIntroduced(final @NotNull JSExpression topExpression,
                                                                    final @NotNull JSExpression toSearch,
                                                                    final int startOffset) {
      final Ref<JSExpression> result = new Ref<>();
      PsiTreeUtil.processElements(topExpression, element -> {
        if (element instanceof JSExpression &&
            element.getTextRange().getStartOffset() >= startOffset &&
            StringUtil.equals(element.getText(), toSearch.getText())) {
          result.set((JSExpression)element);
          return false;
        }
        return true;
      });
      return result.get();
    }
  }
}
