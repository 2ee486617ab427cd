/*
 * Merges completion items from IDE contributors with entries from a TypeScript service into one
 * result set. Contributor items are handled in one of three ways: acceptPriorityCompletionResult
 * emits them at once or defers them, or the caller collects them by lookup string through
 * addElementToRemainingMap. Service entries are keyed by name. When the service finishes,
 * flushCollectedContributorResultsAfterServiceFutureIsDone matches the collected items against
 * those entries. flushEverythingAfterBothSourcesFinished then emits whatever is still held, hands
 * unmatched service entries back to the service, appends the deferred items and stops the result
 * set.
 */
package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.javascript.completion.JSCompletionContributor
import com.intellij.lang.javascript.completion.JSCompletionKeyword
import com.intellij.lang.javascript.completion.JSCompletionUtil
import com.intellij.lang.javascript.completion.JSLookupPriority
import com.intellij.lang.javascript.completion.JSLookupUtilImpl
import com.intellij.lang.javascript.psi.util.JSUtils
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.editor.Document
import com.intellij.util.SmartList

internal class TypeScriptServiceCompletionProcessor(
  private val parameters: CompletionParameters,
  private val document: Document,
  private val offset: Int,
  private val resultSet: CompletionResultSet,
  private val tsService: TypeScriptService,
  private val strategy: TypeScriptService.CompletionMergeStrategy,
  private val isRapidContributorCompletion: Boolean,
) {
  /**
   * Non-identifier items held back until the end of flushEverythingAfterBothSourcesFinished, so
   * they come after all other results.
   */
  private val deferredItems: MutableList<CompletionResult> = SmartList()

  /**
   * Contributor items grouped by lookup string; the linked map keeps the order in which each
   * string first arrived.
   */
  private val remainingCollectedItems: MutableMap<String, MutableList<CompletionResult>> = linkedMapOf()
  /**
   * Service entries not yet matched to a contributor item; processRemainingItem consumes the
   * matches, and the leftovers go back to the service at the end.
   */
  private val namesWithServiceCompletionEntries: MutableMap<String, TypeScriptService.CompletionEntry> = linkedMapOf()

  /**
   * Lookup strings already emitted or deferred by acceptPriorityCompletionResult, used to strip
   * the same names from the service map.
   */
  private val explicitItems: MutableSet<String> = hashSetOf()

  /**
   * Returns false when the caller should collect the item itself; true means it was emitted or
   * deferred here.
   */
  fun acceptPriorityCompletionResult(completionResult: CompletionResult): Boolean {
    // High-priority items and items that are not plain identifiers are handled here
    // instead of waiting for the service results
    val element = completionResult.lookupElement

    val lookupString = element.lookupString
    val priority = JSCompletionUtil.getLookupElementPriority(element)

    val isDeferred = !JSUtils.isIdentifierNameOrPrivateIdentifier(lookupString)
    val isHighPriority = priority >= JSLookupPriority.SMART_PRIORITY.getPriorityValue()

    // Example: in non-rapid mode, an identifier below SMART_PRIORITY is left to the caller.
    if (!isRapidContributorCompletion && !isHighPriority && !isDeferred) {
      return false
    }

    if (isDeferred && !isRapidContributorCompletion) {
      // Defer completion that has special chars
      deferredItems.add(completionResult)
    }
    else {
      resultSet.passResult(completionResult)
    }

    // Recorded for deferred items too, so a service entry stored later under the same name is
    // dropped by removeDuplicatesByExplicitItems.
    explicitItems.add(lookupString)

    namesWithServiceCompletionEntries.remove(lookupString)

    return true
  }

  fun flushCollectedContributorResultsAfterServiceFutureIsDone(
    state: ServiceResultsState,
    completionEntries: List<TypeScriptService.CompletionEntry>?,
  ) {
    // A null entry list, or any state other than COMPLETED_ACCEPTED, falls through to passing the
    // items unchanged.
    if (
      state == ServiceResultsState.COMPLETED_ACCEPTED &&
      completionEntries != null
    ) {
      putAllServiceCompletionEntries(completionEntries)

      removeDuplicatesByExplicitItems()

      // Merge the collected items with the service entries
      for (result in remainingCollectedItems.values.flatten()) {
        processRemainingItem(result)
      }
    }
    else {
      // No usable service results: pass the collected items as they are
      for (result in remainingCollectedItems.values.flatten()) {
        resultSet.passResult(result)
      }
    }

    // Clearing here means a later flushEverythingAfterBothSourcesFinished only sees items
    // collected after this call.
    remainingCollectedItems.clear()
  }

  fun flushEverythingAfterBothSourcesFinished(state: ServiceResultsState) {
    // A discarded service result ignores every stored service entry, and all held items are passed
    // unchanged.
    if (state == ServiceResultsState.COMPLETED_DISCARDED) {
      for (result in remainingCollectedItems.values.flatten()) {
        resultSet.passResult(result)
      }

      for (result in deferredItems) {
        resultSet.passResult(result)
      }

      resultSet.stopHere()
      return
    }

    // Needed again because entries stored after an explicit item was accepted would otherwise
    // bring that name back.
    removeDuplicatesByExplicitItems()

    processAllServiceCompletionEntries()

    for (result in deferredItems) {
      resultSet.passResult(result)
    }

    // stopHere keeps later contributors from adding to this result set.
    resultSet.stopHere()
  }

  private fun removeDuplicatesByExplicitItems() {
    // Items that were already passed explicitly must not be added again from service entries
    for (lookupStr in explicitItems) {
      namesWithServiceCompletionEntries.remove(lookupStr)
    }
  }

  fun putAllServiceCompletionEntries(completionEntries: List<TypeScriptService.CompletionEntry>) {
    // Keys are the entry names as given, so a service entry "#x" matches a contributor item "#x";
    // later duplicates overwrite earlier ones.
    namesWithServiceCompletionEntries.putAll(completionEntries.associateBy { completionEntry2Name(it) })
  }

  private fun processAllServiceCompletionEntries() {
    // Add all remaining collected items
    for (current in remainingCollectedItems.values.flatten()) {
      processRemainingItem(current)
    }

    // What is left had no matching contributor item; the service builds those lookup elements
    // itself, ranked with the JS contributor's own sorter.
    val entriesWithoutDetails = namesWithServiceCompletionEntries.values.toList()
    if (entriesWithoutDetails.isNotEmpty()) {
      val decoratedResultSet = resultSet.withRelevanceSorter(JSCompletionContributor.createOwnSorter(parameters))

      tsService.processCompletionEntries(document, offset, decoratedResultSet, entriesWithoutDetails)
    }
  }

  fun addElementToRemainingMap(newCompletionResult: CompletionResult) {
    val lookupString = newCompletionResult.lookupElement.lookupString
    val listByLookupString = remainingCollectedItems.computeIfAbsent(lookupString) { ArrayList() }

    // A different, not yet decorated, non-keyword element with the same lookup string
    // is wrapped into an overload decorator instead of adding the new element
    val oldCompletionResultIndex = listByLookupString.indexOfFirst {
      // Example: with "foo" mapped to [A], adding a different B turns A into an overload decorator
      // and drops B; a third C then finds no undecorated match and is appended.
      it.lookupElement !is TypeScriptServiceOverloadLookupElementDecorator &&
      it.lookupElement != newCompletionResult.lookupElement &&
      !JSCompletionKeyword.ALL_LOOKUP_STRINGS.contains(it.lookupElement.lookupString)
    }

    if (oldCompletionResultIndex != -1) {
      val oldCompletionResult = listByLookupString[oldCompletionResultIndex]

      val decoratedCompletionResult = oldCompletionResult.withLookupElement(
        overloadDecorator(oldCompletionResult.lookupElement)
      )

      listByLookupString[oldCompletionResultIndex] = decoratedCompletionResult
    }
    else {
      listByLookupString.add(newCompletionResult)
    }
  }

  fun processRemainingItem(result: CompletionResult) {
    val element = result.lookupElement
    // With no service entries left, a contributor item survives only under MERGE.
    if (namesWithServiceCompletionEntries.isEmpty()) {
      if (strategy == TypeScriptService.CompletionMergeStrategy.MERGE) {
        resultSet.passResult(result)
      }

      return
    }

    // Removing the entry both records the match and keeps the service from emitting the same name
    // again.
    val item = namesWithServiceCompletionEntries.remove(element.lookupString)
    if (item != null) {
      // The item is known to the service: raise its priority and mark its completion source
      val newElement = overridePriority(element)

      // Identity decides the mark: SERVICE when overridePriority returned the same instance,
      // SERVICE_AND_IDE_CONTRIBUTORS when it produced a new element.
      val newResult = if (newElement === element) {
        markWithCompletionSource(newElement, JSCompletionSource.SERVICE)
        result
      }
      else {
        markWithCompletionSource(newElement, JSCompletionSource.SERVICE_AND_IDE_CONTRIBUTORS)
        result.withLookupElement(newElement)
      }

      resultSet.passResult(newResult)
    }
    else {
      // Items unknown to the service are passed only with the MERGE strategy
      if (strategy == TypeScriptService.CompletionMergeStrategy.MERGE) {
        resultSet.passResult(result)
      }
    }
  }

  /**
   * Clears the partial flag and raises the priority to at least RELEVANT_NO_SMARTNESS_PRIORITY; an
   * element already at or above that level keeps its own priority.
   */
  private fun overridePriority(baseElement: LookupElement): LookupElement {
    val element: LookupElement = JSLookupUtilImpl.withPartial(baseElement, false)

    return if (JSCompletionUtil.getLookupElementPriority(element) >= JSLookupPriority.RELEVANT_NO_SMARTNESS_PRIORITY.priorityValue) {
      element
    }
    else {
      JSCompletionUtil.withJSLookupPriority(element, JSLookupPriority.RELEVANT_NO_SMARTNESS_PRIORITY)!!
    }
  }

  /**
   * Key for the service map, compared against contributor lookup strings.
   */
  private fun completionEntry2Name(completionEntry: TypeScriptService.CompletionEntry): String {
    return completionEntry.getName()
  }
}
