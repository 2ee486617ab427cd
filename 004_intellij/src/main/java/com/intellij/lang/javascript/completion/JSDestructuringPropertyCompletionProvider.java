/*
 * Offers completion variants for a property name being typed inside an object destructuring
 * pattern. addCompletions climbs from the caret to the destructuring property and evaluates the
 * type of the enclosing pattern through a dialect-specific qualified item processor. Those members
 * become smart-priority lookup elements; afterwards the general variants gathered by a
 * VariantsProcessor are added. Both batches pass through filterResults, which hides names the
 * pattern already binds and members whose namespace name is listed in
 * JSCommonTypeNames.OBJECT_FUNCTION_CLASS_NAMES.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSNamedElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.CompletionResultSink;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor;
import com.intellij.lang.javascript.psi.resolve.ResultSink;
import com.intellij.lang.javascript.psi.resolve.VariantsProcessor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

public class JSDestructuringPropertyCompletionProvider extends CompletionProvider<CompletionParameters> {

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    PsiElement position = parameters.getPosition();
    PsiElement parent = position.getParent();
    // When the caret sits in a variable's name inside the property, the property itself is one
    // level higher, so step up once more.
    if (parent instanceof JSVariable) {
      parent = parent.getParent();
    }
    // The cast below relies on this; the contributor's pattern is expected to admit only such
    // positions.
    assert parent instanceof JSDestructuringProperty : "must be filtered in JSPatternBasedCompletionContributor";

    JSDestructuringProperty destructuringProperty = (JSDestructuringProperty)parent;
    JSDestructuringObject objectPattern = destructuringProperty.getParent() instanceof JSDestructuringObject
                                          ? (JSDestructuringObject)destructuringProperty.getParent()
                                          : null;

    // A property whose parent is not an object pattern gets no completions from this provider.
    if (objectPattern == null) return;

    // Names already written in the pattern, used to suppress duplicate suggestions; each property
    // is cast to JSNamedElementBase to read its name.
    Set<String> existingProperties = ContainerUtil.map2Set(objectPattern.getProperties(), property -> ((JSNamedElementBase)property).getName());
    PsiFile file = objectPattern.getContainingFile();

    // The sink matches candidates against the result's prefix matcher, so only members fitting the
    // typed prefix are collected when the pattern's type is evaluated next.
    QualifiedItemProcessor<? extends ResultSink> localProcessor = createCompletionItemProcessor(destructuringProperty, result.getPrefixMatcher());
    JSTypeEvaluator.evaluateExpressionOrElementTypes(file, localProcessor, objectPattern);

    List<PsiElement> localResults = localProcessor.getResults();

    VariantsProcessor processor = new VariantsProcessor(file, destructuringProperty, true, parameters, result);
    // getResults can be null when nothing was collected, in which case only the general variants
    // are added.
    if (localResults != null) {
      processor.populateCompletionList(filterResults(toLookupElements(localResults), existingProperties), false, result);
    }

    // Fills the processor's current results, which are read and filtered right after.
    JSSymbolCompletionUtil.processCompeteMatchedElements(processor);

    Collection<? extends LookupElement> variantProcessorResults = processor.getCurrentResults();
    processor.populateCompletionList(filterResults(variantProcessorResults, existingProperties), false, result);

  }

  @Unmodifiable
  private static List<LookupElement> filterResults(@NotNull final Collection<? extends LookupElement> results,
                                                   @NotNull final Set<String> existingProperties) {
    return ContainerUtil.filter(results, lookupElement -> {
      PsiElement element = lookupElement.getPsiElement();
      // A default export is offered under the name "default", so it is hidden once the pattern
      // already has a default property.
      if(element instanceof ES6ExportDefaultAssignment && existingProperties.contains("default")) return false;
      if (element instanceof JSQualifiedNamedElement) {
        JSQualifiedName namespace = ((JSQualifiedNamedElement)element).getNamespace();
        if (namespace != null && JSCommonTypeNames.OBJECT_FUNCTION_CLASS_NAMES.contains(namespace.getName())) {
          return false;
        }
      }
      // For example, with pattern {a, b} and candidates a and c, only c survives.
      return !(element instanceof PsiNamedElement && existingProperties.contains(((PsiNamedElement)element).getName()));
    });
  }

  @NotNull
  private static List<LookupElement> toLookupElements(@NotNull List<PsiElement> localResults) {
    return ContainerUtil.mapNotNull(localResults, element -> {
      // A default export has no property name of its own, so it is labelled "default" and given
      // smart priority like the named members.
      if(element instanceof ES6ExportDefaultAssignment) {
        return PrioritizedLookupElement.withPriority(
          JSLookupUtilImpl.createLookupElement(element, "default"), JSLookupPriority.SMART_PRIORITY.getPriorityValue());
      }

      // Elements without a name cannot become a property; returning null lets mapNotNull drop
      // them.
      if (!(element instanceof PsiNamedElement)) {
        return null;
      }

      return JSLookupUtilImpl
        .createPrioritizedLookupElement((PsiNamedElement)element, JSLookupPriority.SMART_PRIORITY);
    });
  }

  @NotNull
  private static QualifiedItemProcessor<? extends ResultSink> createCompletionItemProcessor(@NotNull JSElement destructuringElement,
                                                                                            @NotNull PrefixMatcher matcher) {
    // The factory is chosen from the element, so the processor follows the JavaScript dialect of
    // that file.
    return JSDialectSpecificHandlersFactory.forElement(destructuringElement)
      .createQualifiedItemProcessor(new CompletionResultSink(destructuringElement, matcher), destructuringElement);
  }
}
