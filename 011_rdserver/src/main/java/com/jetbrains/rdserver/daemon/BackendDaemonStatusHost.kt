package com.jetbrains.rdserver.daemon

import com.intellij.util.io.storage.HeavyProcessLatch
import com.jetbrains.rd.ide.model.HeavyProcessTypeModel

private fun HeavyProcessLatch.Type.toModel(): HeavyProcessTypeModel = when (this) {
  HeavyProcessLatch.Type.Indexing -> HeavyProcessTypeModel.INDEXING
  HeavyProcessLatch.Type.Syncing -> HeavyProcessTypeModel.SYNCING
  HeavyProcessLatch.Type.Processing -> HeavyProcessTypeModel.PROCESSING
}
