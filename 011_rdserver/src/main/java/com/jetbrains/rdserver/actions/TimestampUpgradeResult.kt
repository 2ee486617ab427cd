/*
 * Three-way outcome type: a typed ActionTimestamp on success, or a message separating outright
 * failure from a request to retry.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.ActionTimestampModel

sealed class TimestampUpgradeResult {
  class Success<T : ActionTimestampModel>(val timestamp: ActionTimestamp<T>) : TimestampUpgradeResult()
  class Failure(val message: String) : TimestampUpgradeResult()
  class RetryRequest(val message: String) : TimestampUpgradeResult()
}
