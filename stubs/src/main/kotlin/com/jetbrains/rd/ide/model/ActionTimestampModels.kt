// Stand-in for the rd protocol model of the IDE: what a client names when it fires an action: the project, the editor of the status bar.
package com.jetbrains.rd.ide.model

/** What an action fired on the client rests on, as the client names it. */
abstract class ActionTimestampModel

/** A file editor as a client names it. */
data class RdFileEditorId(val projectId: RdProjectId, val fileId: RdFileId, val index: Int)

class ProjectTimestampModel(val projectId: RdProjectId) : ActionTimestampModel()

class StatusBarTimestampModel(val fileEditorId: RdFileEditorId?) : ActionTimestampModel()

/** A client asks the host to perform the action [actionId] at [place], inside a command or not. */
class RdCallActionRequest(val actionId: String, val place: String, val isInsideCommand: Boolean)
