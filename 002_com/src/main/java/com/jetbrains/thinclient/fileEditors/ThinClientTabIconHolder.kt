package com.jetbrains.thinclient.fileEditors

import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.AnimatedIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.swing.Icon

/** The icon of an editor tab whose editors still load from the backend: a spinner, shown only when loading takes a while. */
internal class ThinClientTabIconHolder(private val composite: EditorComposite) {
  @Volatile
  var icon: Icon? = null
    private set

  /**
   * The delay is in milliseconds, 500 when the registry holds no value, and is turned into a Long
   * for delay().
   */
  fun getDelayFromRegistry(): Long = Registry.intValue("thinclient.tab.loading.spinner.delay.ms", 500).toLong()

  fun setLoadingSpinner() {
    icon = AnimatedIcon.Default.INSTANCE
  }

  /** Shows the spinner once the delay has passed, unless the editors are ready before; removes it when they are. */
  fun launchLoading(scope: CoroutineScope): Job = scope.launch {
    // The spinner waits in a child coroutine, so the wait for the editors runs alongside it.
    val loadingSpinnerWaiting = launch {
      ThinClientTabIconHolderLoadingSpinnerWaitingClosure1x1(this@ThinClientTabIconHolder).invoke(this)
      ThinClientTabIconHolderClosure1x1x1(this@ThinClientTabIconHolder).invoke()
    }
    ThinClientTabIconHolderIconProcessingWaitingClosure1x1(composite).invoke(this)
    ThinClientTabIconHolderClosure1x1x2(loadingSpinnerWaiting).invoke()
    // The icon is cleared only once the editors are ready, whether or not the spinner was ever
    // shown.
    icon = null
  }
}

/** Waits until the composite's editors are ready. */
internal suspend fun EditorComposite.waitForAvailable() {
  // Polls every 20 ms; cancelling the caller ends the loop at the next delay.
  while (!isAvailable) delay(20)
}
