/*
 * Offers JSX component names as completion variants while a start-tag name is typed inside a JSX
 * literal. fillCompletionVariants first checks whether the prefix, or its capitalized form, could
 * name a component. It then sends qualified tags to namespace-member completion, and plain tags to
 * local-scope completion followed by exported-module completion. One set of collected names is
 * shared by these sources, so a name already offered is skipped by later ones. Every lookup is
 * built by createLookup; exported entries swap its tag insert handler for an import handler.
 */
package com.intellij.lang.javascript.frameworks.jsx;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.LegacyCompletionContributor;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.XmlTagInsertHandler;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.completion.JSCompletionUtil;
import com.intellij.lang.javascript.completion.JSImportCompletionUtil;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.frameworks.jsx.references.JSXNamespaceReference;
import com.intellij.lang.javascript.frameworks.jsx.references.JSXResolveUtil;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.providers.JSImportCandidatesProvider;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.ecma6.impl.JSXXmlLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.CompletionResultSink;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSCompletionPlaceFilter;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor;
import com.intellij.lang.javascript.psi.resolve.ResolveProcessor;
import com.intellij.lang.javascript.psi.resolve.processors.JSModuleElementsResolveProcessor;
import com.intellij.lang.javascript.psi.resolve.processors.JSResolveProcessor;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.xml.TagNameReference;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;

import icons.JavaScriptLanguageIcons;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completion contributor that adds component-name variants only, leaving other tag completion to
 * other contributors.
 */
