// Stand-in for the rd protocol model of the IDE: a file as a client names it, by its path on the host.
package com.jetbrains.rd.ide.model

data class RdFileId(val path: String)
