package com.jetbrains.secure.core;

public interface Channel extends Transport {
  int size();
}
