// Stand-in for the host JPA model plug-in: the extension point of views that hand a data store or a
// folder to the creation actions.
package com.intellij.jpa.jpb.model.action.creation

import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiDirectory

interface EventDataProviderEP {
  fun getDataStore(e: AnActionEvent): DataStore?

  fun getPsiDirectory(e: AnActionEvent): PsiDirectory?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<EventDataProviderEP> = ExtensionPointName.create("com.intellij.jpa.jpb.model.eventDataProvider")

    /** Asks every registered provider, and takes the first answer. */
    @JvmField
    val AGGREGATOR: EventDataProviderEP = object : EventDataProviderEP {
      override fun getDataStore(e: AnActionEvent): DataStore? = EP_NAME.extensionList.firstNotNullOfOrNull { it.getDataStore(e) }

      override fun getPsiDirectory(e: AnActionEvent): PsiDirectory? = EP_NAME.extensionList.firstNotNullOfOrNull { it.getPsiDirectory(e) }
    }
  }
}
