package com.intellij.javascript.nodejs.env

import com.intellij.openapi.vfs.VirtualFile

/** One environment variable that Node.js code may read: its name, its value and the .env file that sets it (null for others), at [offset] there. */
class NodeEnvironmentEntry(val envName: String, val value: String, val file: VirtualFile?, val offset: Int = -1)
