/*
 * Tracks package-manager update actions that are still running in a project, and notifies
 * listeners when installed dependencies change on disk. updateActionStarted counts an action and
 * fires start callbacks. It returns a run-once Runnable that undoes the count and fires finish
 * callbacks, run either by the caller or by a five-minute alarm. Installed-dependency listeners
 * share a counter that decides whether one asynchronous VFS listener is registered. That listener
 * watches for creations and deletions near node_modules or .yarn, and a debouncing alarm merges
 * bursts of such changes into one notification.
 */
package com.intellij.javascript.nodejs.packageJson

import com.google.common.collect.ConcurrentHashMultiset
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.AsyncFileListener
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.util.Alarm
import com.intellij.util.ConcurrencyUtil
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.containers.DisposableWrapperList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

@Service(Service.Level.PROJECT)
class PackageJsonDependenciesExternalUpdateManager : Disposable {

  /**
   * Counts started actions that have not finished. Named actions are also counted per name in the
   * multiset below, so the same name can be running more than once.
   */
  private val runningUpdateActionCount = AtomicInteger(0)
  private val runningNamedUpdateActions = ConcurrentHashMultiset.create<String>()
  private val updateActionListeners = ContainerUtil.createLockFreeCopyOnWriteList<UpdateDependenciesActionListener>()
  private val installedDependenciesChangeListeners = DisposableWrapperList<InstalledDependenciesChangeListener>()
  /**
   * Counts registrations separately from the list, so the VFS listener is added on the first
   * registration and removed when the count drops back to zero.
   */
  private val installedDependenciesChangeListenerCount = AtomicInteger(0)
  /**
   * Holds the active VFS listener, or null; compare-and-set keeps at most one registered.
   */
  private val installedDependenciesVfsListenerRef = AtomicReference<Disposable?>(null)
  /**
   * Debounce timer for change notifications; it is disposed along with this service.
   */
  private val installedDependencyChangedAlarm = Alarm(Alarm.ThreadToUse.POOLED_THREAD, this)

  fun addUpdateActionListener(listener: UpdateDependenciesActionListener) {
    updateActionListeners.add(listener)
  }

  fun removeUpdateActionListener(listener: UpdateDependenciesActionListener) {
    updateActionListeners.remove(listener)
  }

  fun addInstalledDependenciesChangeListener(listener: InstalledDependenciesChangeListener, disposable: Disposable) {
    // The wrapper list drops the listener when its disposable is disposed.
    installedDependenciesChangeListeners.add(listener, disposable)
    installedDependenciesChangeListenerCount.incrementAndGet()
    addVfsListenerIfNeeded()

    // When the last listener's disposable goes away, the VFS listener is removed. The count is
    // then checked again, so a listener added in the meantime gets a fresh VFS listener.
    Disposer.register(disposable, Disposable {
      if (installedDependenciesChangeListenerCount.decrementAndGet() == 0) {
        removeVfsListener()
        addVfsListenerIfNeeded()
      }
    })
  }

  private fun addVfsListenerIfNeeded() {
    val count = installedDependenciesChangeListenerCount.get()
    if (count <= 0) {
      return
    }

    // A candidate is built on every call but registered only if none is active. It serves as its
    // own parent disposable, so disposing it in removeVfsListener unregisters it.
    val listener = InstalledDependenciesVfsListener()
    if (installedDependenciesVfsListenerRef.compareAndSet(null, listener)) {
      VirtualFileManager.getInstance().addAsyncFileListener(listener, listener)
    }
  }

  private fun removeVfsListener() {
    installedDependenciesVfsListenerRef.getAndSet(null)?.let {
      Disposer.dispose(it)
    }
  }

  /**
   * Only the VFS listener needs explicit disposal; every alarm here is created with this service
   * as its parent.
   */
  override fun dispose() {
    removeVfsListener()
  }

  @Deprecated(
    "Use `updateActionStarted` instead",
    ReplaceWith("updateActionStarted(packageJson, taskName)")
  )
  fun addListener(listener: PackageJsonDependenciesExternalUpdateListener) {
    updateActionListeners.add(object : UpdateDependenciesActionListener {
      override fun updateActionStarted(packageJson: VirtualFile?) {
        listener.externalUpdateStarted(packageJson)
      }

      override fun updateActionFinished(packageJson: VirtualFile?) {
        listener.externalUpdateFinished(packageJson)
      }
    })
  }

