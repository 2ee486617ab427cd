// Stand-in for the native quiche binding: where a received datagram came from and went to.
package com.jetbrains.quiche.stubs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import java.util.List;

public class quiche_recv_info extends Structure {
  public Pointer from;
  public int from_len;
  public Pointer to;
  public int to_len;

  public quiche_recv_info(Pointer from, int from_len, Pointer to, int to_len) {
    this.from = from;
    this.from_len = from_len;
    this.to = to;
    this.to_len = to_len;
  }

  @Override
  protected List<String> getFieldOrder() {
    return List.of("from", "from_len", "to", "to_len");
  }
}
