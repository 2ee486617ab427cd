// Stand-in for the rd protocol model of collaborative sessions: what a client asks of a project view pane on the host.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.ide.model.RdFileId

/** Navigate to the nodes with these ids. */
class RdProjectViewNavigation(val ids: List<Int>, val requestFocus: Boolean, val isSplit: Boolean = false)

/** Select a file in the pane; the file is named by id or by path. */
abstract class RdProjectViewSelectFromFrontend(val requestFocus: Boolean)

class RdProjectViewSelectByFileId(val fileId: RdFileId, requestFocus: Boolean) : RdProjectViewSelectFromFrontend(requestFocus)

class RdProjectViewSelectByPath(val path: String, requestFocus: Boolean) : RdProjectViewSelectFromFrontend(requestFocus)

/** Drag the nodes [sourceIds] onto the node [targetId]: only check whether a drop is possible, or drop. */
abstract class AbstractRdProjectViewDndAction(val sourceIds: List<Int>, val targetId: Int)

class RdProjectViewDndDrop(sourceIds: List<Int>, targetId: Int) : AbstractRdProjectViewDndAction(sourceIds, targetId)

abstract class AbstractRdProjectViewDndResult

class RdProjectViewDndAccepted : AbstractRdProjectViewDndResult()

class RdProjectViewDndRejected(val reason: String) : AbstractRdProjectViewDndResult()
