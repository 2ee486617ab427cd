/*
 * Splits a diagnostic message template into a sequence of plain-text and code fragments, marking
 * as code the parts that look like placeholders or code snippets. The combined regex built in the
 * init block finds the code parts, and splitToFragments cuts the template around them.
 * mergeTrivialText then turns a lone separator character between two code parts into code and
 * drops empty text. Finally, mergeCodeFragments collapses each run of code into a single fragment.
 */
package com.intellij.lang.typescript.compiler.languageService

import java.util.regex.Pattern

object DiagnosticTemplateParser {
    /**
     * For example, "{0}.{1}" splits into Code, ".", Code and "", becomes Code, Code, Code after
     * the trivial-text merge, and ends as one Code.
     */
    fun parse(template: String): Sequence<TemplateFragment> =
        splitToFragments(template)
            .toList()
            .mergeTrivialText()
            .mergeCodeFragments()

    private fun splitToFragments(template: String): Sequence<TemplateFragment> = sequence {
        val matcher = myCodePartInTemplatePattern.matcher(template)
        var pos = 0
        var i = 0

        // не более 10 code-фрагментов, остаток идёт как обычный текст
        while (i < 10 && matcher.find(pos)) {
            if (matcher.start() > pos) {
                yield(TemplateFragment.PlainText(template.substring(pos, matcher.start())))
            }

            yield(TemplateFragment.Code)
            pos = matcher.end()
            i++
        }

        // The tail is yielded even when empty, so the list never ends with Code; mergeTrivialText
        // later drops it if it is empty.
        yield(TemplateFragment.PlainText(template.substring(pos)))
    }

    private fun List<TemplateFragment>.mergeTrivialText(): Sequence<TemplateFragment> = sequence {
        for (i in indices) {
            val fragment = get(i)

            when (fragment) {
                is TemplateFragment.PlainText -> {
                    if (fragment.text.isNotEmpty()) {
                        if (
                            i > 0 &&
                            get(i - 1) is TemplateFragment.Code &&

                            // code не может быть последним fragment, поэтому можно сравнивать c lastIndex
                            i < lastIndex &&
                            get(i + 1) is TemplateFragment.Code &&

                            // в code превращается только "тривиальный" текст между code фрагментами
                            myPlainTextBetweenCodeToMergeWithCodePattern.matcher(fragment.text).matches()
                        )
                            yield(TemplateFragment.Code)
                        else
                            yield(fragment)
                    }
                }
                is TemplateFragment.Code -> yield(fragment)
            }
        }
    }

    private fun Sequence<TemplateFragment>.mergeCodeFragments(): Sequence<TemplateFragment> = sequence {
        // True while a run of Code fragments is pending and not yet emitted.
        var code = false

        for (fragment in this@mergeCodeFragments)
            when (fragment) {
                is TemplateFragment.PlainText -> {
                    if (code) {
                        yield(TemplateFragment.Code)
                        code = false
                    }
                    yield(fragment)
                }
                is TemplateFragment.Code -> {
                    code = true
                }
            }

        // Flushes a run of code that reaches the end of the input.
        if (code) yield(TemplateFragment.Code)
    }

    /**
     * Because matches() is used, the whole text must be exactly one of these four characters.
     */
    private val myPlainTextBetweenCodeToMergeWithCodePattern = Pattern.compile("[-=. ]")

    internal val quotes: Set<Char> = hashSetOf('\'', '"', '“', '”', '„', '`')

    private val myCodePartInTemplatePattern: Pattern

    init {
        val quoteChars = quotes.joinToString("")

        // The lookarounds require a quote directly before and after the match while leaving the
        // quotes themselves in the surrounding plain text.
        val qL = "(?<=[$quoteChars])" // lookBehind
        val qR = "(?=[$quoteChars])" // lookAhead

        @Suppress("RegExpSimplifiable")
        val importPattern = """(im|ex)ports?[ \w{}()*=.]+(['"]\w+['"])?"""
        val npmInstallPattern = """npm i[- /@{}\w]+"""
        // Matches a single-digit placeholder such as {0}, with optional prefixes like typeof and
        // optional suffixes like () or >.
        val keywordsPattern = """(@|JSX\.|this\.|typeof |extends |Promise<)?\{\d}>?(\(\))?"""

        // ;? - необязательная точка с запятой
        val declarePattern = """declare module ['"]\{\d}['"];?"""

        val otherStuffPattern = """@?(--)?\[?[\w.]+]?(\(\))?"""

        // keywordsPattern не обязан стоять в кавычках
        val all = sequenceOf(
            "$qL$importPattern$qR",
            "$qL$npmInstallPattern$qR",

            "$qL$declarePattern$qR",
            keywordsPattern,
            "$qL$otherStuffPattern$qR",
        )

        // At each position, the alternatives are tried in the listed order.
        myCodePartInTemplatePattern = Pattern.compile(
            all.joinToString("|")
        )
    }
}
