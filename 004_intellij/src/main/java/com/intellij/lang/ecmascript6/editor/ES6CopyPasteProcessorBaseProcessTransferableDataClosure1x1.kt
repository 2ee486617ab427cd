/*
 * A suspending function object that awaits each transferable's deferred imported elements one at a
 * time, in input order, and pairs each result with its transferable.
 */
package com.intellij.lang.ecmascript6.editor

import com.intellij.lang.ecmascript6.editor.ES6CopyPasteProcessorBase.ES6ImportsTransferableDataBase
import com.intellij.lang.ecmascript6.editor.ES6CopyPasteProcessorBase.ImportedElement
import kotlinx.coroutines.CoroutineScope

internal class ES6CopyPasteProcessorBaseProcessTransferableDataClosure1x1(private val values: List<ES6ImportsTransferableDataBase>)
  : suspend (CoroutineScope) -> List<Pair<ES6ImportsTransferableDataBase, List<ImportedElement>>> {
  override suspend fun invoke(scope: CoroutineScope): List<Pair<ES6ImportsTransferableDataBase, List<ImportedElement>>> {
    val pairs = mutableListOf<Pair<ES6ImportsTransferableDataBase, List<ImportedElement>>>()
    for (v in values) {
      val importedElements = v.importedElementsDeferred.await()
      pairs.add(v to importedElements)
    }
    // Drops transferables whose awaited list is empty, so the result holds only data that carries
    // imported elements.
    return pairs.filter { it.second.isNotEmpty() }
  }

}
