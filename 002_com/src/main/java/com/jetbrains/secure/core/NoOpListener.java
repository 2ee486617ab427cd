package com.jetbrains.secure.core;

/* package */ class NoOpListener implements Listener {

  @Override
  public void accept(final Marker token) {
    return;
  }
}
