package com.intellij.platform.split.connection.channel3
