/*
 * A dumb-aware action whose text comes from a supplier; when performed, it opens its fixed URL in
 * the browser.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction

import java.util.function.Supplier

internal class OpenLinkInBrowser(private val url: String, dynamicText: Supplier<String?>) : DumbAwareAction(dynamicText) {
  override fun actionPerformed(e: AnActionEvent) {
    BrowserUtil.browse(url)
  }
}
