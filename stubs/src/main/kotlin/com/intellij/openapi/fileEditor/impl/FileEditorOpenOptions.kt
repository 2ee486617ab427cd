// Stand-in for the host platform: how a file is to be opened.
package com.intellij.openapi.fileEditor.impl

data class FileEditorOpenOptions(val selectAsCurrent: Boolean = true, val requestFocus: Boolean = false, val reuseOpen: Boolean = true)
