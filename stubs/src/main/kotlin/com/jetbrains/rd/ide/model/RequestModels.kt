// Stand-in for the rd protocol model of the IDE: the requests that the frontend sends its backend.
package com.jetbrains.rd.ide.model

open class RdRequest

class RdRefreshRequest : RdRequest()

class RdSaveAllRequest : RdRequest()

class RdSaveSettingsRequest(val forceSavingAllSettings: Boolean, val forceExecuteImmediately: Boolean) : RdRequest()
