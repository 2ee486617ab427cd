package com.intellij.lang.javascript.documentation

import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.tree.IElementType
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JavaScriptDocumentationCommentGeneratorTest {
  interface NamedFunction : JSFunction {
    /**
     * The name comes from the IDENTIFIER child of the node, for example Point or _helper;
     * parameter identifiers sit inside their JSParameter nodes.
     */
    override fun getName(): String? = node.findChildByType(JSTokenTypes.IDENTIFIER)?.text
  }

  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  private fun id(name: String) = leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)

  /** `/** */` before `function name(parameters) {}`. */
  private fun documented(name: String, vararg parameters: String): JSTestTree {
    // The list has no commas: "(" then one JSParameter node per name, then ")".
    val list = node(js, listOf(leaf(js, "(", PsiElement::class.java)) + parameters.map { node(js, listOf(id(it)), JSParameter::class.java) } +
                        leaf(js, ")", PsiElement::class.java), JSParameterList::class.java)
    val function = node(js, listOf(leaf(js, "function ", PsiElement::class.java), id(name), list, leaf(js, " {}", PsiElement::class.java)),
                        NamedFunction::class.java)
    val comment = leaf(js, "/** */", JSDocComment::class.java)
    // The file node is built only to give the comment and the function a shared parent with a
    // newline between them; the comment is returned, since the generator is called on it.
    node(js, listOf(comment, leaf(js, "\n", PsiWhiteSpace::class.java), function), JSFile::class.java)
    return comment
  }

  private fun stub(comment: JSTestTree): String {
    val document = DocumentImpl("/**\n */")
    JavaScriptDocumentationCommentGenerator().insertDocumentationContentStub(comment.psi as PsiComment, document, 4)
    return document.text
  }

  @Test
  fun `a function's stub has a param tag a parameter, a constructor tag for a capitalized name and a private tag for an underscored one`(@TempDir dir: File) {
    Launcher.run(dir)

    // Traced: each of x and y gives a "* @param" line in order, and the capital P of Point adds "*
    // @constructor" after them; the lines start at "*" with no leading space.
    assertEquals("/**\n* @param x\n* @param y\n* @constructor\n */", stub(documented("Point", "x", "y")))
    // The leading underscore of _helper adds "* @private" after its one param line, and no
    // constructor tag because the name is not capitalized.
    assertEquals("/**\n* @param a\n* @private\n */", stub(documented("_helper", "a")))
    // A lowercase name with no parameters gets nothing, so the document keeps its starting text.
    assertEquals("/**\n */", stub(documented("run")))
  }
}
