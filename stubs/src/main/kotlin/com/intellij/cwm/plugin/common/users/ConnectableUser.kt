// Stand-in for the collaborative-session plug-in: a session user and whether it is connected now.
package com.intellij.cwm.plugin.common.users

import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.Property

data class ConnectableUser(val user: RdUserModel, val connected: Property<Boolean>)
