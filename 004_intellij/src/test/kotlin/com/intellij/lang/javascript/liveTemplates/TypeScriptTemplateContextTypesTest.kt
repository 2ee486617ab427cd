/*
 * Checks which live template contexts accept an offset in PSI trees built by hand with JSTestTree
 * node and leaf. Element types carry the language, so the same tree shape yields a TypeScript,
 * JavaScript or TSX file, depending on the type passed. Each context is looked up among the host's
 * registered extension instances, so Launcher.run must come first.
 */
package com.intellij.lang.javascript.liveTemplates

import com.intellij.codeInsight.template.TemplateActionContext
import com.intellij.codeInsight.template.TemplateContextType
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.TypeScriptJSXLanguageDialect
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.liveTemplates.typescript.TSClassMemberStatementContextType
import com.intellij.lang.javascript.liveTemplates.typescript.TSXHtmlContextType
import com.intellij.lang.javascript.liveTemplates.typescript.TypeScriptTemplateContextType
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlTagChild
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptTemplateContextTypesTest {
  /**
   * The dialect of the element type is all that separates a TypeScript file from a JavaScript one
   * in these trees.
   */
  private val ts = IElementType("TS", TypeScriptLanguageDialect.INSTANCE)
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  /**
   * single throws unless exactly one registered context is an instance of cls.
   */
  private fun context(cls: Class<*>) = Host.extensionInstances("com.intellij.liveTemplateContext").single { cls.isInstance(it) } as TemplateContextType

  /** `class C { foo }` then `bar;` in a file of [type]'s language. */
  private fun file(type: IElementType) = node(type, listOf(
    node(type, listOf(leaf(type, "class C ", PsiElement::class.java), leaf(JSTokenTypes.LBRACE, "{ ", PsiElement::class.java),
                      node(type, listOf(leaf(JSTokenTypes.IDENTIFIER, "foo", PsiElement::class.java)), JSReferenceExpression::class.java),
                      leaf(JSTokenTypes.RBRACE, "}", PsiElement::class.java)), JSClass::class.java),
    node(type, listOf(node(type, listOf(leaf(JSTokenTypes.IDENTIFIER, "bar", PsiElement::class.java)), JSReferenceExpression::class.java),
                      leaf(type, ";", PsiElement::class.java)), JSExpressionStatement::class.java)), JSFile::class.java).psi as PsiFile

  @Test
  fun `TypeScript templates apply in TypeScript files, class member ones only right in a class body`(@TempDir dir: File) {
    Launcher.run(dir)
    val typeScript = context(TypeScriptTemplateContextType::class.java)
    val member = context(TSClassMemberStatementContextType::class.java)
    // The file text is "class C { foo}bar;". "class C " covers offsets 0–7, "{ " 8–9, foo 10–12,
    // "}" 13, bar 14–16 and ";" 17, so offset 40 is past the end.
    val tsFile = file(ts)

    // Offset 0 is inside both files; only the file built with the TypeScript type is in the
    // TypeScript context.
    assertEquals(listOf(true, false), listOf(tsFile, file(js)).map { typeScript.isInContext(TemplateActionContext.expanding(it, 0)) })
    // the class name, the member `foo`, the closing brace, the statement `bar` after the class, past the end
    assertEquals(listOf(false, true, false, false, false), listOf(6, 10, 13, 14, 40).map { member.isInContext(TemplateActionContext.expanding(tsFile, it)) })
  }

  @Test
  fun `the TSX HTML context holds text between tags of a TSX file, not a statement's name`(@TempDir dir: File) {
    Launcher.run(dir)
    val tsx = IElementType("TSX", TypeScriptJSXLanguageDialect.INSTANCE)
    // Checks against the TSX file below.
    val html = context(TSXHtmlContextType::class.java)
    val tag = node(tsx, listOf(leaf(tsx, "<p>", PsiElement::class.java), leaf(tsx, "hi", XmlTagChild::class.java), leaf(tsx, "</p>", PsiElement::class.java)), XmlTag::class.java)
    // The tag text "<p>hi</p>" covers offsets 0–8, with "hi" at 3–4, and ";" is at 9. The second
    // statement's bar covers 10–12.
    val file = node(tsx, listOf(node(tsx, listOf(tag, leaf(tsx, ";", PsiElement::class.java)), JSExpressionStatement::class.java),
                                node(tsx, listOf(node(tsx, listOf(leaf(JSTokenTypes.IDENTIFIER, "bar", PsiElement::class.java)), JSReferenceExpression::class.java),
                                                 leaf(tsx, ";", PsiElement::class.java)), JSExpressionStatement::class.java)), JSFile::class.java).psi as PsiFile

    // the text "hi" in the tag, the name `bar` of the statement after it
    assertEquals(listOf(true, false), listOf(3, 10).map { html.isInContext(TemplateActionContext.expanding(file, it)) })
  }
}
