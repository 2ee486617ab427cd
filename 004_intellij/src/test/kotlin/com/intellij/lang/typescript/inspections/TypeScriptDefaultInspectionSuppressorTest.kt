/*
 * Checks that the TypeScript inspection suppressor registered as an extension honours @ts-ignore
 * and @ts-expect-error comments placed directly before a statement. The tree is built from minimal
 * PSI elements that know only their text, their parent and their children. Project, node and file
 * all return null, so the suppressor works from text and sibling order.
 */
package com.intellij.lang.typescript.inspections

import com.intellij.codeInspection.InspectionSuppressor
import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSSuppressionHolder
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptDefaultInspectionSuppressorTest {
  /** A piece of program text with its children. */
  private open class Element(private val text: String, vararg children: PsiElement) : PsiElement {
    /**
     * Set by the parent's init block rather than by the constructor, since a child is created
     * before its parent; the root keeps null.
     */
    var parentElement: PsiElement? = null
    private val kids = listOf(*children)

    init {
      // Every child must be an Element, or the cast fails; this wiring lets the suppressor climb
      // from an element to its statement and reach that statement's siblings.
      kids.forEach { (it as Element).parentElement = this }
    }

    override fun getProject(): Project? = null
    override fun getNode(): ASTNode? = null
    override fun getContainingFile(): PsiFile? = null
    override fun accept(visitor: PsiElementVisitor) {}
    override fun getText() = text
    override fun getParent() = parentElement
    override fun getChildren(): Array<PsiElement> = kids.toTypedArray()
  }

  private class Comment(text: String) : Element(text), PsiComment
  /**
   * Statements carry the suppression holder interface and fixed text, and the elements checked sit
   * inside them.
   */
  private class Statement(vararg children: PsiElement) : Element("x;", *children), JSSuppressionHolder

  @Test
  fun tsIgnoreAndExpectErrorSuppressTypeScriptInspectionsOnTheNextStatement(@TempDir dir: File) {
    Launcher.run(dir)
    // Picks, from everything the launcher registered, the one suppressor extension whose language
    // attribute is TypeScript.
    val suppressor = Host.extensions.getValue("com.intellij.lang.inspectionSuppressor")
      .single { it.attributes["language"] == "TypeScript" }.instance as InspectionSuppressor

    val ignored = Element("x")
    val expected = Element("y")
    val notDirectlyAfter = Element("z")
    val trailingText = Element("w")
    // Sibling order matters: a newline element between a comment and a statement still counts as
    // directly after, while an empty statement in between does not.
    Element("", Comment("// @ts-ignore"), Element("\n"), Statement(ignored),
            Comment("// @ts-expect-error"), Statement(expected),
            Comment("// @ts-ignore"), Statement(), Statement(notDirectlyAfter),
            Comment("// @ts-ignore: see below"), Statement(trailingText))

    // Under @ts-ignore, both a TypeScript inspection and ES6UnusedImports are suppressed.
    assertTrue(suppressor.isSuppressedFor(ignored, "TypeScriptUnresolvedReference"))
    assertTrue(suppressor.isSuppressedFor(ignored, "ES6UnusedImports"))
    assertTrue(suppressor.isSuppressedFor(expected, "TypeScriptValidateTypes"))
    // only TypeScript inspections and unused imports are suppressed by these comments
    assertFalse(suppressor.isSuppressedFor(ignored, "JSUnusedLocalSymbols"))
    assertFalse(suppressor.isSuppressedFor(notDirectlyAfter, "TypeScriptUnresolvedReference"))
    // text after the directive explains it
    assertTrue(suppressor.isSuppressedFor(trailingText, "TypeScriptUnresolvedReference"))
  }
}
