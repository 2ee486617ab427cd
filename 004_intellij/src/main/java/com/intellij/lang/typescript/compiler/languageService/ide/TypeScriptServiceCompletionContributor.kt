/*
 * Merges completion items from the TypeScript language service with those of the other completion
 * contributors. fillCompletionVariants starts the service request asynchronously on a
 * project-level coroutine scope. It then runs the remaining contributors with this contributor
 * suppressed, buffering their results in a TypeScriptServiceCompletionProcessor while the request
 * is pending. Once the request finishes or the 700 ms budget runs out, the service list is
 * accepted or discarded by its size, and the buffered items are flushed. Service items are tagged
 * through a user-data key and given a fixed priority, and an unfinished request is cancelled in a
 * finally block.
 */
package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProcessEx
import com.intellij.codeInsight.completion.CompletionProgressIndicator
import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.completion.JSCompletionContributor
import com.intellij.lang.javascript.completion.JSLookupPriority
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.e4x.impl.JSXmlAttributeValueImpl
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.polySymbols.completion.PolySymbolsCompletionProviderBase
import com.intellij.polySymbols.js.JsSymbolKinds
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType
import com.intellij.psi.xml.XmlTokenType
import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.annotations.TestOnly

/**
 * Total wait budget in milliseconds, counted from the start of the contributor run; for example,
 * if 500 ms have passed, the final await gets the remaining 200 ms.
 */
const val TIMEOUT_MILLS = 700L
/**
 * Records which source produced a lookup element; isServiceCompletion compares it with SERVICE.
 */
val SERVICE_COMPLETION_KEY = Key.create<JSCompletionSource>("lsp.service.item")

/**
 * Checks for cancellation first, then wraps base with the priority and proximity of
 * RELEVANT_NO_SMARTNESS_PRIORITY and grouping 0, and tags the result as coming from the service.
 */
fun decorateTypeScriptServiceLookupElement(base: LookupElement): LookupElement {
  ProgressManager.checkCanceled()
  val serviceLookupItem = newPrioritizedElement(
    base,
    JSLookupPriority.RELEVANT_NO_SMARTNESS_PRIORITY.priorityValue.toDouble(),
    JSLookupPriority.RELEVANT_NO_SMARTNESS_PRIORITY.proximityValue,
    0,
  )
  markWithCompletionSource(serviceLookupItem, JSCompletionSource.SERVICE)
  return serviceLookupItem
}

/**
 * Nullable so that an absent previous value can be put back unchanged.
 */
private val SUPPRESS_TS_SERVICE_COMPLETION_CONTRIBUTOR: Key<Boolean?> = Key.create("ts.service.completion.suppress.base.contributor")
/**
 * True only when the process is a CompletionProcessEx whose flag is set to true; any other process
 * type never counts as suppressed.
 */
internal fun isTsServiceCompletionContributorSuppressed(parameters: CompletionParameters): Boolean {
  return (parameters.process as? CompletionProcessEx)?.getUserData(SUPPRESS_TS_SERVICE_COMPLETION_CONTRIBUTOR) == true
}

/**
 * Suppress the completion contributor's work for the duration of [action].
 * The flag is stored in the user data of the [CompletionProcessEx], and its previous value is restored afterwards.
 */
