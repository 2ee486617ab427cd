// Stand-in for the host platform: the application as the platform's own code sees it.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.Application;

public interface ApplicationEx extends Application {
}
