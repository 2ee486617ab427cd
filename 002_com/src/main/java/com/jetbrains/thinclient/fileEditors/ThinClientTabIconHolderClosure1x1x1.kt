/*
 * Suspend lambda that, when invoked, calls setLoadingSpinner on the captured holder.
 */
package com.jetbrains.thinclient.fileEditors

internal class ThinClientTabIconHolderClosure1x1x1(
  private val holder: ThinClientTabIconHolder,
) : suspend () -> Unit {
    override suspend fun invoke() {
        holder.setLoadingSpinner()
    }
}
