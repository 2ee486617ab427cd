/*
 * Starts the host, takes the registered JSLanguageInjector and registers a JavaScript file type
 * for the .js extension. It feeds two JSDoc comments and a regular-expression literal to the
 * injector as injection hosts, and a Recorder keeps the language and host text of each injected
 * place. Each example file of a known type is expected as one injection with one place per line,
 * files of unknown type are skipped, each of two examples is injected once, and a /a+/u literal
 * gets the unicode regexp language over "a+".
 */
package com.intellij.lang.javascript

import com.intellij.lang.Language
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.tree.IElementType
import launcher.Extension
import launcher.Host
import launcher.Launcher
import org.intellij.lang.regexp.ecmascript.EcmaScriptUnicodeRegexpLanguage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSLanguageInjectorTest {
  /** Each injection as its language and the host texts of its places. */
  private class Recorder : MultiHostRegistrar {
    /**
     * One pair per startInjecting call; addPlace always appends to the last pair, so it must
     * follow a startInjecting call or last() throws.
     */
    val injections = ArrayList<Pair<Language, MutableList<String>>>()
    override fun startInjecting(language: Language) = apply { injections.add(language to ArrayList()) }
    /**
     * Prefix and suffix are ignored; only the host text inside the range is kept.
     */
    override fun addPlace(prefix: String?, suffix: String?, host: PsiLanguageInjectionHost, rangeInsideHost: TextRange) =
      apply { injections.last().second.add(rangeInsideHost.substring(host.text)) }
    override fun doneInjecting() {}
  }

  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  @Test
  fun `code of each example file with a known type is injected line by line`(@TempDir dir: File) {
    Launcher.run(dir)
    val injector = Host.extensionInstances("com.intellij.multiHostInjector").single { it is JSLanguageInjector } as MultiHostInjector
    // Minimal file type bound to the JavaScript language, so that ".js" in a file name can be
    // resolved to a language.
    val jsFileType = object : LanguageFileType(JavascriptLanguage.INSTANCE) {
      override fun getName() = "JavaScript"
      override fun getDescription() = "JavaScript"
      override fun getDefaultExtension() = "js"
      override fun getIcon() = null
    }
    // Creates the file type extension list if the host has none yet, then adds this type for the
    // "js" extension.
    Host.extensions.getOrPut("com.intellij.fileType") { ArrayList() }.add(Extension(mapOf("extensions" to "js"), jsFileType))

    val comment = """
      |/**
      | * <example>
      | *   <file name="index.js">
      | *     var a = 1;
      | *     a++;
      | *   </file>
      | *   <file name="notes.unknown">
      | *     not code
      | *   </file>
      | * </example>
      | */""".trimMargin()
    val recorder = Recorder()
    // The comment is a single leaf that is both a JSDoc comment and an injection host, so it is
    // its own host.
    injector.getLanguagesToInject(recorder, JSTestTree.leaf(js, comment, JSDocComment::class.java, PsiLanguageInjectionHost::class.java).psi!!)
    // the file of unknown type is skipped
    assertEquals(listOf(JavascriptLanguage.INSTANCE to listOf("  var a = 1;", "  a++;", "")), recorder.injections)

    // each example's files once: the first example's scan ends at its own end
    val twoExamples = """
      |/**
      | * <example>
      | *   <file name="a.js">
      | *     a();
      | *   </file>
      | * </example>
      | * <example>
      | *   <file name="b.ts">
      | *     let b: number = 1;
      | *   </file>
      | * </example>
      | */""".trimMargin()
    val both = Recorder()
    injector.getLanguagesToInject(both, JSTestTree.leaf(js, twoExamples, JSDocComment::class.java, PsiLanguageInjectionHost::class.java).psi!!)
    // Each example gives one injection; b.ts is injected as TypeScript even though only a .js file
    // type was registered here.
    assertEquals(listOf("JavaScript:[  a();, ]", "TypeScript:[  let b: number = 1;, ]"), both.injections.map { (language, lines) -> "${language.id}:$lines" })

    val regExp = Recorder()
    injector.getLanguagesToInject(regExp, JSTestTree.leaf(js, "/a+/u", JSLiteralExpression::class.java, PsiLanguageInjectionHost::class.java).psi!!)
    // The u flag selects the unicode regexp language, and the place covers only "a+", between the
    // slashes.
    assertEquals(listOf<Pair<Language, List<String>>>(EcmaScriptUnicodeRegexpLanguage.INSTANCE to listOf("a+")), regExp.injections)
  }
}
