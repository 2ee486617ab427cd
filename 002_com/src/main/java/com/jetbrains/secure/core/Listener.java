package com.jetbrains.secure.core;

public interface Listener {
  void accept(Marker token);
}
