package com.intellij.lang.ecmascript6.refactoring

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileChooser.ex.FileLookup.LookupFilter
import com.intellij.util.textCompletion.TextCompletionUtil

/**
 * Makes the documents of a [FilePathWithCompletionField], which complete paths: folders, files when [fileChooserDescriptor]
 * chooses files, and hidden ones only when it shows them.
 */
internal fun createDocument(fileChooserDescriptor: FileChooserDescriptor): TextCompletionUtil.DocumentWithCompletionCreator =
  TextCompletionUtil.DocumentWithCompletionCreator(FilePathWithCompletionField.FilePathCompletionListProvider(LookupFilter { file ->
    (file.isDirectory || fileChooserDescriptor.isChooseFiles) && (fileChooserDescriptor.isShowHiddenFiles || !file.name.startsWith("."))
  }), true)
