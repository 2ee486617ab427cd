// Stand-in for the host JPA model plug-in: the base of its dialogs.
package com.intellij.jpa.jpb.model.ui.dialog

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper

abstract class HDialogWrapper(project: Project) : DialogWrapper(project)
