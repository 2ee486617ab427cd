// Stand-in for the rd protocol model of collaborative sessions: the settings dialog that a client shows for the host;
// the client opens pages, applies, resets and cancels, and the host fills each page with its component.
package com.jetbrains.codeWithMe.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap
import java.util.WeakHashMap

/** The settings of a project, or of the application when [projectId] is null. */
data class RemoteSettingsSessionKey(val projectId: RdProjectId?)

/** A settings page as the client lists it, under its parent page or group. */
data class ConfigurableInfo(val id: String, val displayName: String, val parentId: String?)

data class ConfigurableGroupInfo(val id: String, val displayName: String)

sealed class ConfigurableComponentContent

class BeControlConfigurableComponentContent(val control: BeControl) : ConfigurableComponentContent()

class EmptyConfigurableComponentContent : ConfigurableComponentContent()

class ConfigurableComponent {
  val content: Property<ConfigurableComponentContent?> = Property(null)
}

class TopComponentControllerModel {
  val showProject: Property<Boolean> = Property(false)
}

class TopComponentModel {
  val topComponentControllerModel: Property<TopComponentControllerModel?> = Property(null)
  val topComponent: Property<BeControl?> = Property(null)
}

/** A page that the client opened. */
class ConfigurableModel {
  val apply: Signal<Unit> = Signal()
  val reset: Signal<Unit> = Signal()
  val checkIsModified: Signal<Unit> = Signal()
  val isModified: Property<Boolean> = Property(false)
  val contentComponent: Property<ConfigurableComponent?> = Property(null)
  val topComponentModel: Property<TopComponentModel?> = Property(null)
}

class RemoteSettingsSession(val configurables: List<ConfigurableInfo>, val groups: List<ConfigurableGroupInfo>) {
  val configurablesModels: ViewableMap<String, ConfigurableModel> = ViewableMap()
  val apply: Signal<Unit> = Signal()
  val cancel: Signal<Unit> = Signal()
  val canBeDisposed: Property<Boolean> = Property(false)
  val plannedToDispose: Property<Boolean> = Property(false)

  /** The page that the host asks the client to show. */
  val selectedConfigurableId: Property<String?> = Property(null)
}

class RemoteSettingsModel {
  val remoteSettingsSessions: ViewableMap<RemoteSettingsSessionKey, RemoteSettingsSession> = ViewableMap()
}

private val models = WeakHashMap<IProtocol, RemoteSettingsModel>()

val IProtocol.remoteSettingsModel: RemoteSettingsModel
  get() = synchronized(models) { models.getOrPut(this) { RemoteSettingsModel() } }
