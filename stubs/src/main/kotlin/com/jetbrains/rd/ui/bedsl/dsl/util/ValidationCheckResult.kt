// Stand-in for the host platform: what a validation rule of the remote UI DSL says of a value.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.ValidationStates

class ValidationCheckResult(val message: String? = null, val state: ValidationStates = ValidationStates.validationError)
