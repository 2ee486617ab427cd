// Stand-in for the host JPA model plug-in: what the structure view has selected.
package com.intellij.jpa.jpb.model.action

import com.intellij.openapi.actionSystem.AnActionEvent

fun AnActionEvent.getLogicalModelFromStructure(): Any? = getData(StructureKeys.STRUCTURE_MODEL)
