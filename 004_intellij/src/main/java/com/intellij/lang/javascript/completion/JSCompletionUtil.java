/*
 * Helpers for JavaScript and TypeScript code completion. They build lookup items for module files,
 * set and read lookup priority and proximity, push batches of variants into a result set, and
 * start a live template that fills in missing generic type arguments. They also spot code where
 * the parser read a generic use such as `Foo<T>` as a less-than comparison, or left a stray
 * `readonly` tail. The template path runs createAndStartAddGenericsTemplate, then getTemplate,
 * then getGenericArgsText, which fills the list of variable names that the caller then registers
 * on the template. The unparsed-generics checks share isVarReadonlyTail and endsWithReadonly, and
 * they recurse into comma expressions down to a bounded depth.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.analysis.AnalysisBundle;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.MacroCallNode;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.macro.CompleteMacro;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.modules.JSModuleDescriptorFactory;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCommaExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSTypeArgumentsOwner;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptField;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentsListOwner;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiMultiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.TriConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers only; the sole shared state is the recursion bound below.
 */
public final class JSCompletionUtil {

  /**
   * Bounds the recursion into left operands of nested comma expressions in
   * isUnparsedContextBeforeGenerics; once depth exceeds it, the check answers false.
   */
  private static final int MAX_DEPTH = 10;

