// Stand-in for the host platform: how good a measured value of a remote-control session is.
package com.jetbrains.rd.platform.codeWithMe.unattendedHost.metrics

enum class MetricsStatus { NORMAL, WARNING, DANGER }
