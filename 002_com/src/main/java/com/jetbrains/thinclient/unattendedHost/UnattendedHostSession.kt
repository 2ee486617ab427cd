package com.jetbrains.thinclient.unattendedHost

import com.jetbrains.codeWithMe.model.UnattendedHostModel

/** A connection of this client to an unattended host, with the host's model once it is bound. */
class UnattendedHostSession(val model: UnattendedHostModel?)
