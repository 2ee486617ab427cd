package com.intellij.platform.split.connection.creation
