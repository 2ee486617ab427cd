// Stand-in for the host JPA model plug-in: the class under the caret. There is no parser here: a file
// declares the one class it is named after.
package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFile

object SUastUtils {
  fun getSelectedClass(psiFile: PsiFile, editor: Editor): PsiClass? = (psiFile as? PsiClassOwner)?.classes?.firstOrNull()
}
