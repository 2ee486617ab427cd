/*
 * Runs console and stack-trace filters over text sent by a remote client and answers with
 * highlighter and hyperlink models over the protocol. Construction launches a UI-thread closure
 * bound to the service lifetime, and bindWithModel wires two protocol calls. applyFilter filters
 * the text in a non-blocking read action and gives each model a fresh id from a counter shared by
 * all requests. navigate filters the same text again, finds the item whose rebuilt model equals
 * the clicked hyperlink, and navigates on the UI thread. Both kinds of work expire once the
 * service lifetime ends.
 */
package com.jetbrains.rdserver.filters

import com.intellij.execution.filters.CompositeFilter
import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.impl.EditorHyperlinkSupport
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.unscramble.AnalyzeStacktraceUtil
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.FilterHighlighterModel
import com.jetbrains.rd.ide.model.FilterHighlighterModelBase
import com.jetbrains.rd.ide.model.FilterHyperlinkModel
import com.jetbrains.rd.ide.model.FilterKind
import com.jetbrains.rd.ide.model.filterProviderModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.daemon.BackendHighlighterRegistrationsHost
import com.jetbrains.rdserver.daemon.toModel

@Suppress("OPT_IN_USAGE")
class BackendConsoleFilterHost(private val session: ClientProjectSession) : LifetimedService() {
    /**
     * Incremented for every result item, even when createModel returns null, so ids are unique
     * within this host but may skip values.
     */
    private var idCounter = 0L

    /**
     * The closure receives this host and runs on the UI thread under serviceLifetime, so it is
     * cancelled when the service is disposed.
     */
    init {
        @Suppress("OPT_IN_USAGE")
        serviceLifetime.launchOnUi(BackendConsoleFilterHostClosure(this))
    }

    internal fun bindWithModel() {
        val model = session.protocolModel.filterProviderModel
        // Result items carry no stable identity, so the text is filtered again and each candidate
        // is built with the clicked link's id; equality then depends only on the remaining fields
        // such as offsets and attributes.
        model.navigate.advise(serviceLifetime) { context ->
            ReadAction.nonBlocking<Filter.ResultItem?> {
                val items = calculateItems(context.text, context.filterKind)
                items.firstOrNull { model ->
                    createModel(model, context.hyperlink.id) == context.hyperlink
                }
            }
                .expireWhen { serviceLifetime.isNotAlive }
                .withDocumentsCommitted(session.project)
                .finishOnUiThread(ModalityState.any()) { item ->
                    item?.hyperlinkInfo?.navigate(session.project)
                }
                .submit(AppExecutorUtil.getAppExecutorService())
        }

        // The handler returns the RdTask at once and completes it later from the background read
        // action; a failure while filtering is logged and answered with an empty list.
        model.applyFilter.set { _, context ->
            val task = RdTask<List<FilterHighlighterModelBase>>()
            @Suppress("UnstableApiUsage")
            ReadAction.nonBlocking(Runnable {
                val list = runCatching {
                    calculateItems(context.text, context.filterKind)
                        .mapNotNull { createModel(it, idCounter++) }
                }.getOrLogException(LOG) ?: emptyList()
                task.set(list)
            })
                .expireWhen { serviceLifetime.isNotAlive }
                .withDocumentsCommitted(session.project)
                .submit(AppExecutorUtil.getAppExecutorService())

            task
        }
    }

    private fun calculateItems(text: String, filterKind: FilterKind): List<Filter.ResultItem> {
        // The document is built from the client's text, so the offsets in the results match that
        // text.
        val document = DocumentImpl(text, true).apply { setReadOnly(true) }
        val filter = createFilter(filterKind)
        val result = mutableListOf<Filter.ResultItem>()
        for (i in 0 until document.lineCount) {
            val startOffset = document.getLineStartOffset(i)
            // The line includes its separator, so for a first line "abc\n" starting at 0 the end
            // offset passed is 4, the start of the next line.
            val line = EditorHyperlinkSupport.getLineText(document, i, true)
            val filterResult = filter.applyFilter(line, startOffset + line.length)
            if (filterResult != null) {
                result.addAll(filterResult.resultItems)
            }
        }

        // Heavy filters run once over the whole document from offset 0, and their items are
        // appended after all per-line items.
        if (filter.shouldRunHeavy()) {
            filter.applyHeavyFilter(document, 0, 0) {
                result.addAll(it.resultItems)
            }
        }

        return result
    }

    private fun createFilter(filterKind: FilterKind): CompositeFilter {
        val project = session.project
        // StackTrace uses only the analyze-stacktrace extensions, Console only the default filters
        // of every console provider, and All uses both, with stack-trace filters first.
        val action = (filterKind == FilterKind.StackTrace || filterKind == FilterKind.All)
        val console = (filterKind == FilterKind.Console || filterKind == FilterKind.All)
        val filters = listOf<List<Filter>>(
            if (action) AnalyzeStacktraceUtil.EP_NAME.getExtensions(project) else emptyList(),
            if (console) ConsoleFilterProvider.FILTER_PROVIDERS.extensionList.flatMap {
                it.getDefaultFilters(project).toList()
            } else emptyList()
        ).flatten()

        return CompositeFilter(project, filters)
    }

    private fun createModel(item: Filter.ResultItem, id: Long): FilterHighlighterModelBase? {
        val scheme = EditorColorsManager.getInstance().globalScheme
        // Followed-hyperlink attributes take priority; otherwise the key is recovered from the
        // global scheme and may be null.
        val key = if (item.followedHyperlinkAttributes != null)
            CodeInsightColors.FOLLOWED_HYPERLINK_ATTRIBUTES
        else
            scheme.tryRecoverKey(item.highlightAttributes)
        // An item with hyperlink info always becomes a hyperlink model, falling back to the plain
        // hyperlink key; a plain highlight needs a recovered key, and without one it is dropped
        // with a warning.
        return item.hyperlinkInfo?.let {
            val visible = it.includeInOccurenceNavigation()
            val textAttributesKey = key ?: CodeInsightColors.HYPERLINK_ATTRIBUTES
            FilterHyperlinkModel(
                visible,
                textAttributesKey.toModel(),
                id,
                BackendHighlighterRegistrationsHost.createDefaultProperties(textAttributesKey),
                item.highlightStartOffset,
                item.highlightEndOffset)
        }
            ?: if (key != null) FilterHighlighterModel(
                key.toModel(),
                id,
                BackendHighlighterRegistrationsHost.createDefaultProperties(key),
                item.highlightStartOffset,
                item.highlightEndOffset)
            else null.also { LOG.warn("" + item.highlightAttributes) }

    }
    companion object {
        private val LOG = Logger.getInstance(BackendConsoleFilterHost::class.java)

        /**
         * Volatile so a value written on one thread is seen by readers on other threads; the field
         * is shared by every host instance.
         */
        @Volatile
        private var initStateCounter = 0

        /** How many hosts have bound their model. */
        fun getInitState(): Int = initStateCounter

        fun setInitState(value: Int) {
            initStateCounter = value
        }

    }
}
