/*
 * Data class equality treats two candidates as duplicates when element, import type and relativity
 * all match.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.imports.JSImportExportType
import com.intellij.psi.PsiElement

internal data class CandidateKey(
  private val element: PsiElement,
  private val type: JSImportExportType,
  private val isRelative: Boolean
)
