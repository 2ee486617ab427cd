// Stand-in for the host platform: the intention that runs an inspection over a scope that the user picks.
package com.intellij.codeInspection.actions;

import com.intellij.codeInsight.intention.IntentionAction;

public abstract class RunInspectionIntention implements IntentionAction {
}
