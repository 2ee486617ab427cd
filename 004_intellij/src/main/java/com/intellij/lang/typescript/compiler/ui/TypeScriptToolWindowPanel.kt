/*
 * Contract for a disposable tool-window panel: a display name plus a refresh that must run on the
 * EDT.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.openapi.Disposable
import com.intellij.util.concurrency.annotations.RequiresEdt

interface TypeScriptToolWindowPanel : Disposable {

    @RequiresEdt
    fun refresh()

    val name: String
}
