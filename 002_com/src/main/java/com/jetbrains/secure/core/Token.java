package com.jetbrains.secure.core;

public interface Token {

}
