package com.jetbrains.secure.core;

public interface Session extends Channel, com.jetbrains.secure.guard.internal.common.core.session.SessionContract,
    com.jetbrains.secure.guard.internal.common.support.SessionCapability {

}
