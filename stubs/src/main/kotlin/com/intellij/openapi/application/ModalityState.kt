// Stand-in for the host platform: the modality that code on the event thread runs in.
package com.intellij.openapi.application

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ModalityState private constructor(private val name: String) {
  override fun toString(): String = name

  /** Whether code of [state] may run now: any state may run under ANY, and a state under itself. */
  fun accepts(state: ModalityState): Boolean = this === ANY || this === state

  companion object {
    @JvmField
    val NON_MODAL: ModalityState = ModalityState("NON_MODAL")

    private val ANY = ModalityState("ANY")

    @JvmStatic
    fun any(): ModalityState = ANY

    @JvmStatic
    fun nonModal(): ModalityState = NON_MODAL

    @JvmStatic
    fun defaultModalityState(): ModalityState = NON_MODAL

    /** The modality that the current code runs in; the stand-in host opens no modal dialogs. */
    @JvmStatic
    fun current(): ModalityState = NON_MODAL

    /** The modality of the dialog that shows [component]; no modal dialogs are opened here. */
    @JvmStatic
    fun stateForComponent(component: java.awt.Component): ModalityState = NON_MODAL
  }
}

/** The modality as a coroutine context element. */
class ModalityStateElement(val modalityState: ModalityState) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<ModalityStateElement>
}

fun ModalityState.asContextElement(): CoroutineContext = ModalityStateElement(this)
