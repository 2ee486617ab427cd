// Stand-in for the rd protocol model of the IDE: the results of an action update that the client is sent.
package com.jetbrains.rd.ide.model

/** How the action [id] shows. */
data class ActionIdAndPresentationModel(val id: String, val presentation: PresentationModel)

/** The children of the group [id]. */
data class GroupIdAndChildrenModel(val id: String, val children: List<ActionRegistrationModel>)
