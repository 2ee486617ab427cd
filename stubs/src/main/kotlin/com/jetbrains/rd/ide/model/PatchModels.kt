// Stand-in for the rd protocol model of the IDE: the commands that the host's patch engine sends a client, so
// that the client's undo stack follows the host's.
package com.jetbrains.rd.ide.model

/** The editor of a file that a client shows. */
data class TextControlId(val projectId: RdProjectId, val fileId: RdFileId, val index: Int)

/** Which commands undo merges into one step. */
sealed class RdCmdGroupId

data class RdUndoGroupId(val controlId: TextControlId?, val isUndo: Boolean) : RdCmdGroupId()

class RdTrnspGroupId : RdCmdGroupId()

class RdEdtGroupId : RdCmdGroupId()

class RdDelGroupId : RdCmdGroupId()

data class RdStringGroupId(val id: String) : RdCmdGroupId()

data class RdIntGroupId(val id: Int) : RdCmdGroupId()

data class RdDocGroupId(val fileId: RdFileId) : RdCmdGroupId()

/** A step of a command on the host. */
sealed class RdPatchCmd

data class RdPatchCmdDescriptorStart(val name: String, val groupId: RdCmdGroupId?, val projectId: RdProjectId) : RdPatchCmd()

data class RdPatchCmdDescriptorUpdate(val name: String, val groupId: RdCmdGroupId?, val projectId: RdProjectId) : RdPatchCmd()

data class RdPatchCmdDescriptorFinish(val projectId: RdProjectId) : RdPatchCmd()

data class RdPatchUndoableActionUpdate(val type: String, val fileIds: List<RdFileId>?, val isGlobal: Boolean, val projectId: RdProjectId) : RdPatchCmd()

/** One item of a patch that the host sends a client. */
sealed class RdPatchItem

data class RdCmdItem(val cmd: RdPatchCmd) : RdPatchItem()
