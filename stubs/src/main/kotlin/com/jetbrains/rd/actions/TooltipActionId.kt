// Stand-in for the remote-development platform: an intention that a tooltip on the client offers, named by its family and text.
package com.jetbrains.rd.actions

class TooltipActionId(val familyName: String, val myActionText: String)
