package com.jetbrains.ls.responses;

/** Why the server refused a trial. */
public enum TrialRejectedReason {
}
