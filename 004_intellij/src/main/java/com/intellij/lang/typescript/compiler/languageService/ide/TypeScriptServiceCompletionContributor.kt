package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProcessEx
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.javascript.completion.JSLookupPriority
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.Key
import org.jetbrains.annotations.TestOnly

const val TIMEOUT_MILLS = 700L
val SERVICE_COMPLETION_KEY = Key.create<JSCompletionSource>("lsp.service.item")

fun decorateTypeScriptServiceLookupElement(base: LookupElement): LookupElement {
  // Lets a cancelled completion stop before each element is wrapped.
  ProgressManager.checkCanceled()
  // Grouping is 0, so service items are ordered only by the relevant-no-smartness priority and
  // proximity.
  val serviceLookupItem = newPrioritizedElement(
    base,
    JSLookupPriority.RELEVANT_NO_SMARTNESS_PRIORITY.priorityValue,
    JSLookupPriority.RELEVANT_NO_SMARTNESS_PRIORITY.proximityValue,
    0,
  )
  // The source mark goes on the outer prioritized element, which is what isServiceCompletion
  // reads.
  markWithCompletionSource(serviceLookupItem, JSCompletionSource.SERVICE)
  return serviceLookupItem
}

private val SUPPRESS_TS_SERVICE_COMPLETION_CONTRIBUTOR: Key<Boolean?> = Key.create("ts.service.completion.suppress.base.contributor")
internal fun isTsServiceCompletionContributorSuppressed(parameters: CompletionParameters): Boolean {
  // Only an explicit true counts; an absent flag or a process of another type means not
  // suppressed.
  return (parameters.process as? CompletionProcessEx)?.getUserData(SUPPRESS_TS_SERVICE_COMPLETION_CONTRIBUTOR) == true
}

/**
 * Suppress the completion contributor's work for the duration of [action].
 * The flag is stored in the user data of the [CompletionProcessEx], and its previous value is restored afterwards.
 */
internal fun suppressTsServiceCompletionContributor(parameters: CompletionParameters, action: () -> Unit) {
  // When the process is not a CompletionProcessEx the flag cannot be stored, so action still runs
  // but nothing is suppressed.
  val process = (parameters.process as? CompletionProcessEx)
  val prev = process?.getUserData(SUPPRESS_TS_SERVICE_COMPLETION_CONTRIBUTOR)
  process?.putUserData(SUPPRESS_TS_SERVICE_COMPLETION_CONTRIBUTOR, true)
  try {
    action()
  }
  finally {
    // Restoring the previous value rather than clearing it keeps nested suppressions correct: an
    // inner call leaves an outer suppression in force.
    process?.putUserData(SUPPRESS_TS_SERVICE_COMPLETION_CONTRIBUTOR, prev)
  }
}

@TestOnly
fun isServiceCompletion(lookupElement: LookupElement): Boolean {
  return lookupElement.getUserData(SERVICE_COMPLETION_KEY) == JSCompletionSource.SERVICE
}

internal fun markWithCompletionSource(serviceLookupItem: LookupElement, source: JSCompletionSource) {
  serviceLookupItem.putUserData(SERVICE_COMPLETION_KEY, source)
}

private fun newPrioritizedElement(
  item: LookupElement,
  sourcePriority: Double,
  sourceProximity: Int,
  sourceGrouping: Int,
): LookupElement = PrioritizedLookupElement.withExplicitProximity(
  PrioritizedLookupElement.withGrouping(
    PrioritizedLookupElement.withPriority(item, sourcePriority),
    sourceGrouping,
  ),
  sourceProximity,
)

/**
 * Wraps [lookupElement] with a [TypeScriptServiceOverloadLookupElementDecorator] unless it's already wrapped,
 * either directly or as the delegate of a [PrioritizedLookupElement].
 * For a [PrioritizedLookupElement], its delegate is wrapped and the priority, proximity and grouping are applied again.
 */
internal fun overloadDecorator(lookupElement: LookupElement): LookupElement {
  // Checking the delegate too prevents double wrapping when the element was already decorated and
  // then prioritized.
  return if (lookupElement is TypeScriptServiceOverloadLookupElementDecorator ||
             lookupElement is PrioritizedLookupElement<*> && lookupElement.delegate is TypeScriptServiceOverloadLookupElementDecorator) {
    lookupElement
  } else if (lookupElement is PrioritizedLookupElement<*>) {
    // The decorator is placed inside the prioritized wrapper, so the original priority, proximity
    // and grouping values carry over unchanged.
    newPrioritizedElement(
      TypeScriptServiceOverloadLookupElementDecorator(lookupElement.delegate),
      lookupElement.priority,
      lookupElement.explicitProximity,
      lookupElement.grouping,
    )
  }
  else {
    TypeScriptServiceOverloadLookupElementDecorator(lookupElement)
  }
}
