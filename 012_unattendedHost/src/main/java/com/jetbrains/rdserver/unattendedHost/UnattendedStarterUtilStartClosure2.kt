package com.jetbrains.rdserver.unattendedHost

import com.intellij.ui.ExperimentalUI
import kotlinx.coroutines.CoroutineScope

// Keeps the new-UI choice of this session for the next ones
internal class UnattendedStarterUtilStartClosure2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    ExperimentalUI.setNewUI(ExperimentalUI.isNewUI())
    // Cleared once the choice is stored.
    UnattendedStarterUtil.needsToStoreNewUiInStart = false
  }
}
