// Stand-in for the host JPA model plug-in: what creating an entity wrote.
package com.intellij.jpa.jpb.model.action.creation.entity

import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFile

class EntityCreateResult(val entity: PsiClassOwner?, val affectedFiles: Collection<PsiFile>)
