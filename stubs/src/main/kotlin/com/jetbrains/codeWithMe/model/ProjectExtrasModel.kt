// Stand-in for the rd protocol model of collaborative sessions: facts about a project that a client shows besides its files.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Property

class ProjectExtrasModel {
  val projectName: Property<String?> = Property(null)
  val basePath: Property<String?> = Property(null)
}