public class JSXComponentCompletionContributor extends CompletionContributor {
  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters,
                                     @NotNull CompletionResultSet result) {
    final PrefixMatcher resultMatcher = result.getPrefixMatcher();
    final String prefix = resultMatcher.getPrefix();
    final String capitalize = StringUtil.capitalize(prefix);
    // An empty prefix always passes here, so an empty tag name still lists components.
    boolean needDirectComponents = StringUtil.isEmpty(prefix) || JSXResolveUtil.isComponentName(prefix);
    // Covers a prefix that is not itself a component name but whose capitalized form is, as long
    // as the matcher still accepts that capitalized form; whether it does depends on the matcher's
    // case handling.
    boolean needCapitalizedComponents = JSXResolveUtil.isComponentName(capitalize) && resultMatcher.prefixMatches(capitalize);
    // Neither form can yield a component, so no references are processed at all.
    if (!(needCapitalizedComponents || needDirectComponents)) return;

    LegacyCompletionContributor.processReferences(parameters, result, (referenceSet, resultSet) -> {
      if (referenceSet instanceof TagNameReference) {
        final PsiElement element = ((TagNameReference)referenceSet).getElement();
        if (!(element instanceof XmlTag)) return;

        XmlTag tag = (XmlTag)element;
        // Only the name of an opening tag that is a JSX literal qualifies; closing tags and plain
        // XML tags fall through.
        if (((TagNameReference)referenceSet).isStartTagFlag() && tag instanceof JSXXmlLiteralExpressionImpl) {
          // Type evaluation inside the collectors runs with this tag as its location.
          JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(tag, () -> {
            // Shared by both collectors in the branch taken. In the unqualified branch, local
            // variants run first so exported entries can skip names already found locally.
            final Set<String> componentAdded = new HashSet<>();

            if (JSXXmlExtension.hasQualifiedName(tag)) {
              // nested components
              addExportedComponentForNamespace(result, tag, componentAdded, DialectDetector.isTypeScript(tag));
            }
            else {
              // local and (via index) exported from module components
              addLocalVariants(result, tag, componentAdded);
              addExportedComponents(result, tag, componentAdded);
            }
          });
        }
      }
    });
  }

  /**
   * For a tag like Foo.Bar, resolves the qualifier Foo and offers its component-named members.
   * When strict is true (TypeScript files), the index-wide namespace lookup is skipped and only
   * members reachable from the resolved targets are offered.
   */
  private static void addExportedComponentForNamespace(@NotNull CompletionResultSet result, @NotNull XmlTag tag,
                                                       Set<String> componentAdded, boolean strict) {
    JSXNamespaceReference qualifierReference = JSXXmlExtension.getQualifierReference(tag);
    if (qualifierReference == null) return;
    Collection<PsiElement> resolvedReferences = JSXResolveUtil.expandReferenceElements(tag, qualifierReference);
    if (resolvedReferences.isEmpty()) return;

    // Qualified mode keeps definition expressions, such as assigned members of the namespace, that
    // unqualified completion drops.
    JSResolveProcessor processor = createCompletionProcessor(result, tag, componentAdded, true);
    processNestedComponentInScopes(tag, qualifierReference, processor, resolvedReferences);
    if (!strict) {
      processNestedComponentsFromIndex(tag, processor);
    }
  }

  /**
   * Feeds every indexed member of the tag's namespace prefix into the processor, casting each to
   * JSPsiElementBase. Nothing happens when no resolve scope is available or the tag has no
   * namespace prefix.
   */
  private static void processNestedComponentsFromIndex(@NotNull XmlTag tag, @NotNull JSResolveProcessor processor) {
    GlobalSearchScope sourceSearchScope = JSXXmlExtension.getResolveScopeForIndexProcessing(tag, true);
    if (sourceSearchScope == null) return;
    // members of the parent namespace are looked up through the index
    String parentQualifier = tag.getNamespacePrefix();
    if (!StringUtil.isEmpty(parentQualifier)) {
      JSClassResolver.processNamespaceMembers(parentQualifier, sourceSearchScope, sourceSearchScope,
                                              e -> processor.execute((JSPsiElementBase)e, ResolveState.initial()));
    }
  }

  /**
   * Each resolved qualifier target is walked in one of two ways. Non-export scopes go through a
   * local qualified processor: classes via their declarations, so statics are visited, and
   * anything else via type evaluation. Export scopes stream their exports straight to the given
   * processor. The local results are gathered and replayed into the processor only after the loop
   * ends.
   */
  private static void processNestedComponentInScopes(@NotNull XmlTag tag, @NotNull JSXNamespaceReference prevRef,
                                                     @NotNull PsiScopeProcessor processor,
                                                     @NotNull Collection<PsiElement> resolvedReferences) {
    final JSModuleElementsResolveProcessor moduleProcessor = new JSModuleElementsResolveProcessor(processor);
    QualifiedItemProcessor<?> localProcessor = createQualifiedLocalProcessor(tag, prevRef);

    for (PsiElement resolvedModuleReference : resolvedReferences) {
      // for sources that looks like module but without any export
      if (!ES6PsiUtil.isExportScope(resolvedModuleReference)) {
        if (resolvedModuleReference instanceof JSClass) {
          // to process statics
          resolvedModuleReference.processDeclarations(localProcessor, ResolveState.initial(), resolvedModuleReference, tag);
        }
        else {
          JSTypeEvaluator.evaluateExpressionOrElementTypes(tag.getContainingFile(), localProcessor, resolvedModuleReference);
        }
      }
      else if (!ES6PsiUtil.processExportDeclarationInScope(resolvedModuleReference, moduleProcessor)) {
        // This leaves only the loop; results already gathered by the local processor are still
        // replayed below.
        break;
      }
    }

    List<PsiElement> results = localProcessor.getResults();
    // A null result list means nothing was gathered.
    if (results == null) return;

    for (PsiElement variant : results) {
      // Replay stops at the first element the processor rejects.
      if (!processor.execute(variant, ResolveState.initial())) return;
    }
  }

  /**
   * Builds the dialect-specific processor that gathers qualified members into a completion sink,
   * in local-resolve mode. Statics are processed unless the qualifier is this, so this.X offers
   * instance members rather than static ones.
   */
  @NotNull
  private static QualifiedItemProcessor<?> createQualifiedLocalProcessor(@NotNull XmlTag tag,
                                                                         @NotNull JSXNamespaceReference prevRef) {
    final QualifiedItemProcessor<?> localProcessor =
      JSDialectSpecificHandlersFactory.forElement(tag).createQualifiedItemProcessor(new CompletionResultSink(tag, null), tag);
    localProcessor.setLocalResolve(true);
    localProcessor.getAccessibilityProcessingHandler().setProcessStatics(!prevRef.isThisQualifier());
    return localProcessor;
  }

  /**
   * Streams exported elements from the import-candidate providers for this place. Only names that
   * are component names, match the prefix and were not found locally are offered. Each offered
   * name becomes one lookup with an import insert handler.
   */
  private static void addExportedComponents(@NotNull CompletionResultSet result,
                                            @NotNull XmlTag tag,
                                            @NotNull Set<String> localNames) {
    PrefixMatcher prefixMatcher = result.getPrefixMatcher();
    JSImportPlaceInfo place = JSHandlersFactory.forElement(tag).createImportPlaceInfo(tag);

    Predicate<String> keyFilter =
      name -> JSXResolveUtil.isComponentName(name) && prefixMatcher.prefixMatches(name) && !localNames.contains(name);
    List<JSImportCandidatesProvider> providers = JSImportCandidatesProvider.getProviders(place);
    AtomicInteger size = new AtomicInteger();

    JSImportCompletionUtil.processExportedElements(tag, providers, keyFilter, (candidates, name) -> {
      // With exactly one candidate, that candidate backs the lookup. With several, the lookup is
      // built from the name alone and shows no location text.
      JSImportCandidate candidate = candidates.size() == 1 ? ContainerUtil.getFirstItem(candidates) : null;
      PsiElement initiator = candidate != null ? candidate.getElement() : null;
      LookupElementBuilder lookup = createLookup(name, candidate, initiator);
      // replace the tag insert handler with the import one
      result.addElement(lookup.withInsertHandler(JSImportCompletionUtil.TAG_IMPORT_INSERT_HANDLER));

      // The counter is bumped after adding, so with a limit of N the (N+1)-th lookup is still
      // added before overflow is reported and the walk is stopped by returning false.
      if (size.incrementAndGet() > JSCompletionUtil.getCompletionLimit()) {
        JSCompletionUtil.handleOverflow(result);
        return false;
      }
      return true;
    });
  }

  /**
   * Walks outward from the tag through the enclosing scopes, offering visible component
   * declarations in unqualified mode.
   */
  private static void addLocalVariants(@NotNull CompletionResultSet result,
                                       @NotNull XmlTag tag,
                                       Set<String> componentAdded) {
    final JSResolveProcessor processor = createCompletionProcessor(result, tag, componentAdded, false);
    JSResolveUtil.treeWalkUp(processor, tag, null, tag);
  }

  /**
   * Creates the processor shared by local and namespace completion. Each element passes a name
   * filter, its name is recorded in collectedNames, and at most one lookup is added for it.
   */
  @NotNull
  private static JSResolveProcessor createCompletionProcessor(@NotNull CompletionResultSet result,
                                                     @NotNull XmlTag tag,
                                                     @NotNull Set<String> collectedNames,
                                                     boolean qualifiedCompletion) {
    PrefixMatcher matcher = result.getPrefixMatcher();
    JSCompletionPlaceFilter filter = JSCompletionPlaceFilter.forPlace(tag);

    return new JSResolveProcessor() {

      @Override
      @Nullable
      public String getName() {
        return null;
      }

      @Override
      public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
        // js definitions check
        if (!qualifiedCompletion && element instanceof JSDefinitionExpression) return true;

        String name = ResolveProcessor.getName(element);
        // Skips non-component names, names already collected, names the prefix does not match, and
        // the name React.
        if (!JSXResolveUtil.isComponentName(name)
            || collectedNames.contains(name)
            || !matcher.prefixMatches(name)
            || "React".equals(name)) return true;

        Collection<PsiElement> importedElements = JSXXmlExtension.expandElements(element);
        // The name is recorded before any expanded element is checked, so it is skipped on later
        // hits even if none of its elements pass the place filter.
        collectedNames.add(name);

        // Only the first expanded element accepted by the place filter produces a lookup; the rest
        // are ignored.
        for (PsiElement importedElement : importedElements) {
          ProgressManager.checkCanceled();
          // only the first acceptable element gets a lookup
          if (!filter.isAcceptable(importedElement)) continue;
          LookupElementBuilder lookup = createLookup(name, null, importedElement);
          result.addElement(lookup);
          break;
        }

        // Always returning true lets the caller's walk continue past every element.
        return true;
      }
    };
  }

  /**
   * The lookup object is the candidate if present, else the initiator, else the bare name. The
   * greyed type text is the initiator's location when it is a named JS element. Every lookup gets
   * the JSX icon and the XML tag insert handler, which callers may replace.
   */
  @NotNull
  private static LookupElementBuilder createLookup(@NotNull String name,
                                                   @Nullable JSImportCandidate candidate,
                                                   @Nullable PsiElement initiator) {
    ItemPresentation p = initiator instanceof JSNamedElement ? ((JSNamedElement)initiator).getPresentation() : null;
    LookupElementBuilder lookup = (candidate == null && initiator == null ? LookupElementBuilder.create(name)
                                                                          : LookupElementBuilder.create(candidate != null ? candidate
                                                                                                                          : initiator,
                                                                                                        name))
      .withTypeText(p != null ? p.getLocationString() : null, true)
      .withIcon(JavaScriptLanguageIcons.Logos.Jsx_16)
      .withInsertHandler(XmlTagInsertHandler.INSTANCE);
    return lookup;
  }
}
