/*
 * Queues paste post-processing per project and runs the tasks one at a time in a background
 * coroutine. scheduleOnPasteProcessing records a smart pointer to the file and the current command
 * group id, then sends a task into a channel. The loop started in init takes tasks in order and
 * runs each under background progress with a timeout. Each task collects changes under a read lock
 * and, only if the list is non-empty, applies them in a write action inside a command. A pending
 * counter lets tests check that the queue has drained, while copy callbacks are launched
 * separately from it.
 */
package com.intellij.lang.javascript.editor

import com.intellij.openapi.application.ReadAndWriteScope
import com.intellij.openapi.application.ReadResult
import com.intellij.openapi.application.readAndEdtWriteAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.progress.indeterminateStep
import com.intellij.platform.util.progress.reportProgress
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer
import com.intellij.util.application
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.concurrency.annotations.RequiresWriteLock
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

@Service(Service.Level.PROJECT)
internal class JSCopyPasteService(private val project: Project, val cs: CoroutineScope) {

  /**
   * A capacity of Int.MAX_VALUE makes the channel unlimited, so trySend neither suspends nor drops
   * a task for lack of room.
   */
  private val tasks = Channel<JSOnPasteTask<*>>(Int.MAX_VALUE)
  /**
   * Incremented before each send and decremented once per task, whether it succeeded or failed.
   */
  private val unprocessedTasksCount = AtomicInteger(0)

  init {
    cs.launch {
      while (true) {
        val task = tasks.receive()
        try {
          executeTask(task)
        }
        catch (e: Throwable) {
          // Cancellation and control-flow exceptions end the task quietly, and the loop carries on
          // with the next one.
          if (e !is ControlFlowException && e !is CancellationException) {
            myLog.error("Exception executing onpaste task", e)
          }
        }
        // Placed after the try/catch so that a failed task still counts as processed.
        unprocessedTasksCount.decrementAndGet()
      }
    }
  }

  @ApiStatus.Internal
  fun <K> scheduleOnCopyProcessing(callback: () -> K) {
    cs.launch(block = JSCopyPasteServiceScheduleOnCopyProcessingClosure(callback))
  }

  fun <T> scheduleOnPasteProcessing(
    pasteContext: PsiFile,
    progressTitle: String,
    commandTitle: String,
    @RequiresReadLock collectChanges: () -> List<T>,
    @RequiresWriteLock applyChanges: (List<T>) -> Unit
  ) {
    unprocessedTasksCount.incrementAndGet()
    // Read now, while the paste command is current. The task runs later and passes this id to
    // executeCommand.
    val pasteCommandGroupId = CommandProcessor.getInstance().currentCommandGroupId
    // The smart pointer lets the file be re-resolved after edits. If it no longer resolves,
    // processTask skips the task.
    tasks.trySend(JSOnPasteTask(pasteContext.createSmartPointer(), pasteCommandGroupId, progressTitle, commandTitle, collectChanges, applyChanges))
  }

  @TestOnly
  fun allTasksAreFinished() = unprocessedTasksCount.get() == 0

  private suspend fun executeTask(task: JSOnPasteTask<*>) = withBackgroundProgress(project, task.progressTitle, true) {
    reportProgress {
      indeterminateStep {
        try {
          // The limit is 60 seconds in unit tests, otherwise the registry value in milliseconds.
          // On expiry the block yields null and the task's changes are dropped without a log.
          withTimeoutOrNull(
            if (application.isUnitTestMode) 60.toDuration(DurationUnit.SECONDS) else Registry.intValue("es6.copypaste.timeoutMs").toDuration(
              DurationUnit.MILLISECONDS)) {
            readAndEdtWriteAction {
              processTask(this, task)
            }
          }
        }
        catch (e: Exception) {
          if (e !is CancellationException) {
            thisLogger().error(e)
          }
        }
      }
    }
  }

  /**
   * Runs inside readAndEdtWriteAction's read part. It returns either a plain value, which ends the
   * task, or a write action to be run on the EDT.
   */
  private fun processTask(scope: ReadAndWriteScope, task: JSOnPasteTask<*>): ReadResult<Unit> {
    val file = task.contextPtr.dereference() ?: return scope.value(Unit)
    val project = file.project

    task.prepareChanges()

    // An empty change list means no command is executed.
    return if (!task.hasChangesToApply()) {
      scope.value(Unit)
    }
    else {
      scope.writeAction {
        CommandProcessor.getInstance().executeCommand(project, {
          // The write lock is taken here, because applyChanges is marked as requiring it.
          application.runWriteAction(task::applyChanges)
        }, task.commandTitle, task.pasteCommandGroupId, UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION,
                                                      PsiDocumentManager.getInstance(project).getDocument(file))

      }
    }
  }

  companion object {
    private val myLog = Logger.getInstance(JSCopyPasteService::class.java)
  }

  private class JSOnPasteTask<T>(
    val contextPtr: SmartPsiElementPointer<PsiFile>,
    val pasteCommandGroupId: Any?,
    val progressTitle: String,
    val commandTitle: String,
    val prepareChangesTask: () -> List<T>,
    val applyChangesTask: (List<T>) -> Unit,
  ) {
    /**
     * Holds the result of the read phase until the write phase applies it.
     */
    private var changes: List<T> = emptyList()

    fun prepareChanges() {
      changes = prepareChangesTask()
    }

    fun hasChangesToApply() = changes.isNotEmpty()

    fun applyChanges() {
      applyChangesTask(changes)
    }
  }
}
