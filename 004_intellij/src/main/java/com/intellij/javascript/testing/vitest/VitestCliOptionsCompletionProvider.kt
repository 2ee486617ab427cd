/*
 * Offers Vitest command-line flags as completion items in a text field, using the list
 * toCliOptionFlags builds from cliOptions, with the option's parameter as tail text and its
 * description as type text.
 */
package com.intellij.javascript.testing.vitest

import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.TextFieldWithAutoCompletionListProvider

import icons.JavaScriptLanguageIcons

import javax.swing.Icon

internal class VitestCliOptionsCompletionProvider : TextFieldWithAutoCompletionListProvider<CliOptionFlag>(toCliOptionFlags(cliOptions)) {

  override fun getLookupString(item: CliOptionFlag): @NlsSafe String = item.flag

  override fun getTailText(item: CliOptionFlag): @NlsSafe String? = item.option.param

  override fun getTypeText(item: CliOptionFlag): @NlsSafe String = item.description()

  override fun getIcon(item: CliOptionFlag): Icon = JavaScriptLanguageIcons.Testing.Vitest.Vitest

}
