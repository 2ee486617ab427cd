/*
 * Extracts a selected run of elements from a JavaScript array or object literal into a new
 * variable declared just before the enclosing statement, and leaves a spread of that variable (or,
 * for a lone object property, a property reference) in its place. isAvailableOnEditorAndFile
 * checks the selection against arrays first, then objects. invoke tries the array case and falls
 * back to the object case, running each edit as an undo-transparent write action. invokeFor snaps
 * the selection to element edges with normalizeOffset, rewrites the document text, commits it,
 * inserts the declaration and returns it, so rename can offer an in-place rename of the new
 * variable.
 */
package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSSpreadExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6IntroduceSpreadVariableHandler implements JSCustomIntroduceVariableHandler {
  /**
   * Base name for the new variable; invokeFor passes it through ensureUniqueVariableName, so a
   * name already taken in scope yields a different one.
   */
  public static final String DEFAULT_VAR_NAME = "spreadElements";

  @Override
  public boolean isAvailableOnEditorAndFile(@NotNull Editor editor, @NotNull PsiFile file) {
    final SelectionModel selectionModel = editor.getSelectionModel();

    if (!selectionModel.hasSelection()) return false;

    final int start = selectionModel.getSelectionStart();
    final int end = selectionModel.getSelectionEnd();

    // The feature must be present at the scope of the selection start, since the single-property
    // object case can emit a shorthand property such as {b}.
    final PsiElement scope = getScope(file.findElementAt(start));
    if (scope == null || !DialectDetector.hasFeature(scope, JSLanguageFeature.SHORTHAND_PROPERTY_NAMES)) return false;

    // Arrays pass true so that a single selected element is rejected; an object literal may give
    // up just one property.
    return isAvailableFor(JSArrayLiteralExpression.class, array -> array.getExpressions(), file, start, end, true) ||
           isAvailableFor(JSObjectLiteralExpression.class, literal -> literal.getPropertiesIncludingSpreads(), file, start, end, false);
  }

  private static <T extends PsiElement> boolean isAvailableFor(Class<T> clazz,
                                                               Function<? super T, ? extends PsiElement[]> subitemsFunc,
                                                               @NotNull PsiFile file,
                                                               int start,
                                                               int end,
                                                               boolean spreadAsLast) {
    // Innermost literal of the requested type strictly enclosing the selection start, searched no
    // further out than the containing source element; null means this kind does not apply.
    T array = PsiTreeUtil.getParentOfType(file.findElementAt(start), clazz, true, JSSourceElement.class);
    if (array == null) {
      return false;
    }
    return isValidRangeIn(array, subitemsFunc, start, end, spreadAsLast);
  }

  private static <T extends PsiElement> boolean isValidRangeIn(T array,
                                                               Function<? super T, ? extends PsiElement[]> subitemsFunc,
                                                               int start,
                                                               int end,
                                                               boolean isArray) {
    TextRange selectionRange = new TextRange(start, end);
    // A selection covering the whole literal, brackets included, is rejected.
    if (selectionRange.contains(array.getTextRange())) {
      return false;
    }

    PsiElement parent = array.getParent();
    PsiElement nextSibling = parent == null ? null : parent.getNextSibling();
    // The allowed end grows to cover a semicolon that is the next sibling of the literal's parent,
    // so a selection ending after that ';' still passes; anything further fails.
    int arrayEnd = PsiUtilCore.getElementType(nextSibling) == JSTokenTypes.SEMICOLON ? nextSibling.getTextRange().getEndOffset()
                                                                                     : array.getTextRange().getEndOffset();
    if (arrayEnd < end) {
      return false;
    }

    // Each element that overlaps or touches the selection must lie wholly inside it. Elements
    // ending before start are skipped, and the loop stops at the first one starting after end.
    // E.g. in [1, 22, 3], selecting '1, 2' clips 22 and fails, while '1, 22' counts 2.
    int count = 0;
    PsiElement[] elements = subitemsFunc.fun(array);
    for (PsiElement expression : elements) {
      TextRange range = expression.getTextRange();
      if (range.getEndOffset() >= start) {
        if (range.getStartOffset() > end) break;
        if (!selectionRange.contains(range)) {
          return false;
        }
        count++;
      }
    }
    // The count > 1 rule holds only for arrays; for objects even zero matching properties passes
    // here.
    return !isArray || count > 1;
  }

  @Override
  public void invoke(@NotNull final Editor editor, @NotNull final PsiFile file) {
    final SelectionModel selectionModel = editor.getSelectionModel();

    if (!selectionModel.hasSelection()) return;

    final int start = selectionModel.getSelectionStart();
    final int end = selectionModel.getSelectionEnd();
    // Carries the statement built inside the write command out to the code that runs after it.
    final Ref<JSVarStatement> statementRef = Ref.create();
    runWriteCommand(() -> statementRef.set(invokeFor(JSArrayLiteralExpression.class, "[", "]", file, start, end)));
    // rename returns false only when the array attempt built nothing, and only then is the object
    // attempt run.
    if (rename(file, statementRef, editor, (JSVarStatement varStatement) -> varStatement.getVariables()[0].getTextOffset()))
      return;
    runWriteCommand(() -> statementRef.set(invokeFor(JSObjectLiteralExpression.class, "{", "}", file, start, end)));
    rename(file, statementRef, editor, (JSVarStatement varStatement) -> varStatement.getVariables()[0].getTextOffset());
  }

  /**
   * Returns false only when no statement was produced. Once one exists it returns true even if no
   * variable is found, which stops invoke from trying the other literal kind. The leaf at the
   * given offset is looked up again; inside a reference it is resolved, otherwise the enclosing
   * JSVariable is used, and that variable gets a same-file rename suggestion under its current
   * name.
   */
  static <T extends PsiElement> boolean rename(@NotNull PsiFile file, Ref<T> statementRef, Editor editor, Function<? super T, Integer> getOffset) {
    if (statementRef.isNull()) {
      return false;
    }
    T statement = statementRef.get();
    int offset = getOffset.fun(statement);
    PsiElement element = file.findElementAt(offset);
    if (element == null) {
      return true;
    }
    PsiElement parent = element.getParent();
    JSVariable newVariable = parent instanceof JSReferenceExpression ? ObjectUtils.tryCast(((JSReferenceExpression)parent).resolve(), JSVariable.class)
                                                                     : PsiTreeUtil.getParentOfType(element, JSVariable.class);
    if (newVariable == null) {
      return true;
    }
    JSRefactoringUtil.suggestSameFileRename(file, editor, newVariable, newVariable.getName());
    return true;
  }

  static void runWriteCommand(Runnable runnable) {
    // The runnable runs undo-transparently inside a write action, so its change is not recorded as
    // an undo command of its own.
    ApplicationManager.getApplication()
                      .runWriteAction((Runnable)() -> CommandProcessor.getInstance().runUndoTransparentAction(runnable));
  }

  private static JSVarStatement invokeFor(Class<? extends PsiElement> clazz,
                                          String lbrace,
                                          String rbrace,
                                          PsiFile file,
                                          int start,
                                          int end) {
    // Same lookup as isAvailableFor; null means this literal kind does not enclose the selection
    // and nothing is changed.
    PsiElement parent =
      PsiTreeUtil.getParentOfType(file.findElementAt(start), clazz, true, JSSourceElement.class);
    if (parent == null) {
      return null;
    }
    String variableName = JSNameSuggestionsUtil
      .ensureUniqueVariableName(DEFAULT_VAR_NAME, parent, ContainerUtil.emptyList(), false);
    String fileText = file.getText();
    // Offsets are snapped before the text is sliced, so the extracted text and the replaced range
    // agree.
    start = normalizeOffset(start, file, true);
    end = normalizeOffset(end, file, false);
    String selectionText = fileText.substring(start, end);
    JSStatement newStatement = null;
    // The declaration keyword is the lower-cased name of the default variable type at this place.
    String variableKind = StringUtil.toLowerCase(JSIntroduceVariableHandler.getDefaultVariableType(parent).name());
    String otherName = null;
    boolean isSingle = false;
    if (clazz == JSObjectLiteralExpression.class) {
      JSObjectLiteralExpression literal = JSPsiElementFactory.createJSExpression("{" + selectionText + "}", parent, JSObjectLiteralExpression.class);

      // Single-property case: exactly one property and no spreads. E.g. selecting 'b: 2' in {a: 1,
      // b: 2} with b free declares b with value 2 and leaves {a: 1, b}; if b is taken, the unique
      // name U is declared and the literal keeps 'b: U'.
      if (literal.getProperties().length == 1 && literal.getPropertiesIncludingSpreads().length == 1) {
        JSProperty property = literal.getProperties()[0];
        String propertyName = property.getName();
        String uniqueName = propertyName == null ? null : JSNameSuggestionsUtil
          .ensureUniqueVariableName(propertyName, parent, ContainerUtil.emptyList(), false);
        if (uniqueName != null) {
          isSingle = true;
          variableName = uniqueName;
          otherName = propertyName;
          JSExpression propertyValue = property.getValue();
          // A property with no value ends the extraction instead of falling back to the generic
          // form.
          if (propertyValue == null) return null;
          newStatement = JSPsiElementFactory.createJSStatement(
            variableKind + " " + uniqueName + " = " + propertyValue.getText() + JSCodeStyleSettings.getSemicolon(parent),
            parent);
        }
      }
    }
    // The generic form puts the selected text back inside the literal's own brackets. E.g.
    // selecting '2, 3' in [1, 2, 3] declares spreadElements = [2, 3] (name assumed free) and
    // leaves [1, ...spreadElements].
    if (newStatement == null) {
      newStatement = JSPsiElementFactory.createJSStatement(
        variableKind + " " + variableName + " = " + lbrace + selectionText + rbrace +
        JSCodeStyleSettings.getSemicolon(parent),
        parent);
    }
    PsiElement scope = getScope(parent);
    if (scope == null) return null;
    // The declaration goes before the statement that holds the literal; that statement must lie
    // inside the scope, else the method returns before any edit.
    JSStatement statement = PsiTreeUtil.getParentOfType(parent, JSStatement.class);
    if (statement == null || !PsiTreeUtil.isAncestor(scope, statement, false)) {
      return null;
    }
    // Pointers keep the statement reachable across the text edit and commit below, which rebuild
    // the PSI.
    SmartPsiElementPointer<JSStatement> statementPointer = SmartPointerManager.createPointer(statement);
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(file.getProject());
    Document document = documentManager.getDocument(file);
    if (document == null) return null;
    // Replacement text: the bare name when it equals the property name (shorthand), 'prop: name'
    // when it was made unique, otherwise a spread of the new variable.
    document.replaceString(start, end, isSingle ? variableName.equals(otherName) ? variableName : otherName + ": " + variableName : "..." + variableName);
    documentManager.commitDocument(document);
    PsiElement newElement = file.findElementAt(start);
    // Finds the just-inserted spread from start, stopping at an enclosing object literal; it stays
    // null for the single-property forms, which skip the second reformat.
    JSSpreadExpression spread = PsiTreeUtil.getParentOfType(newElement, JSSpreadExpression.class, false, JSObjectLiteralExpression.class);
    SmartPsiElementPointer<JSSpreadExpression> spreadPointer = spread != null ? SmartPointerManager.createPointer(spread) : null;
    statement = statementPointer.getElement();
    assert statement != null;
    // The cast holds because newStatement was built from declaration text.
    JSVarStatement varStatement = (JSVarStatement)statement.addStatementBefore(newStatement);
    SmartPsiElementPointer<JSVarStatement> varStatementPointer = SmartPointerManager.createPointer(varStatement);
    // Reformatting can replace elements, so the result is read back through its pointer.
    FormatFixer.create(varStatement, FormatFixer.Mode.Reformat).fixFormat();
    if (spreadPointer != null && spreadPointer.getElement() != null) {
      FormatFixer.create(spreadPointer.getElement(), FormatFixer.Mode.Reformat).fixFormat();
    }
    return varStatementPointer.getElement();
  }

  /**
   * Moves a selection edge (start when start is true, else end, despite the parameter name) onto
   * the edge of a list element. It walks forward for start and backward for end over whitespace
   * and comments, steps past one comma or opening (start) or closing (end) bracket or brace, then
   * returns that element's start or end offset. E.g. in [1, 2 ], an end on the space before ']'
   * walks back to 2 and returns its end.
   */
  static int normalizeOffset(int end, PsiFile file, boolean start) {
    PsiElement endElement = file.findElementAt(end);
    // When the offset sits on a leaf beside a sibling edged by a literal, the search restarts
    // inside that sibling: for start two levels down its first children, for end through
    // getLastGrandchild; a literal reached this way is replaced by its last child.
    if (isLeafAfter(endElement, start)) {
      endElement = start ? endElement.getNextSibling().getFirstChild().getFirstChild() : getLastGrandchild(endElement);
      if (endElement instanceof JSArrayLiteralExpression || endElement instanceof JSObjectLiteralExpression) {
        endElement = endElement.getLastChild();
      }
    }
    while (endElement instanceof PsiWhiteSpace || endElement instanceof PsiComment) {
      endElement = start ? endElement.getNextSibling() : endElement.getPrevSibling();
    }
    IElementType elementType = PsiUtilCore.getElementType(endElement);
    if (elementType == JSTokenTypes.COMMA || elementType == (start ? JSTokenTypes.LBRACKET : JSTokenTypes.RBRACKET) ||
        elementType == (start ? JSTokenTypes.LBRACE : JSTokenTypes.RBRACE)) {
      endElement = start ? endElement.getNextSibling() : endElement.getPrevSibling();
    }
    // If stepping ran off the tree, the original offset is kept.
    if (endElement == null) return end;
    TextRange range = endElement.getTextRange();
    return start ? range.getStartOffset() : range.getEndOffset();
  }

  /**
   * Mirrors the end branch of isLeafAfter: takes the previous sibling's last child, steps past a
   * trailing leaf to the child before it, and returns that element's last child.
   */
  private static PsiElement getLastGrandchild(PsiElement endElement) {
    PsiElement child = endElement.getPrevSibling().getLastChild();
    return child instanceof LeafPsiElement ? child.getPrevSibling().getLastChild() : child.getLastChild();
  }

  /**
   * True when the element is a leaf whose neighbour toward the selection (next for start, previous
   * for end) has an array or object literal at its edge: its first child for start, or for end its
   * last child, skipping one trailing leaf and taking a variable's initializer.
   */
  private static boolean isLeafAfter(PsiElement endElement, boolean start) {
    if (!(endElement instanceof LeafPsiElement)) return false;
    PsiElement sibling = start ? endElement.getNextSibling() : endElement.getPrevSibling();
    if (sibling == null) return false;
    PsiElement child = start ? sibling.getFirstChild() : sibling.getLastChild();
    if (!start && child instanceof LeafPsiElement) {
      child = child.getPrevSibling();
    }
    if (!start && child instanceof JSVariable) {
      child = ((JSVariable)child).getInitializer();
    }
    return child instanceof JSObjectLiteralExpression || child instanceof JSArrayLiteralExpression;
  }

  @Nullable
  static PsiElement getScope(PsiElement context) {
    JSExecutionScope scope = PsiTreeUtil.getParentOfType(context, JSExecutionScope.class);
    // an embedded expression is not a scope of its own; use the enclosing one
    if (scope != null && scope.getNode().getElementType() == JSElementTypes.EMBEDDED_EXPRESSION) {
      return PsiTreeUtil.getParentOfType(scope.getParent(), JSExecutionScope.class);
    }
    return scope;
  }
}
