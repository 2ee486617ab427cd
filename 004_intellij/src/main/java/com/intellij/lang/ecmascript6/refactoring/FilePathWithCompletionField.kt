/*
 * An editable combo box for entering a file path, with filesystem completion and the last path
 * segment preselected for quick replacement. Its document comes from
 * createDocument(fileChooserDescriptor). When the combo's editor is created, the final path
 * component gets selected. FilePathCompletionListProvider computes the prefix and variants from
 * the text before the caret. Each variant's insert handler writes the chosen file back through
 * EditorBasedDocumentOwner, which adapts an Editor and its Document to FileTextFieldUtil's
 * DocumentOwner. Picking a directory schedules the completion popup again, so the user can keep
 * descending.
 */
package com.intellij.lang.ecmascript6.refactoring

import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.CharFilter.Result
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileChooser.ex.FileLookup.Finder
import com.intellij.openapi.fileChooser.ex.FileLookup.LookupFile
import com.intellij.openapi.fileChooser.ex.FileLookup.LookupFilter
import com.intellij.openapi.fileChooser.ex.FileTextFieldUtil
import com.intellij.openapi.fileChooser.ex.LocalFsFinder
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.ComboboxEditorTextField
import com.intellij.ui.EditorComboBox
import com.intellij.util.textCompletion.TextCompletionProvider

