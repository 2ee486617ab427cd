// Stand-in for the host platform: the sizes, ids and dialog results of the remote UI model.
package com.jetbrains.ide.model.uiautomation

open class BeControlSize

data class BeControlSizeCustom(val width: Int, val height: Int) : BeControlSize()

enum class DialogResult { OK, CANCEL, CLOSE }

/** The id by which a client finds a control that the host sent it. */
data class UIElementId(val id: String)

/** A control that the client shows with its own behaviour (a balloon's content). */
class BeBehaviorControl(val control: BeControl) : BeControl(listOf(control))
