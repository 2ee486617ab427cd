package com.intellij.lang.javascript.service

import com.intellij.lang.annotation.HighlightSeverity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSLanguageServiceAnnotationResultTest {
  @Test
  fun `service positions become 0-based and the category sets the severity`() {
    val result = JSLanguageServiceAnnotationResult("Unused value", null, "/p/a.ts", "suggestion", 3, 5, 3, 9)
    assertEquals(listOf(2, 4, 2, 8), listOf(result.line, result.column, result.endLine, result.endColumn))
    assertEquals(HighlightSeverity.WEAK_WARNING, result.severity)
  }
}
