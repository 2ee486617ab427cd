/*
 * Finds references to a JavaScript element that is its module's default export, either as reported
 * by ES6PsiUtil.getDefaultElement or as the right-hand side of a CommonJS exports assignment. For
 * such an element it searches references to the exporting file or module, and hands each one to
 * FileReferenceProcessor. That processor inspects the referencing site (from clauses, TypeScript
 * import-require, XML attribute values, dynamic import and require calls), reports synthetic
 * references on the local binding names, and queues further searches from those bindings. For an
 * ordinary named element in a dialect with export declarations, a word search on its name first
 * looks for an export of it in its own module. It then runs the module path at most once.
 */
package com.intellij.lang.ecmascript6.findUsages;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportCall;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyImpl;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyReference;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.Strings;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.QuerySearchRequest;
import com.intellij.psi.search.RequestResultProcessor;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PairProcessor;
import com.intellij.util.Processor;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6DefaultExportReferenceSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {

  public ES6DefaultExportReferenceSearcher() {
    // Passing true makes the base class run processQuery inside a read action.
    super(true);
  }

  @Override
  public void processQuery(@NotNull ReferencesSearch.SearchParameters queryParameters, @NotNull Processor<? super PsiReference> consumer) {
    PsiElement element = queryParameters.getElementToSearch();
    // Only JavaScript PSI can be a default export here; any other element yields no results from
    // this searcher.
    if (!(element instanceof JSElement)) return;

    PsiElement exportElement = ES6PsiUtil.getDefaultElement(element);
    PsiElement parent = element.getContext();
    // Two ways in: the element is a default export itself, or its context is an assignment whose
    // initializer is exactly this element and which CommonJSUtil treats as an exports definition.
    if (exportElement != null || isModuleExportsFor(parent, element)) {
      // coalesce prefers the resolved export element and falls back to the element itself in the
      // CommonJS case. Nested requests go to a fresh collector sharing the same search session.
      processModuleReferences(ObjectUtils.coalesce(exportElement, element), queryParameters,
                              new SearchRequestCollector(queryParameters.getOptimizer().getSearchSession()), consumer);
    }
    else if (element instanceof JSPsiNamedElementBase) {
      // Fallback for named elements that are not directly recognised as default exports, but might
      // be exported later by name.
      DialectOptionHolder holder = DialectDetector.dialectOfElement(element);
      if (holder != null && holder.hasFeature(JSLanguageFeature.EXPORT_DECLARATIONS)) {
        String name = ((JSPsiNamedElementBase)element).getName();
        if (name != null) {
          SearchScope scope = queryParameters.getEffectiveSearchScope();
          SearchRequestCollector collector = queryParameters.getOptimizer();
          // Case-sensitive code-only text search for the element's name. MyProcessor keeps only
          // hits that are the operand of an export assignment or an exports assignment in the same
          // module.
          collector.searchWord(name, scope, UsageSearchContext.IN_CODE, true, element, new MyProcessor(queryParameters));
        }
      }
    }
  }

  /**
   * True only when candidate is an assignment whose definition's initializer is the very same PSI
   * instance as toExports (an identity check, not equality) and CommonJSUtil accepts the
   * definition as an exports definition. A null or non-assignment candidate gives false.
   */
  private static boolean isModuleExportsFor(@Nullable PsiElement candidate, @Nullable PsiElement toExports) {
    if (candidate instanceof JSAssignmentExpression) {
      JSDefinitionExpression def = ((JSAssignmentExpression)candidate).getDefinitionExpression();
      if (def == null) return false;
      JSExpression initializer = def.getInitializerOrStub();
      if (initializer == toExports && CommonJSUtil.isExportsDefinition(def)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Resolves the module that owns the export, then queues a search for references to that module
   * and lets FileReferenceProcessor interpret each referencing site.
   */
  private static void processModuleReferences(
    @NotNull PsiElement exportElement,
    @NotNull ReferencesSearch.SearchParameters queryParameters,
    @NotNull SearchRequestCollector newCollector,
    @NotNull Processor<? super PsiReference> consumer) {

    PsiElement fileOrModule = ES6PsiUtil.getExportScope(exportElement);
    // Script embedded in markup has no file of its own, so the enclosing XmlFile is used as the
    // module whose references are searched.
    if (fileOrModule instanceof JSEmbeddedContent) {
      fileOrModule = PsiTreeUtil.getContextOfType(fileOrModule, XmlFile.class);
    }

    if (fileOrModule == null) {
      return;
    }

    // The defining file is removed from a global scope, so only other files that refer to the
    // module are visited.
    SearchScope userDeterminedScope = excludeCurrentModuleScope(queryParameters.getScopeDeterminedByUser(), fileOrModule);

    queryParameters.getOptimizer().searchQuery(new QuerySearchRequest(
      ReferencesSearch.search(fileOrModule, userDeterminedScope), newCollector, false,
      new FileReferenceProcessor(exportElement, queryParameters, userDeterminedScope, consumer)));
  }

  @NotNull
  static SearchScope excludeCurrentModuleScope(@NotNull SearchScope userDeterminedScope, @NotNull PsiElement fileOrModule) {
    if (userDeterminedScope instanceof GlobalSearchScope && fileOrModule instanceof PsiFile) {
      VirtualFile moduleFile = ((PsiFile)fileOrModule).getVirtualFile();
      return new DelegatingGlobalSearchScope((GlobalSearchScope)userDeterminedScope) {
        @Override
        public boolean contains(@NotNull VirtualFile file) {
          return super.contains(file) && !file.equals(moduleFile);
        }
      };
    }
    return userDeterminedScope;
  }

  /**
   * Handles a declaration that refers to the module through a from clause; any other candidate is
   * left alone and returns true. That lets the caller also try the export-declaration handler on
   * the same parent.
   */
  private static boolean processImportDeclaration(
    @NotNull SearchRequestCollector collector,
    @NotNull ReferencesSearch.SearchParameters queryParameters,
    @NotNull Processor<? super PsiReference> consumer,
    @NotNull SearchScope scope,
    @Nullable PsiElement importDeclarationCandidate,
    @NotNull PsiElement exportElement
  ) {
    if (importDeclarationCandidate instanceof ES6ImportDeclaration) {
      ES6ImportDeclaration importDeclaration = (ES6ImportDeclaration)importDeclarationCandidate;
      ES6ImportedBinding[] importedBindings = importDeclaration.getImportedBindings();
      for (ES6ImportedBinding importedBinding : importedBindings) {
        // For import * as ns, the default export is reached as a member named default, so the
        // importing file is searched locally for that word resolving to the export element.
        if (importedBinding.isNamespaceImport()) {
          performLocalSearch(collector, queryParameters, "default", scope, importDeclaration.getContainingFile(), exportElement);
        }
        else {
          // A default binding such as import x from 'm' is itself a usage: its name is reported,
          // then references to x are searched.
          addExplicitReference(queryParameters, consumer, importedBinding);
          if (!searchAdditionalReferences(collector, consumer, scope, importedBinding)) {
            return false;
          }
        }
      }
      for (ES6ImportSpecifier specifier : importDeclaration.getImportSpecifiers()) {
        if (!processSpecifier(collector, queryParameters, consumer, scope, specifier)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Only specifiers that name default matter; non-default specifiers, or ones with no name
   * element, are skipped with true.
   */
  private static boolean processSpecifier(
    @NotNull SearchRequestCollector collector,
    @NotNull ReferencesSearch.SearchParameters queryParameters,
    @NotNull Processor<? super PsiReference> consumer,
    @NotNull SearchScope scope,
    @NotNull ES6ImportExportSpecifier specifier
  ) {
    if (!specifier.isDefault()) return true;
    PsiElement nameElement = specifier.getReferenceNameElement();
    if (nameElement == null) return true;

    ES6ImportExportSpecifierAlias alias = specifier.getAlias();
    // An unaliased import specifier gives no local name to follow, so only the export form is
    // reported.
    if (alias == null) {
      if (specifier instanceof ES6ExportSpecifier) {
        // export { default } - it's the usage
        addExplicitReference(queryParameters, consumer, nameElement, specifier);
        return searchAdditionalReferences(collector, consumer, scope, specifier);
      }
    }
    else {
      // With an alias, as in import { default as x }, the default keyword is reported as the
      // usage, and the search continues from the alias x.
      addExplicitReference(queryParameters, consumer, nameElement, specifier);
      return searchAdditionalReferences(collector, consumer, scope, alias);
    }
    return true;
  }

  /**
   * Mirrors processImportDeclaration for re-exports: an exported default binding is reported and
   * followed, then each default specifier goes through processSpecifier.
   */
  private static boolean processExportDeclaration(
    @NotNull SearchRequestCollector collector,
    @NotNull ReferencesSearch.SearchParameters queryParameters,
    @NotNull Processor<? super PsiReference> consumer,
    @NotNull SearchScope scope,
    @Nullable PsiElement exportDeclarationCandidate
  ) {
    if (exportDeclarationCandidate instanceof ES6ExportDeclaration) {
      ES6ExportDeclaration exportDeclaration = (ES6ExportDeclaration)exportDeclarationCandidate;
      ES6ExportedDefaultBinding exportBinding = exportDeclaration.getExportedDefaultBinding();
      if (exportBinding != null) {
        addExplicitReference(queryParameters, consumer, exportBinding);
        if (!searchAdditionalReferences(collector, consumer, scope, exportBinding)) {
          return false;
        }
      }

      for (ES6ImportExportSpecifier specifier : exportDeclaration.getExportSpecifiers()) {
        if (!processSpecifier(collector, queryParameters, consumer, scope, specifier)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Confines a word search to the one file that imports the module, intersected with the user's
   * scope. outerCollector is handed to the result processor, which uses it to queue follow-up
   * searches from any bindings it finds.
   */
  private static void performLocalSearch(@NotNull SearchRequestCollector outerCollector,
                                         @NotNull ReferencesSearch.SearchParameters queryParameters,
                                         @NotNull String nameForLocalSearch,
                                         @NotNull SearchScope userDeterminedScope,
                                         @NotNull PsiFile file,
                                         @NotNull PsiElement searchTarget) {
    SearchRequestCollector collector = queryParameters.getOptimizer();
    SearchScope scope = userDeterminedScope.intersectWith(new LocalSearchScope(file));
    collector.searchWord(nameForLocalSearch, scope, UsageSearchContext.IN_CODE, true, searchTarget,
                         new JSLocalSearchResultsProcessor(queryParameters, outerCollector, searchTarget));
  }

  /**
   * Interprets hits of the local word (default or a required variable's name) inside an importing
   * file. Text matches that do not resolve to myTargetElement are ignored.
   */
  private static class JSLocalSearchResultsProcessor extends RequestResultProcessor {

    private final ReferencesSearch.SearchParameters myQueryParameters;
    private final PsiElement myTargetElement;
    private final SearchRequestCollector myCollector;

    JSLocalSearchResultsProcessor(ReferencesSearch.SearchParameters queryParameters,
                                  SearchRequestCollector collector,
                                  PsiElement targetElement) {
      myQueryParameters = queryParameters;
      myTargetElement = targetElement;
      myCollector = collector;
    }

    @Override
    public boolean processTextOccurrence(
      @NotNull PsiElement element, int offsetInElement, @NotNull Processor<? super PsiReference> consumer) {
      // Destructuring such as { default: x } = ... is reported on the property. If the pattern
      // declares a variable, references to that variable within its own use scope are searched
      // too.
      if (element instanceof JSDestructuringPropertyImpl) {
        JSDestructuringPropertyImpl prop = (JSDestructuringPropertyImpl)element;
        JSDestructuringPropertyReference reference = prop.getReference();
        if (reference == null || !reference.isReferenceTo(myTargetElement)) return true;
        JSInitializerOwner pattern = prop.getDestructuringElement();
        addExplicitReference(myQueryParameters, consumer, prop);
        if (pattern instanceof JSVariable) {
          JSVariable variable = (JSVariable)pattern;
          return searchAdditionalReferences(myCollector, consumer, variable.getUseScope(), variable);
        }
      }
      else if (element instanceof JSReferenceExpression) {
        JSReferenceExpression referenceExpression = (JSReferenceExpression)element;
        // Member accesses that resolve to the target go straight to the consumer; a false from the
        // consumer stops processing.
        if (referenceExpression.isReferenceTo(myTargetElement)) {
          if (!consumer.process(referenceExpression)) {
            return false;
          }
        }
      }
      return true;
    }
  }

  /**
   * Result processor for the fallback word search in processQuery. It waits for a hit that exports
   * the searched element and then starts the module reference search from that export statement.
   */
  private static class MyProcessor extends RequestResultProcessor {
    private final ReferencesSearch.SearchParameters myQueryParameters;
    private final SearchRequestCollector myOwnCollector;
    /**
     * Guards the module search so it starts at most once per search, even when several hits
     * qualify.
     */
    private final AtomicBoolean myProcessedAsModule = new AtomicBoolean();

    MyProcessor(@NotNull ReferencesSearch.SearchParameters queryParameters) {
      myQueryParameters = queryParameters;
      // The collector is created once here and reused, so any module search started below queues
      // its nested requests on the same search session.
      myOwnCollector = new SearchRequestCollector(queryParameters.getOptimizer().getSearchSession());
    }

    @Override
    public boolean processTextOccurrence(
      @NotNull PsiElement element, int offsetInElement, @NotNull Processor<? super PsiReference> consumer) {
      if (element instanceof JSReferenceExpression) {
        JSReferenceExpression reference = (JSReferenceExpression)element;
        if (!reference.isReferenceTo(myQueryParameters.getElementToSearch())) {
          return true;
        }
        PsiElement parent = element.getParent();
        if (parent instanceof JSExportAssignment || isModuleExportsFor(parent, element)) {
          boolean isExportForCurrentModule;
          // An export whose scope differs from the searched element's own export scope belongs to
          // another module and must not trigger a module search; a null scope never matches.
          JSElement exportScope = ES6PsiUtil.getExportScope(parent);
          isExportForCurrentModule = exportScope != null &&
            exportScope.isEquivalentTo(ES6PsiUtil.getExportScope(myQueryParameters.getElementToSearch()));

          if (isExportForCurrentModule && myProcessedAsModule.compareAndSet(false, true)) {
            // The export statement, not the searched element, is passed as the export element, so
            // later local default searches resolve against it.
            processModuleReferences(parent, myQueryParameters, myOwnCollector, consumer);
          }
        }
      }
      return true;
    }
  }

  /**
   * Called once per reference to the exporting module; collector receives any follow-up searches.
   * Every branch returns true except when an import or export handler reports false.
   */
  public static final class FileReferenceProcessor implements PairProcessor<PsiReference, SearchRequestCollector> {
    @NotNull private final PsiElement myExportElement;
    @NotNull private final ReferencesSearch.SearchParameters myQueryParameters;
    @NotNull private final SearchScope myUserDeterminedScope;
    @NotNull private final Processor<? super PsiReference> myConsumer;

    public FileReferenceProcessor(@NotNull PsiElement exportElement,
                                  @NotNull ReferencesSearch.SearchParameters queryParameters,
                                  @NotNull SearchScope userDeterminedScope,
                                  @NotNull Processor<? super PsiReference> consumer) {
      myExportElement = exportElement;
      myQueryParameters = queryParameters;
      myUserDeterminedScope = userDeterminedScope;
      myConsumer = consumer;
    }

    @Override
    public boolean process(PsiReference reference, SearchRequestCollector collector) {
      String nameForLocalSearch = null;
      PsiElement searchTarget = null;

      PsiElement element = reference.getElement();
      // A from clause's parent may be either an import or an export declaration; both handlers
      // run, and each ignores the kind it does not handle.
      if (element instanceof ES6FromClause) {
        PsiElement importOrExportDeclaration = element.getParent();
        if (!processImportDeclaration(collector, myQueryParameters, myConsumer, myUserDeterminedScope, importOrExportDeclaration,
                                      myExportElement)) {
          return false;
        }

        return processExportDeclaration(collector, myQueryParameters, myConsumer, myUserDeterminedScope, importOrExportDeclaration);
      }
      else if (element instanceof TypeScriptExternalModuleReference) {
        // TypeScript import x = require('m') acts like a default import: the statement's name is
        // reported, and references to x are followed.
        PsiElement parent = element.getParent();
        if (parent instanceof TypeScriptImportStatement) {
          TypeScriptImportStatement tsImport = (TypeScriptImportStatement)parent;
          addExplicitReference(myQueryParameters, myConsumer, tsImport);
          if (!searchAdditionalReferences(collector, myConsumer, myUserDeterminedScope, tsImport)) {
            return false;
          }
        }
        return true;
      }
      else if (element instanceof XmlAttributeValue) {
        // References from XML attribute values are passed through unchanged, with no local
        // follow-up.
        myConsumer.process(reference);
        return true;
      }

      else if (element instanceof JSLiteralExpression) {
        PsiElement parent = element.getParent();
        if (parent instanceof ES6ImportCall) {
          // A dynamic import gives a module object whose default member is the export, so the file
          // is later searched for default resolving to the export element.
          nameForLocalSearch = "default";
          searchTarget = myExportElement;
          
          if (Strings.areSameInstance(nameForLocalSearch, "default")) {
            // The module string literal itself is also reported as a usage.
            myConsumer.process(reference);
          }
        }

        else {
          JSCallExpression requireCall = JSUtils.findCallExprByArg(element);
          // For a require call whose result initializes a named element, as in const x =
          // require('m'), the follow-up search is for x. Otherwise it is for default against the
          // export element.
          if (requireCall != null && requireCall.isRequireCall()) {
            JSQualifiedNamedElement initializedElement = JSPsiImplUtils.getInitializedElement(requireCall);
            if (initializedElement != null) {
              nameForLocalSearch = initializedElement.getName();
              searchTarget = initializedElement;
            }
            else {
              nameForLocalSearch = "default";
              searchTarget = myExportElement;
            }
          }
        }
      }

      // At most one local search per reference, limited to the file that contains the referencing
      // element.
      if (nameForLocalSearch != null) {
        performLocalSearch(collector, myQueryParameters, nameForLocalSearch, myUserDeterminedScope, element.getContainingFile(), searchTarget);
      }
      return true;
    }
  }

  private static TextRange getRangeInParentElement(PsiElement parent, PsiElement nameIdentifier) {
    // Converts an absolute range to one relative to parent. Example: parent starts at 100 and the
    // name spans 107..110, giving 7..10.
    return nameIdentifier.getTextRange().shiftRight(-parent.getTextRange().getStartOffset());
  }

  private static boolean searchAdditionalReferences(@NotNull SearchRequestCollector collector,
                                                    @NotNull Processor<? super PsiReference> consumer,
                                                    @NotNull SearchScope scope,
                                                    @NotNull PsiNamedElement elementToSearch) {
    // Unnamed elements cannot be found by word search, so nothing is queued for them.
    String name = elementToSearch.getName();
    if (name != null) {
      // Intersecting with the element's use scope keeps searches for file-local bindings inside
      // their file. searchOptimized only queues the request on collector; results reach consumer
      // later.
      SearchScope intersect = scope.intersectWith(elementToSearch.getUseScope());
      ReferencesSearch.searchOptimized(elementToSearch, intersect, false, collector, consumer);
    }
    return true;
  }

  private static void addExplicitReference(@NotNull ReferencesSearch.SearchParameters queryParameters,
                                           @NotNull Processor<? super PsiReference> consumer,
                                           @NotNull PsiNameIdentifierOwner nameIdentifierOwner) {
    PsiElement identifier = nameIdentifierOwner.getNameIdentifier();
    // Without a name identifier there is no text range to report, so the binding is skipped
    // silently.
    if (identifier == null) return;
    addExplicitReference(queryParameters, consumer, identifier, nameIdentifierOwner);
  }

  private static void addExplicitReference(@NotNull ReferencesSearch.SearchParameters queryParameters,
                                           @NotNull Processor<? super PsiReference> consumer,
                                           @NotNull PsiElement nameIdentifier,
                                           @NotNull PsiNamedElement parent) {
    // The synthetic reference sits on the binding, covers just its name, and resolves immediately
    // to the searched element.
    TextRange nameRange = getRangeInParentElement(parent, nameIdentifier);
    PsiReferenceBase.Immediate<PsiElement> ref =
      new PsiReferenceBase.Immediate<PsiElement>(parent, nameRange, queryParameters.getElementToSearch()) {
        @Override
        public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
          // Renaming the searched element through this reference renames the binding via setName.
          return parent.setName(newElementName);
        }
      };

    consumer.process(ref);
  }
}