internal fun suppressTsServiceCompletionContributor(parameters: CompletionParameters, action: () -> Unit) {
  // When the process is not a CompletionProcessEx, action still runs but no flag is set, so
  // nothing is suppressed.
  val process = (parameters.process as? CompletionProcessEx)
  val prev = process?.getUserData(SUPPRESS_TS_SERVICE_COMPLETION_CONTRIBUTOR)
  process?.putUserData(SUPPRESS_TS_SERVICE_COMPLETION_CONTRIBUTOR, true)
  try {
    action()
  }
  finally {
    // Restoring prev rather than clearing the flag keeps nested calls correct: an inner call that
    // finishes leaves the flag true for the outer one.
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

/**
 * Layers the wrappers as priority, then grouping, then explicit proximity, so the proximity
 * wrapper is outermost.
 */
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
  // Returns the element as is when the decorator is already present, so calling this repeatedly
  // never stacks decorators.
  return if (lookupElement is TypeScriptServiceOverloadLookupElementDecorator ||
             lookupElement is PrioritizedLookupElement<*> && lookupElement.delegate is TypeScriptServiceOverloadLookupElementDecorator) {
    lookupElement
  } else if (lookupElement is PrioritizedLookupElement<*>) {
    // Rebuilds the chain so the decorator sits beneath the priority wrappers, carrying over
    // priority, proximity and grouping from the outer element.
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

open class TypeScriptServiceCompletionContributor : CompletionContributor() {
    /**
     * Read from the registry on each call; a service list whose size reaches this value is
     * discarded.
     */
    protected open fun getServiceItemsLimit(): Int = Registry.get("typescript.service.completion.serviceItemsLimit").asInteger()

    override fun fillCompletionVariants(parameters: CompletionParameters, resultSet: CompletionResultSet) {
        // Leaves early for extended completion, JSDoc tag names, the re-entry started by this
        // contributor's own runRemainingContributors call, and places where poly-symbol completion
        // blocks further results.
        if (parameters.isExtendedCompletion
            || unsupportedLocation(parameters.position)
            || isTsServiceCompletionContributorSuppressed(parameters)
            || PolySymbolsCompletionProviderBase.isFurtherCodeCompletionPreventedFor(
                parameters,
                JsSymbolKinds.JS_PROPERTIES, JsSymbolKinds.JS_SYMBOLS, JsSymbolKinds.JS_STRING_LITERALS
            )
        ) {
            return
        }
        val originalFile = parameters.originalFile
        val project = originalFile.project
        val context = parameters.position

        if (DumbService.isDumb(project)) {
            return
        }

        if (!TypeScriptLanguageServiceUtil.isServiceCompletionEnabled()) {
            return
        }

        // The offset is translated from injected to host coordinates because the service works on
        // the host file and its document.
        val languageService = TypeScriptServiceHolder.getForElement(originalFile) ?: return
        val virtualFile = languageService.file
        val hostDocument = FileDocumentManager.getInstance().getDocument(virtualFile) ?: return
        val hostOffset = InjectedLanguageManager.getInstance(project).injectedToHost(originalFile, parameters.offset)
        if (!virtualFile.isInLocalFileSystem || !TypeScriptLanguageServiceUtil.useServiceCompletion(project)) return

        // With the IDE's own JS contributors enabled, the service chooses how to merge, and NON
        // means no service completion here; otherwise service results replace them.
        val intelliJCompletionStrategy = if (JSCompletionContributor.isOwnContributorsEnabledForTypeScript()) {
            val completionStrategy = languageService.service.getCompletionMergeStrategy(parameters, originalFile, context)
            if (completionStrategy == TypeScriptService.CompletionMergeStrategy.NON) {
                return
            }
            completionStrategy
        } else {
            TypeScriptService.CompletionMergeStrategy.REPLACE
        }

        val showRapidResultPlace = isRapidContributorCompletionResultPlace(context)

        // Asks the lookup to appear at once instead of waiting for results, which is only possible
        // when the process is a CompletionProgressIndicator.
        if (Registry.`is`("typescript.service.completion.fasterPaint")) {
            if (parameters.process is CompletionProgressIndicator) {
                (parameters.process as CompletionProgressIndicator).showLookupAsSoonAsPossible()
            }
        }

        // Started before the other contributors run so that the service request proceeds alongside
        // them.
        val serviceJob = getServiceJob(
            project, languageService.service, virtualFile, hostDocument, hostOffset, parameters
        )

        try {
            // Stays NOT_COMPLETED until the service result is decided once; after that it is
            // either discarded or accepted for good.
            var serviceResultsState = ServiceResultsState.NOT_COMPLETED

            val processor = TypeScriptServiceCompletionProcessor(
                parameters, hostDocument, hostOffset, resultSet, languageService.service, intelliJCompletionStrategy, showRapidResultPlace
            )
            val startProcessTime = System.currentTimeMillis()

            // The suppression flag makes this contributor return at once if it is reached again
            // through runRemainingContributors.
            suppressTsServiceCompletionContributor(parameters) {
                resultSet.runRemainingContributors(parameters) { completionResult: CompletionResult ->
                    if (processor.acceptPriorityCompletionResult(completionResult)) {
                        return@runRemainingContributors
                    }
                    when (serviceResultsState) {
                        ServiceResultsState.NOT_COMPLETED -> {
                            // Items are buffered while the service decision is pending, so they
                            // can be merged or passed through later.
                            processor.addElementToRemainingMap(completionResult)

                            var completionEntries: List<TypeScriptService.CompletionEntry>?

                            if (serviceJob.isCompleted) {
                                // done
                                completionEntries = serviceJob.getCompleted()
                            }
                            else {
                                // The deadline is only checked when another contributor result
                                // arrives: at 300 ms toWait is 400 and buffering goes on, while at
                                // 750 ms it is -50 and the service is given up as null.
                                val toWait = timeToWait(startProcessTime)

                                if (toWait >= 0) {
                                    // next item from provider
                                    return@runRemainingContributors
                                }

                                completionEntries = null
                            }

                            // A null list after a timeout makes the state COMPLETED_DISCARDED.
                            serviceResultsState = getStateByDetails(completionEntries, context)

                            processor.flushCollectedContributorResultsAfterServiceFutureIsDone(serviceResultsState, completionEntries)
                        }

                        ServiceResultsState.COMPLETED_DISCARDED -> {
                            // With the service result discarded, later contributor items go
                            // straight to the result set.
                            resultSet.passResult(completionResult)
                        }

                        else -> {
                            processor.processRemainingItem(completionResult)
                        }
                    }
                }
            }

            // Reached when the contributors finished before a decision was made, so the rest of
            // the budget is spent waiting here.
            if (serviceResultsState == ServiceResultsState.NOT_COMPLETED) {
                // if at least async contributor didn't provide anything to us
                val toWait = timeToWait(startProcessTime)

                var completionEntries = awaitServiceJob(serviceJob, toWait)

                serviceResultsState = getStateByDetails(completionEntries, context)

                // Only accepted entries reach the processor; a discarded or timed-out result adds
                // nothing.
                if (serviceResultsState == ServiceResultsState.COMPLETED_ACCEPTED && completionEntries != null) {
                    processor.putAllServiceCompletionEntries(completionEntries)
                }
            }

            // Runs in every state, flushing whatever the processor still holds.
            processor.flushEverythingAfterBothSourcesFinished(serviceResultsState)
        }
        finally {
            // Runs on every exit, including exceptions and cancellation, so a pending request does
            // not outlive this completion on the project scope.
            if (!serviceJob.isCompleted) {
                serviceJob.cancel()
            }
        }
    }

    private fun isRapidContributorCompletionResultPlace(context: PsiElement): Boolean {
        val parent = context.parent
        // A rapid place is any position that is not a qualified reference such as a member after a
        // dot, and only when the registry option is on.
        return (parent !is JSReferenceExpression || !parent.hasQualifier())
                && Registry.`is`("typescript.service.completion.rapidOwnResultsWherePossible")
    }

    private fun unsupportedLocation(location: PsiElement): Boolean {
        return location.elementType == JSDocTokenTypes.DOC_TAG_NAME
    }

    private fun getServiceJob(
        project: Project,
        service: TypeScriptService,
        virtualFile: VirtualFile,
        document: Document,
        offset: Int,
        parameters: CompletionParameters,
    ): Deferred<List<TypeScriptService.CompletionEntry>> {
        ApplicationManager.getApplication().assertReadAccessAllowed()
        // Captures the tracing span of the calling thread so the coroutine can run its work as a
        // child of it.
        val currentSpan = Span.current()
        // Runs on the project-scoped coroutine scope rather than the caller's, so the job is
        // independent of this call until the finally block cancels it.
        return project.service<TypeScriptServiceCompletionCoroutineScope>().async(
            block = TypeScriptServiceCompletionContributorGetServiceJobClosure(
                currentSpan, service, virtualFile, document, offset, parameters
            )
        )
    }

    private fun timeToWait(startProcess: Long): Long {
        val diffAwaited = System.currentTimeMillis() - startProcess
        // Becomes negative once the budget is exceeded.
        return TIMEOUT_MILLS - diffAwaited
    }

    private fun awaitServiceJob(
        serviceJob: Deferred<List<TypeScriptService.CompletionEntry>>,
        toWait: Long,
    ): List<TypeScriptService.CompletionEntry>? {
        return if (!serviceJob.isCompleted) {
            runBlockingCancellable {
                // Unit tests wait without a timeout so that the service results always arrive.
                if (ApplicationManager.getApplication().isUnitTestMode) {
                    serviceJob.await()
                }
                else {
                    // Returns null on timeout without cancelling the job, and a non-positive
                    // toWait returns null immediately.
                    withTimeoutOrNull(toWait) {
                        serviceJob.await()
                    }
                }
            }
        }
        else {
            serviceJob.getCompleted()
        }
    }

    private fun <T> getStateByDetails(details: List<T>?, context: PsiElement): ServiceResultsState {
        // A missing or empty list leaves nothing to merge.
        if (details.isNullOrEmpty()) {
            return ServiceResultsState.COMPLETED_DISCARDED
        }

        if (ignoreItemsLimit(context)) {
            return ServiceResultsState.COMPLETED_ACCEPTED
        }

        // The comparison is strict: with a limit of 100, 99 entries are accepted and 100 are
        // discarded.
        return if (details.size < getServiceItemsLimit()) {
            ServiceResultsState.COMPLETED_ACCEPTED
        }
        else {
            ServiceResultsState.COMPLETED_DISCARDED
        }
    }

    /**
     * The limit does not apply when the service is the only source, or inside a JSX attribute
     * value token.
     */
    private fun ignoreItemsLimit(context: PsiElement): Boolean {
        if (!JSCompletionContributor.isOwnContributorsEnabledForTypeScript()) {
            return true
        }
        val parent = context.parent
        return parent is JSXmlAttributeValueImpl && context.elementType == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN
    }

    /**
     * Project-level service whose injected coroutine scope hosts the asynchronous service
     * requests.
     */
    @Service(Service.Level.PROJECT)
    private class TypeScriptServiceCompletionCoroutineScope(cs: CoroutineScope) : CoroutineScope by cs
}
