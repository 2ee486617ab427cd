/*
 * Offers completion items, inside async functions, for the members of the value that a
 * promise-like qualifier resolves to. Choosing one inserts the member and rewrites the qualifier
 * as "(await q)". addCompletions checks the context and builds the unwrapped type.
 * handleCompletionWithExtraItemToApply collects member items through a dialect-specific
 * qualified-item processor into a sink. transformItems relabels each item and gives it an insert
 * handler that runs two edits in a fixed order, committing the document between them. handleInsert
 * rewrites the qualifier and drops an enclosing await prefix when asked.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.evaluation.JSCodeBasedTypeFactory;
import com.intellij.lang.javascript.evaluation.JSQuickTypeService;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSQualifiedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.CompletionResultSink;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;
import com.intellij.lang.javascript.psi.types.evaluable.JSUnwrapPromiseType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;
import com.intellij.util.ProcessingContext;

import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers the members of an awaited promise qualifier as "foo (+await)" items whose insert handler also adds the await.
 */
public class JSAwaitCompletionProvider extends CompletionProvider<CompletionParameters> {
  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters,
                                @NotNull ProcessingContext context,
                                @NotNull CompletionResultSet result) {
    final PsiElement parent = parameters.getPosition().getParent();
    // The cast below depends on this; with assertions disabled, any other parent fails at the cast
    // instead.
    assert parent instanceof JSReferenceExpression;

    if (JSReferenceCompletionProvider.skipReferenceCompletionByContext(parameters.getPosition())) {
      return;
    }

    final JSFunction parentFunction = PsiTreeUtil.getContextOfType(parent, JSFunction.class);
    // getContextOfType returns the nearest enclosing function, so a plain function nested inside
    // an async one gets no items.
    if (parentFunction == null || !JSPsiImplUtils.hasModifier(parentFunction, JSAttributeList.ModifierType.ASYNC)) return;
    JSReferenceExpression referenceExpression = (JSReferenceExpression)parent;
    // True when the reference is the direct operand of an await. The label suffix then becomes "
    // (+())", and handleInsert removes that outer await because the qualifier receives its own
    // parenthesized await.
    boolean isInsideAwait = ES6PsiUtil.isAwaitExpression(referenceExpression.getParent());

    handleCompletionWithExtraItemToApply(
      parameters, result, referenceExpression, element -> {
        handleInsert(isInsideAwait, element);
      }, isInsideAwait ? " (+())" : " (+await)", JSTypeUtils::isPromiseLikeType, qualifier -> {
        // Wrapping the qualifier's code-based type in JSUnwrapPromiseType makes member lookup see
        // the resolved value's type rather than the promise's own members. A null code-based type
        // yields no items.
        JSType qualifierCodeBasedType = JSCodeBasedTypeFactory.getCodeBasedType(qualifier, true, false);
        if (qualifierCodeBasedType == null) return null;
        return new JSUnwrapPromiseType(qualifierCodeBasedType, qualifierCodeBasedType.getSource());
      }, true, JSLookupPriority.LOWEST_PRIORITY);
  }

  static void handleCompletionWithExtraItemToApply(@NotNull CompletionParameters parameters,
                                                   @NotNull CompletionResultSet result,
                                                   @NotNull JSReferenceExpression referenceExpression,
                                                   @NotNull Consumer<? super PsiElement> handler,
                                                   @NotNull String lookupItemPostfix,
                                                   @NotNull Condition<? super JSType> isAcceptableType,
                                                   @NotNull Function<? super JSExpression, @Nullable JSType> typeInContextGetter,
                                                   boolean ownHandlerFirst,
                                                   @Nullable JSLookupPriority modifiedPriority) {
    JSExpression qualifier = JSCompletionUtil.getOriginalQualifierOrSelf(referenceExpression);
    JSQuickTypeService service = ApplicationManager.getApplication().getService(JSQuickTypeService.class);
    // The quick-type result is only used for the acceptance test; a rejected type ends completion
    // before any sink or processor is built.
    JSType qualifierType = service.allowQuickTypes(() -> JSResolveUtil.getExpressionJSType(qualifier));
    if (!isAcceptableType.value(qualifierType)) {
      return;
    }

    final CompletionResultSink sink = new CompletionResultSink(
      qualifier, result.getPrefixMatcher(), new HashSet<>(), !parameters.isExtendedCompletion(), false
    );
    // A null qualifier ends here with no items added.
    if (qualifier == null) return;

    final PsiFile containingFile = qualifier.getContainingFile();
    final JSTypeProcessor typeProcessor =
      JSDialectSpecificHandlersFactory.forElement(qualifier).createQualifiedItemProcessor(sink, containingFile);

    // The processor is fed the type from typeInContextGetter, not qualifierType. When the getter
    // returns null, the sink stays empty and the loop in transformItems adds nothing.
    JSType typeInContext = typeInContextGetter.apply(qualifier);
    if (typeInContext != null) {
      typeProcessor.process(typeInContext, new JSEvaluateContext(containingFile));
    }
    List<LookupElement> items = sink.getResultsAsObjects();

    transformItems(parameters, result, items, handler, lookupItemPostfix, ownHandlerFirst, modifiedPriority);
  }

  private static void transformItems(@NotNull CompletionParameters parameters,
                                     @NotNull CompletionResultSet result,
                                     @NotNull List<LookupElement> items,
                                     @NotNull Consumer<? super PsiElement> handler,
                                     @NotNull String lookupItemPostfix,
                                     boolean ownHandlerFirst,
                                     @Nullable JSLookupPriority modifiedPriority) {
    for (LookupElement item : items) {
      LookupElementBuilder builder =
        LookupElementBuilder.create(item.getObject(), item.getLookupString());
      PsiElement psiElement = item.getPsiElement();
      // For example, a member "length" with the suffix " (+await)" gets the label "length
      // (+await)", while its lookup string stays "length".
      String withAwait = item.getLookupString() + lookupItemPostfix;
      if (psiElement != null) {
        // Items backed by a PSI element are rendered with the suffixed text through
        // JSLookupElementRenderer. Other items only get the suffixed presentable text.
        JSLookupContext lookupContext = JSLookupContext.Companion.fromLocation(parameters.getPosition());
        builder = new JSLookupElementRenderer(withAwait, JSLookupPriority.LOWEST_PRIORITY, false, lookupContext)
          .applyToBuilder(builder);
      }
      else {
        builder = builder.withPresentableText(withAwait);
      }

      // A non-null modifiedPriority wins. Otherwise the original item's priority is kept when it
      // is a PrioritizedLookupElement. If neither applies, the element is added without a
      // priority.
      Double priority = (modifiedPriority == null ? null : (Double)(double)modifiedPriority.getPriorityValue());
      if (priority == null && item instanceof PrioritizedLookupElement) priority = ((PrioritizedLookupElement<?>)item).getPriority();

      // With ownHandlerFirst true, as addCompletions passes, the original item inserts its member
      // first, then handler rewrites around the element at the start offset. With false, the order
      // is reversed.
      LookupElementBuilder newElement = builder.withInsertHandler((c, i) -> {
        if (ownHandlerFirst) {
          item.handleInsert(c);
        }
        else {
          handler.consume(c.getFile().findElementAt(c.getStartOffset()));
        }
        // Flushes postponed PSI operations, unblocks and commits the document between the two edits, so the
        // second step sees a document and PSI tree that agree with the first edit.
        PsiDocumentManager.getInstance(c.getProject()).doPostponedOperationsAndUnblockDocument(c.getDocument());
        PsiDocumentManager.getInstance(c.getProject()).commitDocument(c.getDocument());
        if (!ownHandlerFirst) {
          item.handleInsert(c);
        }
        else {
          handler.consume(c.getFile().findElementAt(c.getStartOffset()));
        }
      });
      result.addElement(priority == null ? newElement : PrioritizedLookupElement.withPriority(newElement, priority));
    }
  }

  /**
   * Looks up the nearest qualified expression enclosing the element and wraps its qualifier. For
   * example, "p.length" becomes "(await p).length". Does nothing when there is no qualified parent
   * or it has no qualifier.
   */
  private static void handleInsert(boolean isAwaitExpression, PsiElement element) {
    JSQualifiedExpression refExp = (JSQualifiedExpression)PsiTreeUtil.getParentOfType(element, JSQualifiedExpression.class);
    if (refExp == null) return;
    JSExpression refExpQualifier = refExp.getQualifier();
    if (refExpQualifier == null) return;
    refExpQualifier.replace(JSPsiElementFactory.createJSExpression("(await " + refExpQualifier.getText() + ")", refExpQualifier));
    // Example: "await p.length" first becomes "await (await p).length". The await prefix is then
    // replaced by its operand, leaving "(await p).length".
    if (isAwaitExpression) {
      JSPrefixExpression prefixExpression = (JSPrefixExpression)PsiTreeUtil.getParentOfType(refExp, JSPrefixExpression.class);
      // Stops when the nearest enclosing prefix expression is not an await, leaving the rewritten
      // qualifier alone.
      if (!ES6PsiUtil.isAwaitExpression(prefixExpression)) return;
      prefixExpression.replace(prefixExpression.getExpression());
    }
  }
}
