package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.integration.JSAnnotationError

/**
 * Picks, of the errors a language service reports for the file at a path, those that are shown;
 * it runs in a read action.
 */
fun interface JSAnnotationErrorsFilter {
  /**
   * Returns the errors to show; an empty list hides them all.
   */
  fun process(path: String, errors: List<JSAnnotationError>): List<JSAnnotationError>
}