  /**
   * taskName may be null, and unnamed actions count only toward the total.
   */
  fun updateActionStarted(packageJson: VirtualFile?, taskName: String?): Runnable {
    runningUpdateActionCount.incrementAndGet()
    if (taskName != null) {
      runningNamedUpdateActions.add(taskName)
    }
    fireOnUpdateActionStarted(packageJson)

    // Each action gets its own alarm, so each has its own timeout; the finishing runnable disposes
    // it.
    val alarm = Alarm(Alarm.ThreadToUse.POOLED_THREAD, this)
    // once makes the body run a single time, whichever of the caller or the timeout triggers it
    // first, so counts are never decremented twice.
    val runnable = ConcurrencyUtil.once {
      runningUpdateActionCount.decrementAndGet()
      if (taskName != null) {
        runningNamedUpdateActions.remove(taskName)
      }
      Disposer.dispose(alarm)
      fireOnUpdateActionFinished(packageJson)
    }
    // If the caller never runs the returned Runnable, isUpdateActionRunning still turns false
    // 300000 ms later, and finish callbacks fire then.
    alarm.addRequest(runnable, TimeUnit.MINUTES.toMillis(5))
    return runnable
  }

  private fun fireOnUpdateActionStarted(packageJson: VirtualFile?) {
    for (listener in updateActionListeners) {
      listener.updateActionStarted(packageJson)
    }
  }

  private fun fireOnUpdateActionFinished(packageJson: VirtualFile?) {
    for (listener in updateActionListeners) {
      listener.updateActionFinished(packageJson)
    }
  }

  fun isUpdateActionRunning(): Boolean {
    return runningUpdateActionCount.get() > 0
  }

  /**
   * True while at least one unfinished action carries this name.
   */
  fun isUpdateActionRunning(taskName: String): Boolean {
    return runningNamedUpdateActions.contains(taskName)
  }

  private inner class InstalledDependenciesVfsListener : AsyncFileListener, Disposable {
    /**
     * Stops at the first relevant event and schedules a debounced notification while the change is
     * still being prepared. Returning null means no applier runs after the change.
     */
    override fun prepareChange(events: List<VFileEvent>): AsyncFileListener.ChangeApplier? {
      for (event in events) {
        val added: Boolean
        if (event is VFileCreateEvent) {
          added = checkIfInsideDependencies(event.parent, event.childName)
        } else if (event is VFileDeleteEvent) {
          // Create events supply a parent and a child name, while delete events supply the file
          // itself, so both feed the same check.
          added = checkIfInsideDependencies(event.file.getParent(), event.file.name)
        } else {
          added = false
        }
        if (added) {
          onInstalledDependencyChanged()
          break
        }
      }
      return null
    }

    // also checks up to 3 parent levels of the event's directory
    private fun checkIfInsideDependencies(parentDir: VirtualFile?, inputFileOrDirName: String?): Boolean {
      if (parentDir == null) return false
      // Example: creating index.js in /p/node_modules/lodash fails this name check. The loop then
      // checks lodash, then node_modules, which matches on the second step.
      if (isDependencyRoot(inputFileOrDirName)) return true

      var dir: VirtualFile? = parentDir
      for (i in 0..<3) {
        if (dir != null) {
          val dirName = dir.name
          if (isDependencyRoot(dirName)) {
            return true
          }
          dir = dir.parent
        }
      }
      return false
    }

    private fun isDependencyRoot(dirName: String?): Boolean {
      return "node_modules" == dirName || ".yarn" == dirName
    }

    override fun dispose() {
    }
  }

  /**
   * Each new change cancels the pending request, so listeners fire once, 1000 ms after the last
   * change in a burst.
   */
  private fun onInstalledDependencyChanged() {
    with(installedDependencyChangedAlarm) {
      cancelAllRequests()
      addRequest({ fireInstalledDependencyChanged() }, 1000)
    }
  }

  /**
   * Runs on the alarm's pooled thread, not on the thread that reported the file event.
   */
  private fun fireInstalledDependencyChanged() {
    for (listener in installedDependenciesChangeListeners) {
      listener.installedDependenciesChanged()
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PackageJsonDependenciesExternalUpdateManager {
      return project.service<PackageJsonDependenciesExternalUpdateManager>()
    }
  }
}
