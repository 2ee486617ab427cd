/*
 * Holds the annotation errors and the processed and emitted file paths from a language-service
 * run, and merges several such results into one. The two path lists are copied with toList, so
 * later changes to the caller's lists do not show in them. The results property and the deprecated
 * getter return the same annotation list.
 */
package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.containers.ImmutableList
import org.jetbrains.annotations.ApiStatus

class JSLanguageServiceResultContainer(
  annotationResults: List<JSAnnotationError>,
  processedFiles: List<String>,
  emittedFiles: List<String>
) {
  val emittedFiles: List<String> = emittedFiles.toList()
  val processedFiles: List<String> = processedFiles.toList()

  private val annotationResults: ImmutableList<JSAnnotationError> = ContainerUtil.immutableList(annotationResults)

  @SuppressWarnings("UseOfObsoleteCollectionType")
  @Deprecated("Use getResults()")
  @ApiStatus.ScheduledForRemoval
  fun getAnnotationResults(): ImmutableList<JSAnnotationError> {
    return annotationResults
  }

  val results: List<JSAnnotationError>
    get() = annotationResults

  companion object {
    val empty: JSLanguageServiceResultContainer = JSLanguageServiceResultContainer(emptyList(), emptyList(), emptyList())

    /**
     * Concatenates the lists in container order without removing duplicates; for example,
     * processed files [a] and [a, b] give [a, a, b]. An empty input gives a container whose lists
     * are all empty.
     */
    fun compose(containers: MutableList<JSLanguageServiceResultContainer>): JSLanguageServiceResultContainer {
      val myProcessedFiles: MutableList<String> = mutableListOf<String>()
      val myEmittedFiles: MutableList<String> = mutableListOf<String>()
      val myAnnotationResults: MutableList<JSAnnotationError> = mutableListOf<JSAnnotationError>()
      for (container in containers) {
        myProcessedFiles.addAll(container.processedFiles)
        myEmittedFiles.addAll(container.emittedFiles)
        myAnnotationResults.addAll(container.getAnnotationResults())
      }
      return JSLanguageServiceResultContainer(myAnnotationResults, myProcessedFiles, myEmittedFiles)
    }
  }
}
