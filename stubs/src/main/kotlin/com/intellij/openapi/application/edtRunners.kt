// Stand-in for the host platform: running code on the event thread.
package com.intellij.openapi.application

import java.awt.EventQueue

/** Runs [runnable] now when on the event thread, else queues it there. */
fun runInEdt(modalityState: ModalityState? = null, runnable: () -> Unit) {
  if (EventQueue.isDispatchThread()) runnable() else EventQueue.invokeLater(runnable)
}

/**
 * The modality state is ignored here, whereas the platform's invokeLater waits until that modality
 * allows the runnable to run.
 */
fun invokeLater(modalityState: ModalityState? = null, runnable: () -> Unit) {
  EventQueue.invokeLater(runnable)
}
