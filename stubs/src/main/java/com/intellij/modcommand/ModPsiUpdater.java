// Stand-in for the host platform: what an action that changes PSI may ask of the command being built.
package com.intellij.modcommand;

public interface ModPsiUpdater {
}