internal class FilePathWithCompletionField(project: Project, fileChooserDescriptor: FileChooserDescriptor, @NlsSafe text: String) : EditorComboBox(
  createDocument(fileChooserDescriptor).createDocument(text, PlainTextLanguage.INSTANCE, project), project, PlainTextFileType.INSTANCE) {
  /**
   * The initial text becomes a combo item and is selected, so the field opens showing it.
   */
  init {
    addItem(text)
    selectedItem = text
  }

  /**
   * Selects the text after the last slash of the canonical path, so typing replaces only the file
   * name. For "/src/app/main.js" (length 16, last slash at 8), the selection is 9..16, covering
   * "main.js". No selection is made if the only slash is at index 0 or the path ends with a slash.
   */
  fun preselectLastPathComponent(editor: EditorEx) {
    val path = FileUtil.toCanonicalPath(text)
    // An empty or null canonical path stops here, which is what makes the path!! below non-null.
    if (StringUtil.isEmpty(path)) {
      return
    }
    val lastSlashIndex = path!!.lastIndexOf('/')
    val pathLength = path.length
    if (lastSlashIndex > 0 && lastSlashIndex + 1 < pathLength) {
      editor.selectionModel.setSelection(lastSlashIndex + 1, pathLength)
    }
  }

  /**
   * Overriding editor creation is how the selection gets applied: the selection model only exists
   * once the editor does.
   */
  override fun createEditorTextField(document: Document, project: Project, fileType: FileType, isViewer: Boolean): ComboboxEditorTextField {
    return object : ComboboxEditorTextField(document, project, fileType, isViewer) {
      override fun createEditor(): EditorEx {
        val editor = super.createEditor()
        preselectLastPathComponent(editor)
        return editor
      }
    }
  }

  /**
   * Supplies local-filesystem completion; myLookupFilter decides which files are offered.
   */
  class FilePathCompletionListProvider(private val myLookupFilter: LookupFilter) : TextCompletionProvider {
    /**
     * A single finder is shared by variant lookup, lookup-string building and every insert
     * handler, so they agree on path handling.
     */
    private val myFinder = LocalFsFinder()

    override fun getAdvertisement(): String? {
      return null
    }

    /**
     * Every typed character, including '.' and '/', extends the prefix rather than finishing the
     * lookup.
     */
    override fun acceptChar(c: Char): Result {
      return Result.ADD_TO_PREFIX
    }

    /**
     * Prefix is the part after the last slash before the caret. Backslashes count as slashes; the
     * replacement keeps lengths equal, so the index is valid in the original text. For "src/ma"
     * with the caret at 6, the slash is at 3 and the prefix is "ma". With no slash, or a slash
     * right before the caret, it is "".
     */
    override fun getPrefix(text: String, offset: Int): String {
      val index = FileUtil.toSystemIndependentName(text).subSequence(0, offset).lastIndexOf('/')
      // The slash is searched before the caret, and the substring ends at the caret.
      if (index >= 0 && index < offset - 1) {
        return text.substring(index + 1, offset)
      }
      return ""
    }

    /**
     * The matcher is replaced only when its prefix differs, and matching is always
     * case-insensitive.
     */
    override fun applyPrefixMatcher(result: CompletionResultSet, prefix: String): CompletionResultSet {
      var result: CompletionResultSet = result
      if (result.getPrefixMatcher().getPrefix() != prefix) {
        result = result.withPrefixMatcher(prefix)
      }
      return result.caseInsensitive()
    }

    /**
     * Variants come from the whole text before the caret, not only the prefix, so the directory
     * part selects where files are listed.
     */
    override fun fillCompletionVariants(parameters: CompletionParameters, prefix: String, result: CompletionResultSet) {
      val offset = parameters.offset
      val textBefore = parameters.editor.document.text
        .substring(0, offset)
      val tempResult = FileTextFieldUtil.processCompletion(textBefore, myFinder, myLookupFilter, HashMap<Any, Any?>(), null)
      for (file in tempResult.variants) {
        // The LookupFile itself is the element's object, which the insert handler casts back to
        // find what was chosen.
        result.addElement(LookupElementBuilder.create(file, FileTextFieldUtil.getLookupString(file, myFinder, tempResult)).withIcon(file.getIcon())
                            .withInsertHandler(object :InsertHandler<LookupElement> {
                              override fun handleInsert(context: InsertionContext, item: LookupElement) {
                                val editor = context.editor
                                val owner = EditorBasedDocumentOwner(editor, myFinder)
                                val lookupFile = item.getObject() as LookupFile
                                FileTextFieldUtil.processChosenFromCompletion(lookupFile, owner, myFinder,
                                                                              context.completionChar == '\t')
                                // After a directory is inserted, the popup is rescheduled so
                                // completion continues into it.
                                if (lookupFile.isDirectory()) {
                                  val project = parameters.originalFile.project
                                  AutoPopupController.getInstance(project).scheduleAutoPopup(editor)
                                }
                              }
                            }))
      }
      // Stops other contributors from adding variants to this result set.
      result.stopHere()
    }
  }

  /**
   * Exposes an editor's document, caret and selection through the DocumentOwner calls that
   * FileTextFieldUtil uses to apply a chosen file.
   */
  class EditorBasedDocumentOwner(private val myEditor: Editor, finder: Finder) :
    FileTextFieldUtil.DocumentOwner {
    private val myDocument: Document
    private val myFinder: Finder

    init {
      myDocument = myEditor.getDocument()
      myFinder = finder
    }

    /**
     * Clamps the range to the document. With length 10, getText(8, 5) reads 8..10, and an offset
     * of 10 or more returns "".
     */
    override fun getText(offset: Int, length: Int): String {
      if (offset >= myDocument.getTextLength()) {
        return ""
      }
      return myDocument.getText(TextRange(offset, Math.min(offset + length, myDocument.getTextLength())))
    }

    override fun remove(offs: Int, len: Int) {
      myDocument.deleteString(offs, offs + len)
    }

    override fun insertString(offset: Int, str: String) {
      myDocument.insertString(offset, str)
    }

    override fun getLength(): Int {
      return myDocument.getTextLength()
    }

    override fun removeSelection() {
      myEditor.getSelectionModel().removeSelection()
    }

    override fun setCaretPosition(position: Int) {
      myEditor.getCaretModel().moveToOffset(position)
    }

    override fun getCaretPosition(): Int {
      return myEditor.getCaretModel().getOffset()
    }

    override fun setText(text: String) {
      myDocument.setText(text)
    }

    /**
     * After the file's text is set, the caret goes to the end, ready to type the next segment.
     */
    override fun setTextToFile(file: LookupFile) {
      FileTextFieldUtil.setTextToFile(file, myFinder, this)
      myEditor.getCaretModel().moveToOffset(myDocument.getTextLength())
    }
  }
}
