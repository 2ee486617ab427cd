// Stand-in for the JavaScript plug-in: marks a run profile that may compile TypeScript before it runs.
package com.intellij.javascript;

import com.intellij.execution.configurations.RunProfile;

public interface JSRunProfileWithCompileBeforeLaunchOption extends RunProfile {
}
