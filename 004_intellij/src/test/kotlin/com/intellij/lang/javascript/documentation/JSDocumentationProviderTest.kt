/*
 * Builds small syntax trees by hand with JSTestTree leaves and nodes, then checks the HTML that
 * JavaScriptDocumentationProvider.generateDoc produces for a documented function, an undocumented
 * one and a variable holding a function expression. The helpers nest into one another: text,
 * space, id and description make leaves, tag assembles one JSDoc tag, and function puts a comment
 * and a declaration side by side under a file node and returns the declaration's PSI. Each test
 * starts the host with Launcher.run before it builds any tree or calls the provider.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.jsdoc.JSDocDescription
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagNamepath
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.tree.IElementType
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSDocumentationProviderTest {
  /**
   * Gives a declaration its name from the text of the IDENTIFIER child of its node, so `function
   * add(...)` is named add; with no such child the name is null.
   */
  interface NamedFunction : JSFunction {
    override fun getName(): String? = node.findChildByType(JSTokenTypes.IDENTIFIER)?.text
  }

  /**
   * The element type given to plain text leaves and most structural nodes; only identifiers, tag
   * names and parameter lists get their own types, so the PSI class passed with each part is what
   * sets it apart.
   */
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  private fun text(text: String) = leaf(js, text, PsiElement::class.java)
  /**
   * Defaults to one space; a bare space also stands in place of a doc comment when a function
   * should have none.
   */
  private fun space(text: String = " ") = leaf(js, text, PsiWhiteSpace::class.java)
  private fun id(name: String) = leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)
  /**
   * Wraps the text in a JSDocDescription node so the provider can find it as a description,
   * whether of the whole comment or of a tag.
   */
  private fun description(text: String) = node(js, listOf(text(text)), JSDocDescription::class.java)

  /** `@name {type} namepath description`, each part only when given. */
  private fun tag(name: String, type: String?, namepath: String?, description: String?): JSTestTree {
    // listOfNotNull drops each part passed as null, so tag("since", null, null, "1.2") holds only
    // the name and the description. The type, namepath and description each carry their own
    // leading space, and a description ends in "\n * " like a wrapped comment line.
    val parts = listOfNotNull(leaf(JSDocTokenTypes.DOC_TAG_NAME, "@$name", PsiElement::class.java),
                              type?.let { leaf(js, " {$it}", JSDocTagType::class.java) },
                              namepath?.let { leaf(js, " $it", JSDocTagNamepath::class.java) },
                              description?.let { description(" $it\n * ") })
    return node(js, parts, JSDocTag::class.java)
  }

  /** [comment] and `function name(parameters) {}` after it, in a file. */
  private fun function(comment: JSTestTree, name: String, vararg parameters: String): JSFunction {
    // Holds "(" then one JSParameter node per name, each around an identifier leaf, then ")".
    // There are no commas in this text, so the ", " in the expected definitions does not come from
    // it.
    val list = node(JSElementTypesImpl.PARAMETER_LIST, listOf(text("(")) + parameters.map { node(js, listOf(id(it)), JSParameter::class.java) } +
                                                       text(")"), JSParameterList::class.java)
    val function = node(js, listOf(text("function "), id(name), list, text(" {}")), NamedFunction::class.java)
    // The file node is thrown away; building it gives the comment, a newline and the function one
    // shared parent, with the comment just before the function.
    node(js, listOf(comment, space("\n"), function), JSFile::class.java)
    return function.psi as JSFunction
  }

  @Test
  fun `a function's doc shows its definition, its description, the params its comment names and what it returns`(@TempDir dir: File) {
    Launcher.run(dir)
    // One provider serves both generateDoc calls in this test.
    val provider = JavaScriptDocumentationProvider()

    val comment = node(js, listOf(text("/**"), description(" Adds **two** numbers.\n * "),
                                  tag("param", "number", "a", "the first"), tag("param", "number", "[b=0]", null),
                                  tag("returns", "number", null, "the sum"), tag("since", null, null, "1.2"), text("*/")),
                       JSDocComment::class.java)
    // Traced: **two** in the description becomes <b>two</b>; param a has a description, so it gets
    // an en dash before it; the namepath [b=0] turns into an optional b with the default 0 and no
    // dash; returns and since each become their own section; the {number} types appear nowhere in
    // the output.
    assertEquals("<div class='definition'><pre>function add(a, b)</pre></div>" +
                 "<div class='content'>Adds <b>two</b> numbers.</div><table class='sections'>" +
                 "<tr><td valign='top' class='section'><p>Params:</td><td valign='top'><code>a</code> &ndash; the first<br>" +
                 "<code>b</code>? = <code>0</code></td></tr>" +
                 "<tr><td valign='top' class='section'><p>Returns:</td><td valign='top'>the sum</td></tr>" +
                 "<tr><td valign='top' class='section'><p>Since:</td><td valign='top'>1.2</td></tr></table>",
                 provider.generateDoc(function(comment, "add", "a", "b"), null))

    // a function without a doc comment shows its definition alone
    assertEquals("<div class='definition'><pre>function run()</pre></div>", provider.generateDoc(function(space(), "run"), null))
  }

  @Test
  fun `a variable holding a function expression gets the doc of its comment with an inheritDoc tag`(@TempDir dir: File) {
    Launcher.run(dir)
    // The inheritDoc tag has no type, namepath or description, so it is only its tag name.
    val comment = node(js, listOf(text("/**"), description(" Splits the text.\n * "), tag("inheritDoc", null, null, null), text("*/")),
                       JSDocComment::class.java)
    // A parameter list with no parameters; its brackets are one text leaf.
    val list = node(JSElementTypesImpl.PARAMETER_LIST, listOf(text("()")), JSParameterList::class.java)
    val expression = node(js, listOf(text("function"), list, text(" {}")), JSFunctionExpression::class.java)
    // Built with the constructor directly so it can take answers: getName gives "split" and
    // getInitializer gives the expression's PSI, so these two calls are answered by the lambdas
    // rather than read from the children.
    val variable = JSTestTree(js, null, listOf(text("var "), id("split"), text(" = "), expression), JSVariable::class.java,
                              answers = mapOf("getName" to { "split" }, "getInitializer" to { expression.psi }))
    node(js, listOf(comment, space("\n"), variable), JSFile::class.java)
    // The definition shows var and the name alone, the content is the comment's description, and
    // the inheritDoc tag adds no section.
    assertEquals("<div class='definition'><pre>var split</pre></div><div class='content'>Splits the text.</div>",
                 JavaScriptDocumentationProvider().generateDoc(variable.psi, null))
  }
}
