package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.impl.EditorComposite
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

/**
 * Builds a [kotlinx.coroutines.flow.Flow] of [SelectionState] for a single
 * [EditorComposite] and emits it into the collector. Leading emissions with
 * no selected editor are skipped while the composite is not available, and
 * each later selected provider is mapped to [SelectionState]. A null
 * composite yields a single null state.
 */
internal class GuestFileEditorManagerSpecialInlinedFlatMapLatestClosure :
  suspend (FlowCollector<SelectionState?>, EditorComposite?) -> Unit {
  @OptIn(ExperimentalCoroutinesApi::class)
  override suspend operator fun invoke(collector: FlowCollector<SelectionState?>,
                                       composite: EditorComposite?) {

    val flow = if (composite == null) {
      flowOf(null)
    }
    else {
      composite
        .selectedEditorWithProvider
        .dropWhile { provider -> provider == null && !composite.isAvailable }
        .mapLatest { provider -> provider?.let { SelectionState(composite, it) } }
    }

    collector.emitAll(flow)
  }
}
