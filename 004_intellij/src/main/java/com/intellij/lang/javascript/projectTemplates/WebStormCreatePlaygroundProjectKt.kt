package com.intellij.lang.javascript.projectTemplates
