// Stand-in for the collaborative-session plug-in: a project's session users as one side sees them —
// who is connected, who follows whom and whom this side follows.
package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.ViewableMap

abstract class UserManager(val project: Project) : LifetimedService() {
  open val cwmActionsAllowed: Boolean get() = true

  private val usersMap = ViewableMap<RdUserId, RdUserModel>()
  private val connectableUsersMap = ViewableMap<RdUserId, ConnectableUser>()
  protected val followersList = ViewableList<RdUserModel>()
  protected val leadProperty = Property<RdUserModel?>(null)
  protected val sessionEnabledProperty = Property(false)
  protected var recentLead: Property<RdUserModel?> = Property(null)

  val users: IViewableMap<RdUserId, RdUserModel> get() = usersMap
  val connectableUsers: IViewableMap<RdUserId, ConnectableUser> get() = connectableUsersMap
  val followers: IViewableList<RdUserModel> get() = followersList
  val lead: IPropertyView<RdUserModel?> get() = leadProperty
  val me: Property<RdUserModel?> = Property(null)
  val sessionEnabled: Property<Boolean> get() = sessionEnabledProperty

  /** Adds [user] to the session while [lifetime] lasts. */
  protected fun registerUser(lifetime: Lifetime, user: RdUserModel) {
    usersMap[user.userId] = user
    connectableUsersMap[user.userId] = ConnectableUser(user, Property(false))
    lifetime.onTermination {
      usersMap.remove(user.userId)
      connectableUsersMap.remove(user.userId)
    }
  }

  abstract fun jumpTo(user: RdUserModel)

  abstract fun startFollowing(user: RdUserModel)

  abstract fun stopFollowing()

  abstract fun requestFollowing(user: RdUserModel, force: Boolean)

  abstract fun requestStopFollowing(user: RdUserModel)

  abstract fun getUserById(id: RdUserId): RdUserModel?

  abstract fun getUserProperties(user: RdUserModel): RdUserProperties?

  open fun createUserActions(user: RdUserModel): List<AnAction> = emptyList()

  companion object {
    fun getInstance(project: Project): UserManager = project.service()
  }
}

val RdUserModel.isHost: Boolean get() = userId.clientIdValue == ClientId.localId.value
