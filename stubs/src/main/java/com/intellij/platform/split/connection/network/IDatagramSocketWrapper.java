// Stand-in for the host platform: a UDP socket that several users share, each told of the packets from its own address.
package com.intellij.platform.split.connection.network;

import com.jetbrains.rd.util.lifetime.Lifetime;
import java.io.IOException;
import java.net.InetSocketAddress;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface IDatagramSocketWrapper {
  InetSocketAddress getLocalAddress();

  void send(byte[] data, InetSocketAddress address) throws IOException;

  void adviseOnSpecificAddressPackets(Lifetime lifetime, InetSocketAddress address, Function1<? super byte[], Unit> handler);

  void adviseOnRemainingPackets(Lifetime lifetime, Function2<? super InetSocketAddress, ? super byte[], Unit> handler);
}
