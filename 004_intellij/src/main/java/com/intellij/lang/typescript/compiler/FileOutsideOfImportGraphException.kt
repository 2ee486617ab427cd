/*
 * Unchecked exception carrying no message or cause; callers need not declare it.
 */
package com.intellij.lang.typescript.compiler

class FileOutsideOfImportGraphException(): RuntimeException()
