package com.jetbrains.rdserver.vfs

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.RdFileId

/** The id that the session's client knows the file by: its path on the host. */
fun VirtualFile.bind(session: ClientAppSession): RdFileId? = RdFileId(path)
