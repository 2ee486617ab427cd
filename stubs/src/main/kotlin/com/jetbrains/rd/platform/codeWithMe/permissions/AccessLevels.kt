// Stand-in for the remote-development platform: the access levels a client may be granted, weakest first.
package com.jetbrains.rd.platform.codeWithMe.permissions

import com.jetbrains.rd.actions.AccessLevelMarker

enum class ToolWindowAccessLevel : AccessLevelMarker { READ, FULL }

enum class TerminalAccessLevel : AccessLevelMarker { READ, FULL }

enum class FileAccessLevel : AccessLevelMarker { READ, WRITE }

enum class RunAccessLevel : AccessLevelMarker { RUN, FULL }
