/*
 * Runs a simulated transfer on the IO dispatcher. A file is made for the requested size, and a
 * child coroutine runs the transfer step and completes a future with either outcome. The parent
 * then runs a step over that future, and the step that takes the file runs in finally, so it runs
 * even when the transfer fails or the job is cancelled.
 */
package com.jetbrains.thinclient.actions.internal

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.registry.Registry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CompletableFuture

/** Internal action: sends a generated file through the connection to measure the transfer, then deletes the file. */
internal class FrontendFileTransferSimulation(private val scope: CoroutineScope) : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // The size comes from the registry key, or defaults to 10 * 1024 * 1024 bytes, that is 10 MiB;
    // toLong widens it for launchTransfer.
    launchTransfer(Registry.intValue("thinclient.file.transfer.simulation.size", 10 * 1024 * 1024).toLong())
  }

  fun launchTransfer(fileSize: Long): Job = scope.launch(Dispatchers.IO) {
    val file = FrontendFileTransferSimulationLaunchTransferFileClosure1x1(fileSize).invoke(this)
    val transferred = CompletableFuture<Unit>()
    try {
      launch {
        try {
          FrontendFileTransferSimulationLaunchTransferClosure1x3(file.name, fileSize).invoke(this)
          // Success and failure both complete the future, so whatever depends on transferred is
          // never left waiting on a child that has ended.
          transferred.complete(Unit)
        }
        catch (t: Throwable) {
          transferred.completeExceptionally(t)
        }
      }
      FrontendFileTransferSimulationLaunchTransferClosure1x1(transferred).invoke(this)
    }
    finally {
      FrontendFileTransferSimulationLaunchTransferClosure1x4(file).invoke(this)
    }
  }
}
