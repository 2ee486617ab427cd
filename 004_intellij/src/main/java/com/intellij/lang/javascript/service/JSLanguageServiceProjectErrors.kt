/*
 * Collects diagnostics that a language service pushes for each file and error kind, and mirrors
 * them as problems in the project's ProblemsCollector. Each push launches a coroutine on a
 * project-level scope, which gets the path and errors from the subclass's getPathAndErrors,
 * filters them under a read action, and replaces the stored list for that key. Global errors
 * arrive through setProjectContext, which wipes all stored state whenever the context changes. Map
 * state is guarded by synchronized methods, while the volatile myDisposed flag lets coroutines
 * bail out without locking. Subclasses override queueUpdate and cancelAllUpdates to refresh
 * highlighting.
 */
package com.intellij.lang.javascript.service

import com.intellij.analysis.problemsView.FileProblem
import com.intellij.analysis.problemsView.ProblemsCollector
import com.intellij.analysis.problemsView.ProblemsProvider
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.typescript.compiler.languageService.LanguageServiceInfo
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Pair
import com.intellij.openapi.vfs.LocalFileSystem
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class JSLanguageServiceProjectErrors<AnswerT>(val project: Project, private val myErrorFilter: JSAnnotationErrorsFilter)
  : Disposable, ProblemsProvider {
  /**
   * Filtered errors per (path, kind). An empty result removes the key, so any entry present holds
   * a non-empty list.
   */
  protected val myErrors: MutableMap<Pair<String, ServiceError>, List<JSAnnotationError>> = HashMap()

  /**
   * The FileProblem sets last reported to the collector per key, kept so that exactly those
   * problems can be withdrawn later.
   */
  private val myNewErrors: MutableMap<Pair<String, ServiceError>, Set<FileProblem>> = HashMap()

  /**
   * A copy-on-write list, so iterating it never throws ConcurrentModificationException while it is
   * replaced.
   */
  protected val myGlobalErrors: MutableList<JSAnnotationError> = CopyOnWriteArrayList()

  protected val myDisposable: CheckedDisposable = Disposer.newCheckedDisposable()
  /**
   * While this is null, per-file answers are dropped by processEventAnnotations.
   */
  protected var myProjectContext: String? = null
  @Volatile
  protected var myDisposed: Boolean = false

  @Synchronized
  fun setProjectContext(projectContext: String?, globalErrors: List<JSAnnotationError>?) {
    if (myDisposed) return

    // A changed context discards all file and global errors before any new globals are installed.
    if (projectContext != myProjectContext) {
      myProjectContext = projectContext
      clear()
      cancelAllUpdates()
    }

    // A null context, or globals equal to the current list, stops here without reporting or
    // queueing an update.
    if (projectContext == null || globalErrors == null || globalErrors == myGlobalErrors) {
      return
    }

    // Snapshot before the in-place clear, because the old problems must still be withdrawn from
    // the collector.
    val old = ArrayList(myGlobalErrors)
    myGlobalErrors.clear()
    myGlobalErrors.addAll(globalErrors)

    reportGlobalErrorsNew(globalErrors, old)

    queueUpdate()
  }

  @Synchronized
  private fun reportGlobalErrorsNew(newErrors: List<JSAnnotationError>, old: List<JSAnnotationError>) {
    val collector = ProblemsCollector.getInstance(project)
    val oldProblems = convertToFileProblem(old)
    val newProblems = convertToFileProblem(newErrors)
    // Withdrawing before adding means a problem present in both lists disappears and then
    // reappears.
    oldProblems.forEach { problem -> collector.problemDisappeared(problem) }
    newProblems.forEach { problem -> collector.problemAppeared(problem) }
  }

  fun pushSyntaxErrors(answer: AnswerT, languageServiceInfo: LanguageServiceInfo?) {
    handleAnswer(answer, ServiceError.SYNTAX, languageServiceInfo)
  }

  fun pushSemanticErrors(answer: AnswerT, languageServiceInfo: LanguageServiceInfo?) {
    handleAnswer(answer, ServiceError.SEMANTICS, languageServiceInfo)
  }

  fun pushSuggestions(answer: AnswerT, languageServiceInfo: LanguageServiceInfo?) {
    handleAnswer(answer, ServiceError.SUGGESTIONS, languageServiceInfo)
  }

  private fun handleAnswer(answer: AnswerT, serviceError: ServiceError, languageServiceInfo: LanguageServiceInfo?) {
    // Runs asynchronously. Exceptions are logged unless Logger.shouldRethrow marks them for
    // propagation to the scope.
    project.service<JSLanguageServiceProjectErrorsCoroutineScope>().launch {
      if (myDisposed) return@launch
      try {
        if (convertEventsToAnnotationsAndUpdateErrors(answer, serviceError, languageServiceInfo)) {
          // schedule highlight update
          queueUpdate()
        }
      }
      catch (e: Exception) {
        if (!Logger.shouldRethrow(e)) {
          LOGGER.error("Exception during project errors processing", e)
        }
      }

    }
  }

  protected open fun cancelAllUpdates() {}

  protected open fun queueUpdate() {}

  private suspend fun convertEventsToAnnotationsAndUpdateErrors(answer: AnswerT, serviceError: ServiceError, languageServiceInfo: LanguageServiceInfo?): Boolean {
    if (project.isDisposed || myDisposable.isDisposed) return false

    // A null result means there is nothing to record. A non-null pair must have both components
    // set, or the !! calls throw.
    val pair = getPathAndErrors(answer, languageServiceInfo) ?: return false
    val path = pair.first!!
    val errors = pair.second!!

    // The hook sees the unfiltered errors for every kind, including suggestions.
    receivedDiagnostics(serviceError, path, errors)

    // Suggestions are neither stored nor reported as problems.
    if (serviceError == ServiceError.SUGGESTIONS) {
      return false
    }

    val newElements = readAction {
      myErrorFilter.process(path, errors)
    }

    return processEventAnnotations(serviceError, path, newElements)
  }

  protected open fun receivedDiagnostics(serviceError: ServiceError, path: String, errors: List<JSAnnotationError>) {
  }

  @Synchronized
  private fun processEventAnnotations(serviceError: ServiceError, path: String, newElements: List<JSAnnotationError>): Boolean {
    if (myProjectContext == null) {
      return false
    }
    val key = Pair(path, serviceError)
    val oldElements = myErrors[key]
    handleNewProjectErrors(key, newElements)

    // For example, two stored errors followed by an empty answer removes the key and returns true;
    // an empty answer with nothing stored returns false.
    if (newElements.isEmpty()) {
      myErrors.remove(key)
      return oldElements != null
    }
    myErrors[key] = newElements
    // This is list equality, so the same errors in a new order count as a change and trigger
    // queueUpdate.
    return newElements != oldElements
  }

  protected abstract suspend fun getPathAndErrors(answer: AnswerT, languageServiceInfo: LanguageServiceInfo?): Pair<String, List<JSAnnotationError>>?

  @Synchronized
  protected fun handleNewProjectErrors(key: Pair<String, ServiceError>, newElements: List<JSAnnotationError>) {
    val oldEls = myNewErrors[key] ?: emptySet()
    val collector = ProblemsCollector.getInstance(project)
    if (newElements.isEmpty()) {
      if (oldEls.isNotEmpty()) {
        oldEls.forEach { el -> collector.problemDisappeared(el) }
        myNewErrors.remove(key)
      }
    }
    else {
      val newEls = convertToFileProblem(newElements)
      val newProblems = HashSet(newEls)

      // Comparing sets means a reordered but identical answer does not churn the collector.
      if (newProblems != oldEls) {
        myNewErrors[key] = newProblems

        oldEls.forEach { el -> collector.problemDisappeared(el) }
        newEls.forEach { el -> collector.problemAppeared(el) }
      }
    }
  }

  /**
   * Errors with no absolute path, or whose file the local file system cannot find, are dropped.
   * The HashSet collapses duplicates.
   */
  private fun convertToFileProblem(newElements: List<JSAnnotationError>): Collection<FileProblem> =
    newElements.mapNotNullTo(HashSet()) { el ->
      val absoluteFilePath = el.absoluteFilePath ?: return@mapNotNullTo null
      val file = LocalFileSystem.getInstance().findFileByPath(absoluteFilePath) ?: return@mapNotNullTo null
      JSLanguageServiceFileProblem(this, el, file)
    }

  @Synchronized
  private fun clear() {
    // Runs non-cancelable so that withdrawal is not cut off halfway, which would leave stale
    // problems in the view.
    Cancellation.executeInNonCancelableSection {
      clearNew()
    }
    myGlobalErrors.clear()
    myErrors.clear()
  }

  @Synchronized
  private fun clearNew() {
    // On a disposed project, the collector is skipped but the map is still emptied.
    if (!project.isDisposed) {
      val collector = ProblemsCollector.getInstance(project)
      myNewErrors.entries.forEach { entry -> entry.value.forEach { collector.problemDisappeared(it) } }
      // Globals are withdrawn by converting them again, so this must run before clear() empties
      // myGlobalErrors.
      convertToFileProblem(myGlobalErrors).forEach { collector.problemDisappeared(it) }
    }
    myNewErrors.clear()
  }

  override fun dispose() {
    // Disposing myDisposable first makes coroutines already running stop at their isDisposed
    // check.
    Disposer.dispose(myDisposable)
    clear()
    myDisposed = true
  }

  @Service(Service.Level.PROJECT)
  private class JSLanguageServiceProjectErrorsCoroutineScope(val cs: CoroutineScope) : CoroutineScope {
    override val coroutineContext: CoroutineContext
      get() = cs.coroutineContext
  }

  enum class ServiceError {
    SYNTAX, SEMANTICS, SUGGESTIONS, GLOBAL
  }

  companion object {
    val LOGGER: Logger = Logger.getInstance(JSLanguageServiceProjectErrors::class.java)
  }
}
