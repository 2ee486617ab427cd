/*
 * Supplies JavaScript code completion: fillCompletionVariants finds the language at the caret and
 * hands JavaScript positions to doFillCompletionVariants, which runs inside a type-evaluation
 * location for the original file. That method installs the ordering from createOwnSorter and may
 * narrow the prefix matcher. It then runs the remaining contributors through the new result set,
 * adds JSDoc type variants when needed and stops further contributors. Two instance fields hold
 * per-call state; they are set during a fill, can be read by other code through getters, and are
 * reset at its end. getInstance returns the registered contributor, found lazily through a holder
 * class.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionService;
import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.StatisticsWeigher;
import com.intellij.codeInsight.completion.impl.CompletionSorterImpl;
import com.intellij.codeInsight.completion.impl.LiveTemplateWeigher;
import com.intellij.codeInsight.completion.impl.PreferStartMatching;
import com.intellij.codeInsight.completion.impl.RealPrefixMatchingWeigher;
import com.intellij.codeInsight.completion.ml.MLWeigherUtil;
import com.intellij.codeInsight.lookup.Classifier;
import com.intellij.codeInsight.lookup.ClassifierFactory;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementWeigher;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.completion.ml.JSMLTrackingCompletionProvider;
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.psi.impl.FlexPropertyReference;
import com.intellij.lang.javascript.psi.impl.JSTextReference;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocParamReference;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocReference;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocReferenceSet;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.util.PsiUtilCore;

import java.util.Set;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSCompletionContributor extends CompletionContributor {
  /**
   * True only while a SMART completion fill is running; reset to false when
   * doFillCompletionVariants finishes.
   */
  private boolean myDoingSmartCodeCompleteAction;
  /**
   * Filled from outside through setAlreadyUsedClassesSet; cleared to null both before and after
   * each fill, so a set never carries over from one call to the next.
   */
  private Set<String> myAlreadyUsedClassesSet;

  public boolean isDoingSmartCodeCompleteAction() {
    return myDoingSmartCodeCompleteAction;
  }

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    Language language = getElementLanguage(parameters);
    // TypeScript positions return here unless the registry flag is on; with the flag on they still
    // must pass the JavaScript check below.
    if (language.isKindOf(TypeScriptLanguageDialect.INSTANCE) && !isOwnContributorsEnabledForTypeScript()) {
      return;
    }

    boolean insideJs = language.isKindOf(JavascriptLanguage.INSTANCE);
    if (!insideJs) {
      return;
    }
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(parameters.getOriginalFile(), () -> doFillCompletionVariants(parameters, result));
  }

  private void doFillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    PsiElement position = parameters.getPosition();
    PsiReference ref = position.getContainingFile().findReferenceAt(parameters.getOffset());

    // Flex property and file references are left to other contributors; this returns before any
    // state is set and without calling stopHere.
    if (ref instanceof FlexPropertyReference || ref instanceof FileReference) {
      return;
    }

    myDoingSmartCodeCompleteAction = parameters.getCompletionType() == CompletionType.SMART;

    myAlreadyUsedClassesSet = null;

    PrefixMatcher prefixMatcher = result.getPrefixMatcher();
    String prefix = prefixMatcher.getPrefix();
    // With no reference at the caret, the scan keeps only the trailing identifier characters: for
    // prefix "a.bc" it stops at index 1 on '.', and the matcher becomes "bc". If every character
    // is an identifier part, index ends at -1 and the matcher is kept. index is reused for the
    // JSDoc substring below.
    int index = prefix.length() - 1;
    if (ref == null) {
      while(index >= 0 && Character.isJavaIdentifierPart(prefix.charAt(index))) index--;
      if (index != -1) {
        prefixMatcher = prefixMatcher.cloneWithPrefix(prefix.substring(index + 1));
      }
    }

    // replace default sorter
    CompletionSorter sorter = createOwnSorter(parameters);
    // The custom sorter orders both the items from later contributors and the JSDoc variants added
    // below.
    CompletionResultSet completionResultSet = result.withRelevanceSorter(sorter).withPrefixMatcher(prefixMatcher);
    // Each item from the remaining contributors is re-added through this sorted set, keeping the
    // item's own prefix matcher rather than the narrowed one.
    completionResultSet.runRemainingContributors(parameters, completionResult -> {
      LookupElement item = completionResult.getLookupElement();

      // If the ML tracking provider holds a kind for the current contribution, it is stored on the
      // item so ML ranking can see which provider produced it.
      JSMLTrackingCompletionProvider.Kind value = JSMLTrackingCompletionProvider.JS_PROVIDER.get();
      if (value != null) {
        item.putUserData(JSMLTrackingCompletionProvider.JS_PROVIDER_KEY, value);
      }
      completionResultSet.withPrefixMatcher(completionResult.getPrefixMatcher()).addElement(item);
    });

    if (position.getNode().getElementType() == JSDocTokenTypes.DOC_COMMENT_DATA &&
        !(ref instanceof JSDocReference) &&
        !(ref instanceof JSDocParamReference)) {
      // do our best to complete in the middle of JSDoc type expression

      String text = position.getText();
      // The reference set covers only the first index + 2 characters of the token text. When a
      // reference exists, index is still the prefix length minus one.
      JSDocReferenceSet referenceSet = new JSDocReferenceSet(position, text.substring(0, index + 2), 0, true);

      PsiReference[] references = referenceSet.getReferences();
      if (references.length > 0) {
        // The last reference is taken as the one being typed; the cast requires it to be a
        // JSTextReference.
        JSTextReferenceCompletionProvider.addVariants((JSTextReference)references[references.length - 1], parameters, completionResultSet);
      }
    }

    myAlreadyUsedClassesSet = null;
    myDoingSmartCodeCompleteAction = false;
    // Stops later contributors from being asked again; the remaining ones were already run through
    // runRemainingContributors above.
    result.stopHere();
  }

  /**
   * Builds the ordering in this sequence: live templates, start matching, element priority (added
   * twice under two ids), deprecation, real prefix matching, the usage-statistics classifier, then
   * minor proximity. If an ML weigher exists for the location, extra weighers are added relative
   * to "proximity" and the ML weigher goes last.
   */
  public static CompletionSorter createOwnSorter(@NotNull CompletionParameters parameters) {
    final CompletionLocation location = new CompletionLocation(parameters);
    CompletionSorter sorter = ((CompletionSorterImpl)CompletionService.getCompletionService().emptySorter())
      .weigh(new LiveTemplateWeigher())
      .weigh(new PreferStartMatching())
      .weigh(new LookupElementWeigher("priority", true, false) {
        @Override
        public @NotNull Double weigh(@NotNull LookupElement element) {
          final Double priority = JSCompletionUtil.getLookupElementPriority(element);
          return priority;
        }
      })
      .weigh(new LookupElementWeigher("js_priority", true, false) {
        @Override
        public @NotNull Double weigh(@NotNull LookupElement element) {
          Double priority = JSCompletionUtil.getLookupElementPriority(element);
          return priority;
        }
      })
      .weigh(new LookupElementWeigher("js_deprecated", true, false) {
        @Override
        public @Nullable Integer weigh(@NotNull LookupElement element) {
          PsiElement validElement = JSLookupElementRenderer.getValidElement(element);
          // Deprecated elements weigh -1 and others 0, so with negation non-deprecated items rank
          // higher.
          return JSDocumentationUtils.isDeprecated(validElement) ? -1 : 0;
        }
      })
      .weigh(new RealPrefixMatchingWeigher())
      .withClassifier(new ClassifierFactory<LookupElement>("stat") {
        @Override
        public @NotNull Classifier<LookupElement> createClassifier(@NotNull Classifier<LookupElement> next) {
          // Ranks items by stored usage statistics for this completion location, then passes them
          // to the next classifier.
          return new StatisticsWeigher.LookupStatisticsWeigher(location, next);
        }
      })
      .weigh(new LookupElementWeigher("js_minor_priority", true, false) {
        @Override
        public @NotNull Integer weigh(@NotNull LookupElement element) {
          Integer priority = JSCompletionUtil.getLookupElementProximity(element);
          return priority;
        }
      });
    LookupElementWeigher mlWeigher = MLWeigherUtil.findMLWeigher(location);
    if (mlWeigher != null) {
      sorter = MLWeigherUtil.addWeighersToNonDefaultSorter(sorter, location, "proximity");
      sorter = sorter.weigh(mlWeigher);
    }

    return sorter;
  }

  public void setAlreadyUsedClassesSet(Set<String> alreadyUsedClassesSet) {
    myAlreadyUsedClassesSet = alreadyUsedClassesSet;
  }

  public Set<String> getAlreadyUsedClassesSet() {
    return myAlreadyUsedClassesSet;
  }

  private static Language getElementLanguage(CompletionParameters parameters) {
    // Wrapped in a read action because it reads the PSI file to find the language at the caret
    // offset.
    return ReadAction.compute(() -> PsiUtilCore.getLanguageAtOffset(parameters.getPosition().getContainingFile(), parameters.getOffset()));
  }

  public static JSCompletionContributor getInstance() {
    return JSCompletionContributorHolder.ourInstance;
  }

  @ApiStatus.Internal
  public static boolean isOwnContributorsEnabledForTypeScript() {
    return Registry.is("typescript.service.completion.ownContributorsEnabled");
  }

  /**
   * Holder idiom: the static block runs on the first getInstance call, not when the outer class
   * loads.
   */
  private static class JSCompletionContributorHolder {
    private static final JSCompletionContributor ourInstance;

    static {
      JSCompletionContributor instance = null;
      // Takes the first contributor registered for JavaScript that is of this class; the assert
      // fails if none is found, when assertions are enabled.
      for (CompletionContributor c : CompletionContributor.forLanguage(JavascriptLanguage.INSTANCE)) {
        if (c instanceof JSCompletionContributor) {
          instance = (JSCompletionContributor) c;
          break;
        }
      }

      assert instance != null;

      ourInstance = instance;
    }
  }
}
