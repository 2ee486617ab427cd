/*
 * Runs registered JavaScript local inspections over hand-built PSI trees and checks which elements
 * they report. Each test starts the launcher and finds the inspection by short name among the
 * localInspection extensions. It then builds a file from JSTestTree nodes and leaves, whose texts
 * join into the source, and walks it with the inspection's visitor. The reported elements' texts,
 * in walk order, are compared with the expected list, so an element reported twice appears twice.
 */
package com.intellij.lang.javascript.inspections

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.ECMAL4LanguageDialect
import com.intellij.lang.javascript.dialects.TypeScriptJSXLanguageDialect
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSBinaryExpression
import com.intellij.lang.javascript.psi.JSForInStatement
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSThisExpression
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.JSPostfixExpression
import com.intellij.lang.javascript.psi.JSPrefixExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSBreakStatement
import com.intellij.lang.javascript.psi.JSCaseClause
import com.intellij.lang.javascript.psi.JSSwitchStatement
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.lang.javascript.validation.JSNavigateToAlreadyDeclaredVariableFix
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.tree.IElementType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSInspectionsTest {
  /**
   * Element types that tie a node to JavaScript or, below, to the TypeScript JSX dialect.
   */
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)
  private val tsx = IElementType("TSX", TypeScriptJSXLanguageDialect.INSTANCE)

  /**
   * single fails unless exactly one localInspection extension has that shortName.
   */
  private fun inspection(name: String) = Host.extensions.getValue("com.intellij.localInspection")
    .single { it.attributes["shortName"] == name }.instance as LocalInspectionTool

  /** The problems that [inspection] reports in [file], as the host runs it over every element. */
  private fun results(inspection: LocalInspectionTool, file: JSTestTree): List<ProblemsHolder.Problem> {
    val psiFile = file.psi as PsiFile
    val holder = ProblemsHolder(psiFile)
    // The visitor is built with isOnTheFly false and a session over psiFile.
    val visitor = inspection.buildVisitor(holder, false, LocalInspectionToolSession(psiFile))
    // Pre-order walk: each element is visited before its children, so problems come in tree order.
    fun walk(e: PsiElement) {
      e.accept(visitor)
      e.children.forEach(::walk)
    }
    walk(psiFile)
    return holder.results
  }

  /** The texts of the elements that [inspection] reports in [file]. */
  private fun problems(inspection: LocalInspectionTool, file: JSTestTree): List<String> = results(inspection, file).map { it.element().text }

  /**
   * Prefix expression made of the operator leaf and the " p" reference, so its text is sign + "
   * p".
   */
  private fun prefix(operator: IElementType, sign: String) =
    node(js, listOf(leaf(operator, sign, PsiElement::class.java), leaf(js, " p", JSReferenceExpression::class.java)), JSPrefixExpression::class.java)

  /**
   * Adds a ";" leaf after the expression inside an expression statement.
   */
  private fun statement(expression: JSTestTree) = node(js, listOf(expression, leaf(js, ";", PsiElement::class.java)), JSExpressionStatement::class.java)

  @Test
  fun `await outside any function is reported, inside one and other prefixes are not`(@TempDir dir: File) {
    Launcher.run(dir)
    // The await here lies under a JSFunction, so it is not top level.
    val function = node(js, listOf(leaf(js, "async function f() ", PsiElement::class.java), statement(prefix(JSTokenTypes.AWAIT_KEYWORD, "await"))), JSFunction::class.java)
    val notOperator = IElementType("EXCL", JavascriptLanguage.INSTANCE)
    // The "!" prefix uses an ad hoc EXCL type and is not reported.
    val file = node(js, listOf(statement(prefix(JSTokenTypes.AWAIT_KEYWORD, "await")), function, statement(prefix(notOperator, "!"))), JSFile::class.java)

    // The text "await" rather than "await p" shows the problem sits on the keyword leaf, not on
    // the expression.
    assertEquals(listOf("await"), problems(inspection("ES6TopLevelAwaitExpression"), file))
  }

  @Test
  fun `an await of an await is redundant, a single await or another prefix is not`(@TempDir dir: File) {
    Launcher.run(dir)
    // Outer await whose operand is another await prefix expression, giving the text "await await
    // p".
    val double = node(js, listOf(leaf(JSTokenTypes.AWAIT_KEYWORD, "await ", PsiElement::class.java), prefix(JSTokenTypes.AWAIT_KEYWORD, "await")), JSPrefixExpression::class.java)
    val file = node(js, listOf(statement(double), statement(prefix(JSTokenTypes.AWAIT_KEYWORD, "await")), statement(prefix(IElementType("EXCL", JavascriptLanguage.INSTANCE), "!"))), JSFile::class.java)

    // Only the outer expression is reported; the inner await and the standalone await on the next
    // line are single.
    assertEquals(listOf("await await p"), problems(inspection("ES6RedundantAwait"), file))
  }

  @Test
  fun `JSX is reported in JavaScript and not in TypeScript`(@TempDir dir: File) {
    Launcher.run(dir)
    val inspection = inspection("JSXSyntaxUsed")
    // Two JSX literals in a JavaScript file, each reported once in order.
    val jsFile = node(js, listOf(statement(leaf(js, "<div/>", JSXmlLiteralExpression::class.java)), statement(leaf(js, "<br/>", JSXmlLiteralExpression::class.java))), JSFile::class.java)
    // The same literal under the TSX dialect.
    val tsxFile = node(tsx, listOf(statement(leaf(tsx, "<div/>", JSXmlLiteralExpression::class.java))), JSFile::class.java)

    assertEquals(listOf("<div/>", "<br/>"), problems(inspection, jsFile))
    assertEquals(emptyList<String>(), problems(inspection, tsxFile))
  }

  @Test
  fun `an unresolved await in a function that is not async is reported, not at top level, not other names, not in ActionScript`(@TempDir dir: File) {
    Launcher.run(dir)
    val inspection = inspection("ES6PossiblyAsyncFunction")
    // Reference whose only child is an identifier leaf with the given name.
    fun reference(type: IElementType, name: String) = node(type, listOf(leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)), JSReferenceExpression::class.java)
    fun function(type: IElementType, vararg names: String) =
      node(type, listOf(leaf(type, "function f() ", PsiElement::class.java)) + names.map { statement(reference(type, it)) }, JSFunction::class.java)
    // The top-level "await" is not reported, the "await" inside the non-async f is, and "x" is
    // another name.
    val file = node(js, listOf(statement(reference(js, "await")), function(js, "await", "x")), JSFile::class.java)
    val as3 = IElementType("AS", ECMAL4LanguageDialect.INSTANCE)

    assertEquals(listOf("await"), problems(inspection, file))
    // The same function in the ECMAL4 dialect gives no problem.
    assertEquals(emptyList<String>(), problems(inspection, node(as3, listOf(function(as3, "await")), JSFile::class.java)))
  }

  @Test
  fun `a string literal nested in a template argument is reported at both ends, a number or a tagged template is not`(@TempDir dir: File) {
    Launcher.run(dir)
    val inspection = inspection("ES6RedundantNestingInTemplateLiteral")
    // Template built from a backquote, the "a" part, "${", the argument literal, "}" and a
    // backquote, giving `a${arg}`.
    fun template(argument: String) = node(js, listOf(leaf(JSTokenTypes.BACKQUOTE, "`", PsiElement::class.java), leaf(JSTokenTypes.STRING_TEMPLATE_PART, "a", PsiElement::class.java),
                                                     leaf(js, "${'$'}{", PsiElement::class.java), leaf(js, argument, JSLiteralExpression::class.java),
                                                     leaf(JSTokenTypes.RBRACE, "}", PsiElement::class.java), leaf(JSTokenTypes.BACKQUOTE, "`", PsiElement::class.java)),
                                          JSStringTemplateExpression::class.java)
    // Tagged template around `a${'c'}`; its nested string is not reported.
    val tagged = node(js, listOf(leaf(js, "tag", JSReferenceExpression::class.java), template("'c'")), ES6TaggedTemplateExpression::class.java)
    val file = node(js, listOf(statement(template("'b'")), statement(template("1")), statement(tagged)), JSFile::class.java)

    // Two problems, both on `a${'b'}`, one for each end; `a${1}` and the tagged one give none.
    assertEquals(listOf("`a${'$'}{'b'}`", "`a${'$'}{'b'}`"), problems(inspection, file))
  }

  @Test
  fun `a switch without clauses, with one case or with only a default is redundant, one with two cases is not`(@TempDir dir: File) {
    Launcher.run(dir)
    val inspection = inspection("JSRedundantSwitchStatement")
    // Case clause made of head, value literal, ": " and a break; listOfNotNull drops the value for
    // default.
    fun clause(head: String, value: String?) = node(js, listOfNotNull(leaf(js, head, PsiElement::class.java), value?.let { leaf(js, it, JSLiteralExpression::class.java) },
                                                                     leaf(js, ": ", PsiElement::class.java), leaf(js, "break;", JSBreakStatement::class.java)), JSCaseClause::class.java)
    // Switch over x with the given clauses, e.g. "switch (x) {case 1: break;}"; with no clauses it
    // is "switch (x) {}".
    fun switch(vararg clauses: JSTestTree) = node(js, listOf(leaf(js, "switch (", PsiElement::class.java), leaf(js, "x", JSReferenceExpression::class.java),
                                                             leaf(js, ") {", PsiElement::class.java)) + clauses + leaf(js, "}", PsiElement::class.java), JSSwitchStatement::class.java)
    val file = node(js, listOf(switch(), switch(clause("case ", "1")), switch(clause("default", null)), switch(clause("case ", "1"), clause("case ", "2"))), JSFile::class.java)

    // The empty switch, the one-case switch and the default-only switch are reported whole; the
    // switch with two cases is not.
    assertEquals(listOf("switch (x) {}", "switch (x) {case 1: break;}", "switch (x) {default: break;}"), problems(inspection, file))
  }

  @Test
  fun `a case after a default that falls through to it is not redundant, after a default that breaks it is`(@TempDir dir: File) {
    Launcher.run(dir)
    val inspection = inspection("JSRedundantSwitchStatement")
    fun clause(head: String, value: String?, body: String) = node(js, listOfNotNull(leaf(js, head, PsiElement::class.java), value?.let { leaf(js, it, JSLiteralExpression::class.java) },
      leaf(js, ": ", PsiElement::class.java), if (body == "break;") leaf(js, body, JSBreakStatement::class.java) else leaf(js, body, JSExpressionStatement::class.java)), JSCaseClause::class.java)
    fun switch(vararg clauses: JSTestTree) = node(js, listOf(leaf(js, "switch (", PsiElement::class.java), leaf(js, "x", JSReferenceExpression::class.java),
                                                             leaf(js, ") {", PsiElement::class.java)) + clauses + leaf(js, "}", PsiElement::class.java), JSSwitchStatement::class.java)
    // In the first switch, default runs f() and falls into case 1; in the second, default breaks.
    val file = node(js, listOf(switch(clause("default", null, "f();"), clause("case ", "1", "break;")),
                               switch(clause("default", null, "break;"), clause("case ", "1", "break;"))), JSFile::class.java)

    // Only the switch whose default breaks before case 1 is reported.
    assertEquals(listOf("switch (x) {default: break;case 1: break;}"), problems(inspection, file))
  }

  @Test
  fun `a function expression is reported where an arrow would do, not when it uses this or is a member`(@TempDir dir: File) {
    Launcher.run(dir)
    val inspection = inspection("JSFunctionExpressionToArrowFunction")
    // Function expression built from the "function " leaf, the "(a)" parameter list and a block
    // holding the given statements.
    fun function(vararg body: JSTestTree) = node(JSElementTypesImpl.FUNCTION_EXPRESSION, listOf(leaf(js, "function ", PsiElement::class.java),
      leaf(js, "(a)", JSParameterList::class.java), node(js, listOf(leaf(js, "{", PsiElement::class.java)) + body + leaf(js, "}", PsiElement::class.java),
      JSBlockStatement::class.java)), JSFunctionExpression::class.java)
    // The same kind of function used as the value of property m.
    val member = node(js, listOf(leaf(JSTokenTypes.IDENTIFIER, "m", PsiElement::class.java), leaf(js, ": ", PsiElement::class.java), function()), JSProperty::class.java)
    val file = node(js, listOf(statement(function(statement(leaf(js, "a", JSReferenceExpression::class.java)))),
                               statement(function(statement(leaf(js, "this", JSThisExpression::class.java)))), member), JSFile::class.java)

    // Only the function whose body just reads a is reported; the one using this and the property
    // value are not.
    assertEquals(listOf("function (a){a;}"), problems(inspection, file))
  }

  @Test
  fun `a statement without a semicolon is unterminated, one with it or at the end of a block is not`(@TempDir dir: File) {
    Launcher.run(dir)
    val inspection = inspection("UnterminatedStatementJS")
    // Leaf that is itself a reference expression, with no identifier child.
    fun reference(name: String) = leaf(JSElementTypesImpl.REFERENCE_EXPRESSION, name, JSReferenceExpression::class.java)
    fun newline() = leaf(js, "\n", PsiWhiteSpace::class.java)
    val terminated = node(js, listOf(reference("b"), leaf(JSTokenTypes.SEMICOLON, ";", PsiElement::class.java)), JSExpressionStatement::class.java)
    // c has no semicolon but is the last statement before the closing brace.
    val block = node(js, listOf(leaf(JSTokenTypes.LBRACE, "{", PsiElement::class.java), node(js, listOf(reference("c")), JSExpressionStatement::class.java),
                                leaf(JSTokenTypes.RBRACE, "}", PsiElement::class.java)), JSBlockStatement::class.java)
    // Newline whitespace leaves separate the statements; the first statement, a, has no semicolon.
    val file = node(js, listOf(node(js, listOf(reference("a")), JSExpressionStatement::class.java), newline(), terminated, newline(), block), JSFile::class.java)

    // Only statement a is reported; b ends with a semicolon and c ends a block.
    assertEquals(listOf("a"), problems(inspection, file))
  }

  @Test
  fun `a let that nothing writes again is reported as const, one assigned later or a var is not`(@TempDir dir: File) {
    Launcher.run(dir)
    val inspection = inspection("ES6ConvertLetToConst")
    // Declaration made of the keyword leaf ("let " or "var "), a variable "name = 1" and a ";".
    fun declaration(keyword: IElementType, name: String) = node(js, listOf(leaf(keyword, if (keyword == JSTokenTypes.LET_KEYWORD) "let " else "var ", PsiElement::class.java),
      node(js, listOf(leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java), leaf(JSTokenTypes.EQ, " = ", PsiElement::class.java),
                      leaf(JSElementTypesImpl.LITERAL_EXPRESSION, "1", JSLiteralExpression::class.java)), JSVariable::class.java),
      leaf(JSTokenTypes.SEMICOLON, ";", PsiElement::class.java)), JSVarStatement::class.java)
    // Top-level assignment b = 2, with b a REFERENCE_EXPRESSION node around an identifier leaf.
    val assignment = node(js, listOf(node(JSElementTypesImpl.REFERENCE_EXPRESSION, listOf(leaf(JSTokenTypes.IDENTIFIER, "b", PsiElement::class.java)), JSReferenceExpression::class.java),
                                     leaf(JSTokenTypes.EQ, " = ", PsiElement::class.java), leaf(JSElementTypesImpl.LITERAL_EXPRESSION, "2", JSLiteralExpression::class.java)),
                          JSAssignmentExpression::class.java)
    val file = node(js, listOf(declaration(JSTokenTypes.LET_KEYWORD, "a"), declaration(JSTokenTypes.LET_KEYWORD, "b"), statement(assignment),
                               declaration(JSTokenTypes.VAR_KEYWORD, "c")), JSFile::class.java)

    // The single problem is the "let " keyword of a: b is assigned later and c is a var.
    assertEquals(listOf("let "), problems(inspection, file))
  }

  @Test
  fun `a let that is only incremented after its use is not reported as const`(@TempDir dir: File) {
    Launcher.run(dir)
    val declaration = node(js, listOf(leaf(JSTokenTypes.LET_KEYWORD, "let ", PsiElement::class.java),
      node(js, listOf(leaf(JSTokenTypes.IDENTIFIER, "n", PsiElement::class.java), leaf(JSTokenTypes.EQ, " = ", PsiElement::class.java),
                      leaf(JSElementTypesImpl.LITERAL_EXPRESSION, "0", JSLiteralExpression::class.java)), JSVariable::class.java),
      leaf(JSTokenTypes.SEMICOLON, ";", PsiElement::class.java)), JSVarStatement::class.java)
    // n++ written after the declaration counts as a second write to n.
    val increment = node(js, listOf(node(JSElementTypesImpl.REFERENCE_EXPRESSION, listOf(leaf(JSTokenTypes.IDENTIFIER, "n", PsiElement::class.java)), JSReferenceExpression::class.java),
                                    leaf(JSTokenTypes.PLUSPLUS, "++", PsiElement::class.java)), JSPostfixExpression::class.java)

    assertEquals(emptyList<String>(), problems(inspection("ES6ConvertLetToConst"), node(js, listOf(declaration, statement(increment)), JSFile::class.java)))
  }

  @Test
  fun `a bare use of a for-in key is unfiltered, one in a comparison or in a for each loop is not`(@TempDir dir: File) {
    Launcher.run(dir)
    val inspection = inspection("JSUnfilteredForInLoop")
    // Reference node around an identifier leaf, used for the key k and for obj.
    fun reference(name: String) = node(JSElementTypesImpl.REFERENCE_EXPRESSION, listOf(leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)), JSReferenceExpression::class.java)
    // Loop made of the head leaf, k, " in ", obj, ") " and a braced block of body statements.
    fun loop(head: JSTestTree, vararg body: JSTestTree) = node(js, listOf(head, reference("k"), leaf(js, " in ", PsiElement::class.java), reference("obj"), leaf(js, ") ", PsiElement::class.java),
      node(js, listOf(leaf(JSTokenTypes.LBRACE, "{", PsiElement::class.java)) + body + leaf(JSTokenTypes.RBRACE, "}", PsiElement::class.java), JSBlockStatement::class.java)),
      JSForInStatement::class.java)
    // Comparison k === 'a', a filtered use of the key.
    val comparison = node(js, listOf(reference("k"), leaf(JSTokenTypes.EQEQEQ, " === ", PsiElement::class.java), leaf(JSElementTypesImpl.LITERAL_EXPRESSION, "'a'", JSLiteralExpression::class.java)),
                          JSBinaryExpression::class.java)
    // The first loop has a filtered use and a bare use of k; the second is a for each loop with
    // only a bare use.
    val file = node(js, listOf(loop(leaf(js, "for (", PsiElement::class.java), statement(comparison), statement(reference("k"))),
                               loop(leaf(JSTokenTypes.EACH_KEYWORD, "for each (", PsiElement::class.java), statement(reference("k")))), JSFile::class.java)

    // One problem: the bare k in the plain for loop, reported once.
    assertEquals(listOf("k"), problems(inspection, file))
  }

  @Test
  fun `a second var or parameter of one name in its scope is reported, another name or the same name in an inner function is not`(@TempDir dir: File) {
    Launcher.run(dir)
    fun name(name: String) = leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)
    // var statement whose variable holds only its identifier leaf.
    fun declaration(name: String) = node(js, listOf(leaf(js, "var ", PsiElement::class.java), node(js, listOf(name(name)), JSVariable::class.java), leaf(js, ";", PsiElement::class.java)),
                                         JSVarStatement::class.java)
    val again = declaration("a")
    // Two parameters both named p with ", " between them, so parameters[2] is the second p.
    val parameters = listOf(node(js, listOf(name("p")), JSParameter::class.java), leaf(js, ", ", PsiElement::class.java), node(js, listOf(name("p")), JSParameter::class.java))
    // The inner function declares a again in its own scope, which is not reported.
    val inner = node(js, listOf(leaf(js, "(function (", PsiElement::class.java)) + parameters + listOf(leaf(js, ") {", PsiElement::class.java), declaration("a"), leaf(js, "});", PsiElement::class.java)),
                     JSFunctionExpression::class.java)
    val results = results(inspection("JSDuplicatedDeclaration"), node(js, listOf(declaration("a"), again, declaration("b"), inner), JSFile::class.java))

    // The second top-level a comes first, then the second p; b and the inner a are not reported.
    assertEquals(listOf("a", "p"), results.map { it.element().text })
    // The problem sits on the identifier leaf: the statement's first child is "var ", its next
    // sibling is the variable, and that variable's first child is the name.
    assertSame(again.firstChildNode!!.treeNext!!.firstChildNode!!.psi, results[0].element())
    assertSame(parameters[2].firstChildNode!!.psi, results[1].element())
    // Each problem carries exactly one fix, a navigation to the earlier declaration.
    assertTrue(results.all { it.fixes().single() is JSNavigateToAlreadyDeclaredVariableFix })
  }
}
