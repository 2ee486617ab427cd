package com.intellij.cwm.project

import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.s.Z

/** The collaborative session of a project, alive while its project service is. */
class SessionHandle(val project: Project, val lifetime: Lifetime) : Z()
