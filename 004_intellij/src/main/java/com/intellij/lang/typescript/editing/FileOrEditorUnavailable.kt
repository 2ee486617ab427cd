/*
 * Unchecked exception carrying no message, cause or extra state.
 */
package com.intellij.lang.typescript.editing

class FileOrEditorUnavailable : RuntimeException()