  /**
   * Only a physical PsiFile yields an item. The lookup string is the computed module name, while
   * the list shows the real file name. When the two are equal and no relative prefix is wanted,
   * null is returned because the item would add nothing.
   */
  @Nullable
  public static LookupElement createLookupElementForJSModule(@Nullable PsiElement candidate,
                                                             final @NotNull PsiElement context,
                                                             final String @NotNull [] implicitExtensions,
                                                             final boolean insertRelativePrefix) {
    PsiFile psiFile = ObjectUtils.tryCast(candidate, PsiFile.class);
    if (psiFile != null && psiFile.isPhysical()) {
      final String fileName = psiFile.getName();

      final String fixedName = JSModuleDescriptorFactory.getModuleName(
        fileName, psiFile.getVirtualFile(), context, implicitExtensions, JSModuleNameInfo.ExtensionSettings.DEFAULT
      );

      if (fixedName.equals(fileName) && !insertRelativePrefix) return null;
      LookupElementBuilder item = LookupElementBuilder.create(psiFile, fixedName)
        .withIcon(psiFile.getIcon(0))
        .withPresentableText(fileName);

      if (insertRelativePrefix) {
        // The handler runs after the lookup string is inserted and puts "./" before it, so an
        // inserted "util" becomes "./util".
        item = item.withInsertHandler(new InsertHandler<>() {
          @Override
          public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
            final int offset = context.getStartOffset();
            context.getDocument().insertString(offset, "./");
          }
        });
      }

      return item;
    }
    return null;
  }

  /**
   * Priority is always applied. Explicit proximity is set when the priority has a non-zero
   * proximity value, or when the wrapped element already carries a non-zero one. In that second
   * case it is overwritten with the priority's value, so a zero-proximity priority clears a stale
   * proximity instead of keeping it.
   */
  public static @NotNull LookupElement withJSLookupPriority(@NotNull LookupElement element, @NotNull JSLookupPriority priority) {
    element = PrioritizedLookupElement.withPriority(element, priority.getPriorityValue());
    if (priority.getProximityValue() != 0 ||
        (element instanceof PrioritizedLookupElement && ((PrioritizedLookupElement<?>)element).getExplicitProximity() != 0)) {
      element = PrioritizedLookupElement.withExplicitProximity(element, priority.getProximityValue());
    }
    return element;
  }

  /**
   * as() searches through decorators for a prioritized wrapper; elements without one count as
   * priority 0.
   */
  public static double getLookupElementPriority(@NotNull LookupElement element) {
    PrioritizedLookupElement<?> prioritized = element.as(PrioritizedLookupElement.class);
    return prioritized != null ? prioritized.getPriority() : 0;
  }

  /**
   * Unwraps decorators by hand until it reaches a PrioritizedLookupElement or a non-decorator. An
   * element with no prioritized layer reports the lowest priority's proximity, not 0.
   */
  public static int getLookupElementProximity(LookupElement element) {
    while (element instanceof LookupElementDecorator && !(element instanceof PrioritizedLookupElement)) {
      element = ((LookupElementDecorator<?>)element).getDelegate();
    }
    if (element instanceof PrioritizedLookupElement) {
      return ((PrioritizedLookupElement<?>)element).getExplicitProximity();
    }
    return JSLookupPriority.LOWEST_PRIORITY.getProximityValue();
  }

  /**
   * Half of the IDE-wide variant limit, using integer division: a limit of 501 gives 250.
   */
  public static int getCompletionLimit() {
    return Registry.intValue("ide.completion.variant.limit") / 2;
  }

  /**
   * Restarting on any prefix change lets a narrower prefix recompute the variants that were cut
   * off; the advertisement tells the user the list is incomplete.
   */
  public static void handleOverflow(@NotNull CompletionResultSet resultSet) {
    resultSet.restartCompletionOnAnyPrefixChange();
    resultSet.addLookupAdvertisement(AnalysisBundle.message("completion.not.all.variants.are.shown"));
  }

  /**
   * Skips variants whose lookup string is already in populatedVariants. The set is only read, not
   * updated, so two variants with the same string in one batch both get added. It returns the
   * input collection unchanged, not the filtered list that was pushed.
   */
  public static @NotNull Collection<LookupElement> pushVariants(final @NotNull Collection<LookupElement> variants,
                                                                final Set<String> populatedVariants,
                                                                final @NotNull CompletionResultSet result) {
    List<LookupElement> elementsToAdd = new ArrayList<>();
    for (LookupElement element : variants) {
      if (populatedVariants.contains(element.getLookupString())) continue;

      // LookupElementBuilder is immutable, so withInsertHandler yields a new builder; the element
      // held in variants keeps its null handler.
      if (element instanceof LookupElementBuilder lookupItem && lookupItem.getInsertHandler() == null) {
        elementsToAdd.add(lookupItem.withInsertHandler(JSInsertHandler.DEFAULT));
      }
      else {
        elementsToAdd.add(element);
      }
    }
    result.addAllElements(elementsToAdd);
    return variants;
  }

  /**
   * getTemplate fills genericArgs with one name per type parameter still to be chosen. Each name
   * becomes a template variable that offers completion and defaults to "any". Any existing type
   * argument list is then deleted and the caret is moved to the end of place, so the template
   * inserts the complete "<...>" list there.
   */
  public static void createAndStartAddGenericsTemplate(@NotNull Project project,
                                                       @NotNull Editor editor,
                                                       @NotNull JSTypeArgumentsOwner place,
                                                       @NotNull TypeScriptTypeParameterList typeParameterList) {
    List<String> genericArgs = new ArrayList<>();
    TemplateManager templateManager = TemplateManager.getInstance(project);
    Template template = getTemplate(templateManager, genericArgs, place, typeParameterList);

    Expression expression = new MacroCallNode(new CompleteMacro());
    Expression defaultExpression = new TextExpression("any");

    for (String genericText : genericArgs) {
      // The final true makes the template always stop at this variable, even when its default
      // would do.
      template.addVariable(genericText, expression, defaultExpression, true);
    }
    template.setToReformat(true);

    if (place instanceof TypeScriptTypeArgumentsListOwner) {
      TypeScriptTypeArgumentList list = ((TypeScriptTypeArgumentsListOwner)place).getTypeArgumentList();
  
      if (list != null) {
        // With the write-intent lock held, the deletion is wrapped in a write action; otherwise it
        // runs directly in the current context.
        if (ApplicationManager.getApplication().isWriteIntentLockAcquired()) {
          ApplicationManager.getApplication().runWriteAction((() -> list.delete()));
        }
        else list.delete();
      }
    }
    // The end offset is read after the deletion, so the caret lands just after place's remaining
    // text.
    int offset = ((JSElement)place).getTextRange().getEndOffset();
    editor.getCaretModel().moveToOffset(offset);
    // The PSI deletion can leave the document blocked by postponed operations, and the template
    // must edit the document text when it starts.
    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
    templateManager.startTemplate(editor, template);
  }

  /**
   * The template has an empty key and group and exists only for this one insertion; its text is
   * the built "<...>" string.
   */
  private static @NotNull Template getTemplate(@NotNull TemplateManager templateManager,
                                               @NotNull List<String> genericArgs,
                                               @NotNull JSTypeArgumentsOwner place,
                                               @NotNull TypeScriptTypeParameterList typeParameterList) {
    JSTypeDeclaration[] typeDeclarationsList = place.getTypeArguments();
    TypeScriptTypeParameter[] typeParametersList = typeParameterList.getTypeParameters();
    String genericArgsText = getGenericArgsText(typeDeclarationsList, typeParametersList, genericArgs);
    return templateManager.createTemplate("", "", genericArgsText);
  }

  /**
   * Copies the existing type arguments as plain text, then adds a "$name+index$" variable for each
   * later parameter that has no default. For example, with parameters <K, V, R = string> and the
   * existing argument "number", it builds "<number,$V1$>" and adds "V1" to genericArgs, while R is
   * skipped for its default.
   */
  private static @NotNull String getGenericArgsText(JSTypeDeclaration @NotNull [] typeDeclarationsList,
                                                    TypeScriptTypeParameter @NotNull [] typeParametersList, @NotNull List<String> genericArgs) {
    StringBuilder templateText = new StringBuilder();
    templateText.append("<");
    for (JSTypeDeclaration declaration: typeDeclarationsList) {
      templateText.append(declaration.getText()).append(",");
    }
    final int typeDeclarationsLength = typeDeclarationsList.length;
    final int typeParametersLength = typeParametersList.length;
    // Starting at the count of existing arguments matches arguments to parameters by position;
    // parameters already covered are never turned into variables.
    for (int i = typeDeclarationsLength; i < typeParametersLength; i++) {
      TypeScriptTypeParameter typeParameter = typeParametersList[i];
      if (typeParameter == null || typeParameter.getDefault() != null) continue;

      String typeParameterText = typeParameter.getName();
      // An unnamed parameter falls back to "T". The appended index keeps variable names unique,
      // such as "T1" and "T2".
      typeParameterText = typeParameterText != null ? typeParameterText : "T";

      templateText.append("$").append(typeParameterText).append(i).append("$,");
      genericArgs.add(typeParameterText + i);
    }
    // Removes only the final trailing comma. At least one argument or variable must have been
    // appended; with none, there is no comma.
    int index = templateText.lastIndexOf(",");
    assert index != -1;

    templateText.deleteCharAt(index);
    templateText.append(">");
    return templateText.toString();
  }

  /**
   * Detects three shapes. The first is a TypeScriptField following a declaration that ends in
   * `readonly`. The second is a later declarator whose first declarator's initializer reads like
   * generics, as in `let x = a < B, c`. The third is a reference whose parent reads like generics.
   */
  public static boolean isUnparsedGenericTail(final @NotNull PsiElement expr) {
    if (expr instanceof TypeScriptField) {
      final PsiElement parent = expr.getParent();
      JSVarStatement statement = ObjectUtils.tryCast(parent, JSVarStatement.class);
      if (statement != null && isVarReadonlyTail(statement)) {
        return true;
      }

      if (parent instanceof TypeScriptObjectType) {
        PsiElement prev = PsiTreeUtil.skipWhitespacesAndCommentsBackward(expr);
        // A single error element between the fields is stepped over, so the readonly check sees
        // the field before it.
        if (prev instanceof PsiErrorElement) {
          prev = prev.getPrevSibling();
        }
        TypeScriptField field = ObjectUtils.tryCast(prev, TypeScriptField.class);
        if (field != null && endsWithReadonly(field)) {
          return true;
        }
      }
    }
    if (!(expr instanceof JSReferenceExpression)) {
      if (expr instanceof JSVariable) {
        final JSVarStatement statement = ((JSVariable)expr).getStatement();
        if (statement == null) {
          return false;
        }
        final JSInitializerOwner[] declarations = statement.getDeclarations();
        final int index = ArrayUtil.indexOf(declarations, expr);
        // Index 0 is the first declarator itself, and -1 means expr was not found; neither can be
        // a tail.
        if (index <= 0) return false;
        // Declarators between the first one and expr must be bare variables. Any initializer or
        // other kind of declaration means the comma was not splitting a type argument list.
        for (int i = 1; i < index; i++) {
          final JSInitializerOwner declaration = declarations[i];
          if (!(declaration instanceof JSVariable) || declaration.getInitializer() != null) {
            return false;
          }
        }

        final JSInitializerOwner prevDeclaration = declarations[0];
        if (!(prevDeclaration instanceof JSVariable)) {
          return false;
        }
        final JSExpression initializer = prevDeclaration.getInitializer();
        return isUnparsedContextBeforeGenerics(initializer);
      }

      return false;
    }
    return isUnparsedContextBeforeGenerics(expr.getParent());
  }

  /**
   * True when the nearest preceding statement, skipping whitespace and comments, is a
   * single-declaration var statement or a function whose text ends in a type `readonly`.
   */
  private static boolean isVarReadonlyTail(JSStatement statement) {
    PsiElement prevItem = PsiTreeUtil.skipWhitespacesAndCommentsBackward(statement);
    JSVarStatement prevStatement = ObjectUtils.tryCast(prevItem, JSVarStatement.class);
    if (prevStatement != null) {
      final @NotNull JSInitializerOwner @NotNull [] declarations = prevStatement.getDeclarations();
      if (declarations.length == 1 &&
          declarations[0] instanceof JSVariable &&
          endsWithReadonly(declarations[0])) {
        return true;
      }
    }
    if (prevItem instanceof JSFunction) {
      return endsWithReadonly(prevItem);
    }
    return false;
  }

  /**
   * Takes the deepest last leaf; if it is an error element, it steps to the previous sibling's
   * last leaf. The result counts only when the text is "readonly" and the leaf sits inside a
   * TypeScriptSingleType, meaning it was parsed as a type name.
   */
  private static boolean endsWithReadonly(@NotNull PsiElement declaration) {
    PsiElement lastChild = JSPsiImplUtils.getLastLeafChild(declaration.getLastChild());
    if (lastChild instanceof PsiErrorElement) {
      lastChild = lastChild.getPrevSibling();
    }
    lastChild = JSPsiImplUtils.getLastLeafChild(lastChild);
    if ("readonly".equals(lastChild.getText()) &&
        PsiTreeUtil.getParentOfType(lastChild, TypeScriptSingleType.class, false) != null) {
      return true;
    }
    return false;
  }

  public static boolean isUnparsedContextBeforeGenerics(@Nullable PsiElement parent) {
    return isUnparsedContextBeforeGenerics(parent, 0);
  }

  /**
   * A call or indexed access is first lifted to an enclosing binary expression, so `a < B >
   * (x)`-like parses are checked at the comparison. A `<` counts when its left operand is a `new`
   * expression ending in a reference, or a reference that resolves to something with a type
   * parameter list.
   */
  private static boolean isUnparsedContextBeforeGenerics(@Nullable PsiElement parent, int depth) {
    if (parent instanceof JSCallExpression || parent instanceof JSIndexedPropertyAccessExpression) {
      final PsiElement grandParent = parent.getParent();
      if (grandParent instanceof JSBinaryExpression) {
        parent = grandParent;
      }
    }
    if (parent instanceof JSBinaryExpression && ((JSBinaryExpression)parent).getOperationSign() == JSTokenTypes.LT) {
      final JSExpression operand = ((JSBinaryExpression)parent).getLOperand();
      if (operand instanceof JSNewExpression && operand.getLastChild() instanceof JSReferenceExpression) {
        return true;
      }
      if (operand instanceof JSReferenceExpression) {
        // multiResolve(true) also accepts results from incomplete code; one generic-capable result
        // is enough.
        for (ResolveResult result : ((JSReferenceExpression)operand).multiResolve(true)) {
          final PsiElement element = result.getElement();
          if (element instanceof TypeScriptTypeParameterListOwner && ((TypeScriptTypeParameterListOwner)element).getTypeParameterList() != null) {
            return true;
          }
        }
      }
    }
    if (parent instanceof JSCommaExpression) {
      if (depth > MAX_DEPTH) return false;
      // Only the left operand is followed, because in `a < B, C > d` the comparison sits at the
      // left of the comma chain.
      return isUnparsedContextBeforeGenerics(((JSCommaExpression)parent).getLOperand(), depth + 1);
    }
    if (parent instanceof JSExpressionStatement && isVarReadonlyTail((JSStatement)parent)) {
      return true;
    }
    final JSExpressionStatement expressionStatement = PsiTreeUtil.getParentOfType(parent, JSExpressionStatement.class);
    // The match must start at the statement's offset, meaning parent is the statement's leading
    // part rather than something nested further in.
    if (expressionStatement != null && expressionStatement.getTextOffset() == parent.getTextOffset()) {
      if (isVarReadonlyTail(expressionStatement)) return true;
    }
    return false;
  }

  /**
   * Looks up the reference at the caret in the file of the completion position. For a
   * multi-reference, each part of the requested class gets its own call to addVariants; a single
   * reference of another class, or no reference at all, adds nothing.
   */
  public static <T> void addCompletions(@NotNull CompletionParameters parameters,
                                        @NotNull CompletionResultSet result,
                                        @NotNull Class<T> referenceClass,
                                        @NotNull TriConsumer<? super T, ? super CompletionParameters, ? super CompletionResultSet> addVariants
  ) {
    int startOffset = parameters.getOffset();
    PsiReference referenceAtOffset = parameters.getPosition().getContainingFile().findReferenceAt(startOffset);
    if (referenceAtOffset instanceof PsiMultiReference) {
      for (PsiReference reference : ((PsiMultiReference)referenceAtOffset).getReferences()) {
        if (reference != null && referenceClass.isInstance(reference)) {
          addVariants.accept(referenceClass.cast(reference), parameters, result);
        }
      }
    }
    else if (referenceAtOffset != null && referenceClass.isInstance(referenceAtOffset)) {
      addVariants.accept(referenceClass.cast(referenceAtOffset), parameters, result);
    }
  }

  /**
   * Maps the qualifier from the completion copy back to its original element when one exists; it
   * is null for an unqualified reference.
   */
  public static @Nullable JSExpression getOriginalQualifierOrSelf(@NotNull JSReferenceExpression place) {
    JSExpression qualifier = place.getQualifier();
    return qualifier != null ? (JSExpression)CompletionUtil.getOriginalOrSelf(qualifier) : null;
  }

  /**
   * The variable named grandParent is the element's direct parent, which must be an expression
   * statement. The whitespace directly before that statement must hold no newline, and the nearest
   * preceding non-comment element must be an import declaration, as in `import a from "x" foo`.
   */
  public static boolean isImmediatelyAfterImport(@Nullable PsiElement element) {
    PsiElement grandParent = element != null ? element.getParent() : null;

    if (!(grandParent instanceof JSExpressionStatement)) return false;

    PsiElement prevSibling = grandParent.getPrevSibling();

    if (!(prevSibling instanceof PsiWhiteSpace) || prevSibling.textContains('\n')) return false;

    PsiElement precedingElement = PsiTreeUtil.skipWhitespacesAndCommentsBackward(grandParent);

    return precedingElement instanceof ES6ImportDeclaration;
  }
}
