/*
 * Sends and receives B messages as UDP datagrams over one DatagramSocket. Sending takes an
 * endpoint and bytes from the message and posts one packet. Receiving blocks for one datagram of
 * at most 10000 bytes and wraps its bytes and sender as a new B with a W endpoint. A Semaphore is
 * put down in the constructor and raised at the start of each receive, so s_3 can wait until a
 * receive has begun. W(long) closes the socket, after which a blocked receive ends with v.
 */
package com.intellij.s.p.s;

import com.intellij.s.p.B;
import com.intellij.s.p.v;
import com.intellij.s.p.w;
import com.intellij.util.concurrency.Semaphore;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class p implements com.intellij.s.p.W {
   private final DatagramSocket s_2;
   private final Semaphore W;
   public static int M;

   static {
      try {
         // Stores 10000 into a static int through a handle, the same figure as the receive buffer
         // size.
         com.jetbrains.codeWithMe.model.p.c(-4924228967827530870L, 49126379994908L).setInt(null, 10000);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public p(short keyHigh, short keyMiddle, int keyLow, DatagramSocket socket) {
      try {
         long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
         this.W = new Semaphore();
         this.s_2 = socket;
         ((Semaphore) com.jetbrains.codeWithMe.model.p.c(4593435844432860785L, key).get(this)).down();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public p(DatagramSocket socket, int timeout, long l) {
      // l ^ 0x5deaee25cb is split into the three parts the other constructor reassembles, so both
      // constructors work from the same key.
      this((short) ((int) ((l ^ 0x5deaee25cbL) >>> 48)), (short) ((int) ((l ^ 0x5deaee25cbL) << 16 >>> 48)),
            (int) ((l ^ 0x5deaee25cbL) << 32 >>> 32), socket);

      try {
         // A timeout of 0 makes receive wait forever and never throw s; a SocketException from
         // setSoTimeout is ignored, leaving the socket's earlier timeout in place.
         try {
            ((DatagramSocket) com.jetbrains.codeWithMe.model.p.c(1903866721880246375L, l).get(this)).setSoTimeout(timeout);
         } catch (SocketException e) {
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Failures are silent. A packet that cannot be built, for example from a null or unsupported
    * address, makes the method return when l is non-negative, and an IOException from send is
    * dropped.
    */
   @Override
   public void s(long l, B message) {
      try {
         long endpointKey = l ^ 0x6142107d70f1L;
         long dataKey = l ^ 0x54beeadd9e3cL;
         long addressKey = l ^ 0x636e392041e0L;
         Object[] args = com.jetbrains.codeWithMe.model.p.a(endpointKey);
         Method method = com.jetbrains.codeWithMe.model.p.d(330280741452544916L, l);

         Object result;
         try {
            result = method.invoke(message, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         W endpoint = (W) result;
         args = com.jetbrains.codeWithMe.model.p.a(dataKey);
         method = com.jetbrains.codeWithMe.model.p.d(330447077817541837L, l);

         byte[] data;
         try {
            data = (byte[]) method.invoke(message, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         args = com.jetbrains.codeWithMe.model.p.a(addressKey);
         method = com.jetbrains.codeWithMe.model.p.d(363157165051195808L, l);

         InetSocketAddress address;
         DatagramPacket packet;
         try {
            address = (InetSocketAddress) method.invoke(endpoint, args);
            packet = null;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         try {
            packet = new DatagramPacket(data, data.length, address);
         } catch (Exception e) {
         }

         Object socket = packet;
         if (l >= 0L) {
            if (socket == null) {
               return;
            }
            socket = com.jetbrains.codeWithMe.model.p.c(363279037662238470L, l).get(this);
         }

         try {
            ((DatagramSocket) socket).send(packet);
         } catch (IOException e) {
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public B s(long l) throws v, com.intellij.s.p.Y {
      try {
         // messageKey goes to the B constructor. The semaphore is raised next, before blocking, so
         // a thread waiting in s_3 is released once a receive starts.
         long messageKey = l ^ 0x13a0fc02f8b4L;
         ((Semaphore) com.jetbrains.codeWithMe.model.p.c(-5923821649738988540L, l).get(this)).up();
         int flag = s.W();
         // DatagramSocket cuts datagrams longer than 10000 bytes to the buffer size and discards
         // the excess.
         byte[] buffer = new byte[10000];
         DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

         try {
            ((DatagramSocket) com.jetbrains.codeWithMe.model.p.c(-5920660212052672551L, l).get(this)).receive(packet);
         } catch (SocketTimeoutException e) {
            // A timeout becomes the stackless s, which a receive loop can catch and retry. A
            // SocketException, such as one after W(long) closes the socket, becomes v, and other
            // IOExceptions become com.intellij.s.p.Y.
            throw new s();
         } catch (SocketException e) {
            throw new v();
         } catch (IOException e) {
            throw new com.intellij.s.p.Y();
         }

         // Copies only the received bytes, so a 12-byte datagram gives a 12-byte array rather than
         // the 10000-byte buffer.
         byte[] data = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());

         B received = new B(data, messageKey, new W((InetSocketAddress) packet.getSocketAddress()));
         int count = flag;
         if (l >= 0L) {
            if (count == 0) {
               return received;
            }
            count = 1;
         }

         com.intellij.ide.s.v.s(new com.intellij.ide.s.v[count]);
         return received;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void W(long l) {
      try {
         ((DatagramSocket) com.jetbrains.codeWithMe.model.p.c(2469885452390576202L, l).get(this)).close();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Blocks on the semaphore until it is raised, which receive does at its start.
    */
   @Override
   public void s_3(long l) {
      try {
         ((Semaphore) com.jetbrains.codeWithMe.model.p.c(-1689926619985460926L, l).get(this)).waitFor();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * An unbound socket has no local address, giving a W with a null address, which W's equals and
    * hashCode both handle.
    */
   @Override
   public w s_4(long l) {
      try {
         return new W((InetSocketAddress) ((DatagramSocket) com.jetbrains.codeWithMe.model.p.c(5385947144393021618L, l)
               .get(this)).getLocalSocketAddress());
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static Exception a(Exception e) {
      return e;
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
