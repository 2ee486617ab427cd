package com.jetbrains.ls.responses;

/** The outcome code of a licence server's response. */
public enum ResponseCode {
}
