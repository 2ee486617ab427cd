/*
 * Listens to one lookup and calls the service's stopCurrentWatch on each UI refresh that finds the
 * lookup holding items, ending the completion latency timing.
 */
package com.jetbrains.thinclient.internal

import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.LookupListener
import com.intellij.codeInsight.lookup.impl.LookupImpl

class ThinClientCompletionLatencyListenerServiceActiveLookupChangedClosure internal constructor(
    private val newLookup: Lookup,
    private val service: ThinClientCompletionLatencyListenerService,
) : LookupListener {
    override fun uiRefreshed() {
        // The first refresh that shows any items ends the latency measurement
        if ((newLookup as LookupImpl).items.isNotEmpty()) {
            service.stopCurrentWatch()
        }
    }
}
