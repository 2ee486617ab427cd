package com.intellij.lang.javascript.inspections

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.validation.JSNavigateToAlreadyDeclaredVariableFix
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSDuplicatedDeclarationInspectionTest {
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  private fun name(name: String) = leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)
  private fun variable(name: String) = node(js, listOf(name(name)), JSVariable::class.java)
  private fun declaration(name: String) = node(js, listOf(leaf(js, "var ", PsiElement::class.java), variable(name), leaf(js, ";", PsiElement::class.java)), JSVarStatement::class.java)

  @Test
  fun `a second var or parameter of one name in its scope is reported, another name or the same name in an inner function is not`(@TempDir dir: File) {
    Launcher.run(dir)
    val inspection = Host.extensions.getValue("com.intellij.localInspection")
      .single { it.attributes["shortName"] == "JSDuplicatedDeclaration" }.instance as LocalInspectionTool
    val again = declaration("a")
    val parameters = listOf(node(js, listOf(name("p")), JSParameter::class.java), leaf(js, ", ", PsiElement::class.java), node(js, listOf(name("p")), JSParameter::class.java))
    val inner = node(js, listOf(leaf(js, "(function (", PsiElement::class.java)) + parameters + listOf(leaf(js, ") {", PsiElement::class.java), declaration("a"), leaf(js, "});", PsiElement::class.java)),
                     JSFunctionExpression::class.java)
    val file = node(js, listOf(declaration("a"), again, declaration("b"), inner), JSFile::class.java)
    val psiFile = file.psi as PsiFile
    val holder = ProblemsHolder(psiFile)
    val visitor = inspection.buildVisitor(holder, false, LocalInspectionToolSession(psiFile))
    fun walk(e: PsiElement) {
      e.accept(visitor)
      e.children.forEach(::walk)
    }
    walk(psiFile)

    assertEquals(listOf("a", "p"), holder.results.map { it.element().text })
    assertSame(again.firstChildNode!!.treeNext!!.firstChildNode!!.psi, holder.results[0].element())
    assertSame(parameters[2].firstChildNode!!.psi, holder.results[1].element())
    assertTrue(holder.results.all { it.fixes().single() is JSNavigateToAlreadyDeclaredVariableFix })
  }
}
