package com.intellij.javascript.nodejs.interpreter.remote;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

/**
 * A Node.js interpreter on another machine, reached through a run target. No remote targets are
 * configured here, so nothing creates one; the type tells callers to skip local file checks.
 */
public abstract class NodeJsRemoteInterpreter extends NodeJsInterpreter {
}
