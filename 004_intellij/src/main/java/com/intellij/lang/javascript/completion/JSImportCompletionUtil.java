package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.XmlTagInsertHandler;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.ES6ImportExecutorFactory;
import com.intellij.lang.javascript.modules.imports.JSAddImportExecutor;
import com.intellij.lang.javascript.modules.imports.JSImportAction;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor;
import com.intellij.lang.javascript.modules.imports.providers.JSCandidatesProcessor;
import com.intellij.lang.javascript.modules.imports.providers.JSImportCandidatesProvider;
import com.intellij.lang.javascript.psi.resolve.BaseJSSymbolProcessor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** Completion of the names that other modules export, offered where an import would bring them in. */
public final class JSImportCompletionUtil {
  /** The priority of an item that an import would bring in, whatever its candidate's own priority. */
  public static final JSLookupPriority IMPORT_PRIORITY = JSLookupPriority.TOP_LEVEL_SYMBOLS_FROM_OTHER_FILES;

  /**
   * Completes a component tag's name, then imports the component: the item's own candidate, else whatever the name's
   * import finds at the tag (one at once, several in a popup).
   */
  public static final InsertHandler<LookupElement> TAG_IMPORT_INSERT_HANDLER = (context, item) -> {
    XmlTagInsertHandler.INSTANCE.handleInsert(context, item);
    // Committed so the PSI matches the tag text just inserted before the element at the start
    // offset is looked up.
    PsiDocumentManager.getInstance(context.getProject()).commitDocument(context.getDocument());
    PsiElement place = context.getFile().findElementAt(context.getStartOffset());
    // With nothing at the offset the name stays in place without an import.
    if (place == null) return;
    JSImportAction action = new JSImportAction(context.getEditor(), place, item.getLookupString());
    // A candidate stored on the item is imported directly, without a new search.
    if (item.getObject() instanceof JSImportCandidate candidate) {
      JSAddImportExecutor executor = JSHandlersFactory.forElement(place).createAddImportExecutor(place);
      // Falls back to an ES6 import when the dialect gives no executor.
      if (executor == null) executor = ES6ImportExecutorFactory.FACTORY.createExecutor(place);
      action.executeFor(new JSImportCandidateWithExecutor(candidate, executor), null);
    }
    else {
      // Without a candidate the action looks up the name itself at the tag.
      action.execute();
    }
  };

  private JSImportCompletionUtil() {
  }

  /**
   * Adds to [result] each name that the import candidates of [place] export, that the prefix matches and that no item of
   * [existing] holds yet: for its one candidate, or for none when several modules export it.
   */
  public static void addExportedVariants(@NotNull PsiElement place,
                                         @NotNull Collection<? extends LookupElement> existing,
                                         @NotNull CompletionResultSet result) {
    // Names already offered are left out, so this adds no duplicate of an existing item.
    Set<String> existingNames = ContainerUtil.map2Set(existing, LookupElement::getLookupString);
    PrefixMatcher matcher = result.getPrefixMatcher();
    JSImportPlaceInfo placeInfo = JSHandlersFactory.forElement(place).createImportPlaceInfo(place);
    JSLookupContext lookupContext = JSLookupContext.Companion.fromLocation(place);
    processExportedElements(place, JSImportCandidatesProvider.getProviders(placeInfo),
                            name -> matcher.prefixMatches(name) && !existingNames.contains(name), (candidates, name) -> {
        // Exactly one candidate: the item carries it and its element. Several: none, so the choice
        // is left to the import on insert.
        JSImportCandidate candidate = candidates.size() == 1 ? ContainerUtil.getFirstItem(candidates) : null;
        PsiElement element = candidate != null ? candidate.getElement() : null;
        result.addElement(new JSImportCompletionUtilCreateInfoClosure(element, name, lookupContext, candidate, IMPORT_PRIORITY,
                                                                      BaseJSSymbolProcessor.MatchType.COMPLETE).toLookupElement());
        // Always true, so every matching name is added.
        return true;
      });
  }

  /**
   * Hands each name that [providers] export and [keyFilter] takes, in name order, with its import candidates for [place], to
   * [processor], until it returns false; a name without candidates is skipped.
   */
  public static void processExportedElements(@NotNull PsiElement place,
                                             @NotNull List<JSImportCandidatesProvider> providers,
                                             @NotNull Predicate<String> keyFilter,
                                             @NotNull BiPredicate<Collection<JSImportCandidate>, String> processor) {
    // A TreeSet gives name order and keeps a name that several providers export only once.
    Set<String> names = new TreeSet<>();
    for (JSImportCandidatesProvider provider : providers) {
      // The filter runs while collecting, so names it rejects are never looked up below.
      provider.collectNames(name -> {
        if (keyFilter.test(name)) names.add(name);
      });
    }
    // Built once and shared by all names.
    JSImportPlaceInfo placeInfo = JSHandlersFactory.forElement(place).createImportPlaceInfo(place);
    for (String name : names) {
      // Lets completion be cancelled between names.
      ProgressManager.checkCanceled();
      // A new processor per name, so one name's candidates never carry into the next.
      JSCandidatesProcessor candidatesProcessor = new JSCandidatesProcessor(placeInfo);
      for (JSImportCandidatesProvider provider : providers) {
        provider.processCandidates(name, candidatesProcessor);
      }
      List<JSImportCandidate> candidates = candidatesProcessor.getResults();
      // Names without candidates are not handed on; false from the processor ends the whole walk.
      if (!candidates.isEmpty() && !processor.test(candidates, name)) return;
    }
  }
}
