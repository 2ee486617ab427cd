/*
 * Builds four `import a = require(path)` statements whose paths differ in extension and quote
 * marks, sends each to one TypeScriptAnnotatingVisitor, and records what it reports through a
 * holder that keeps only severity and message. The paths ending in .ts and .tsx give an error
 * each, while the extensionless and .js paths give none. No host is started in this test.
 */
package com.intellij.lang.javascript.ecmascript6

import com.intellij.lang.annotation.AnnotationBuilder
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSElementVisitor
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TypeScriptAnnotatingVisitorTest {
  /**
   * An element type with no language, used for every node except the string literal.
   */
  private val other = IElementType("OTHER", null)

  /** `import name = require(path)`. */
  private fun importStatement(path: String): PsiElement {
    // The literal's text keeps its quote marks, for example "\"./a.ts\"", so the extension test
    // has to see past the closing quote.
    val literal = JSTestTree.leaf(JSTokenTypes.STRING_LITERAL, path, PsiElement::class.java)
    val reference = JSTestTree.node(other, listOf(JSTestTree.leaf(other, "require("), literal, JSTestTree.leaf(other, ")")),
                                    TypeScriptExternalModuleReference::class.java)
    return JSTestTree.node(other, listOf(JSTestTree.leaf(other, "import a = "), reference), TypeScriptImportStatement::class.java).psi!!
  }

  /**
   * Records a severity and message pair when create is called; range and textAttributes are
   * ignored and return the same builder, and a silent annotation is recorded with a null message.
   */
  private class Holder : AnnotationHolder {
    val annotations = mutableListOf<Pair<HighlightSeverity, String?>>()
    override fun newAnnotation(severity: HighlightSeverity, message: String) = builder(severity, message)
    override fun newSilentAnnotation(severity: HighlightSeverity) = builder(severity, null)
    private fun builder(severity: HighlightSeverity, message: String?): AnnotationBuilder = object : AnnotationBuilder {
      override fun range(element: PsiElement?) = this
      override fun textAttributes(attributesKey: TextAttributesKey?) = this
      override fun create() {
        annotations += severity to message
      }
    }
  }

  @Test
  fun `an import-require path that names a TypeScript file by its extension is an error`() {
    val holder = Holder()
    val statements = listOf(importStatement("\"./a.ts\""), importStatement("'./b'"), importStatement("\"./c.js\""), importStatement("'./d.tsx'"))
    // The visitor is constructed with the first statement, and all four statements, that one
    // included, are then dispatched to it.
    val visitor = TypeScriptAnnotatingVisitor(statements.first(), holder)
    statements.forEach { JSElementVisitor.dispatch(it, visitor) }

    val error = HighlightSeverity.ERROR to "A module reference should not end in a TypeScript extension"
    // Traced: "./a.ts" errs, './b' has no extension, "./c.js" is not TypeScript, and './d.tsx'
    // errs, giving two equal errors in that order.
    assertEquals(listOf(error, error), holder.annotations)
  }
}
