package com.jetbrains.rdserver.testing

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import launcher.StubProject
import java.io.File

/** The session of a remote client named [name] in a project on [dir]. */
fun guestProjectSession(name: String, dir: File): ClientProjectSession {
  val appSession = object : ClientAppSession {
    override fun getClientId() = ClientId(name)
    override fun isLocal() = false
  }
  val project = StubProject(dir)
  return object : ClientProjectSession {
    override fun getProject() = project
    override fun getAppSession() = appSession
  }
}
