/*
 * Wraps one InetSocketAddress as a w endpoint. Equality and hashing follow the address, s(short,
 * short, int) renders it as host name, the string a, host address and a closing parenthesis, and
 * s(long) tests whether the address belongs to this machine. The address and helper methods are
 * reached by get(this) on handles from com.jetbrains.codeWithMe.model.p.c and by Method objects
 * from p.d, each chosen by a long key. The flag from s.W() is 0, the ordinary path, while s's
 * state is nonzero, which its static block ensures.
 */
package com.intellij.s.p.s;

import com.intellij.s.p.w;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class W implements w {
   private final InetSocketAddress s_2;
   private static final String a;

   static {
      // Decoded once when the class loads.
      char[] chars = "".toCharArray();
      int index = 0;
      do {
         int key;
         switch (index % 7) {
            case 0:
               key = 69;
               break;
            case 1:
               key = 55;
               break;
            case 2:
               key = 14;
               break;
            case 3:
               key = 58;
               break;
            case 4:
               key = 56;
               break;
            case 5:
               key = 108;
               break;
            default:
               key = 99;
               break;
         }
         // The mask is 21 ^ key, where key cycles by index % 7; for index 8, 8 % 7 = 1 picks key
         // 55, so the mask is 21 ^ 55 = 34.
         chars[index] = (char) (chars[index] ^ (21 ^ key));
         index++;
      } while (index < chars.length);
      a = new String(chars).intern();
   }

   /**
    * InetSocketAddress tries to resolve host at once and keeps it unresolved if that fails; a port
    * outside 0 to 65535 throws IllegalArgumentException.
    */
   public W(String host, int port) {
      this(new InetSocketAddress(host, port));
   }

   public W(InetSocketAddress socketAddress) {
      this.s_2 = socketAddress;
   }

   @Override
   public InetSocketAddress s_3(long l) {
      try {
         return (InetSocketAddress) com.jetbrains.codeWithMe.model.p.c(4965823160097922526L, l).get(this);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public String toString() {
      try {
         return ((InetSocketAddress) com.jetbrains.codeWithMe.model.p.c(1811032819636437014L, 33137029356557L)
               .get(this)).toString();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * On the ordinary path the same reference is equal and non-W objects are not. Two null
    * addresses are equal, and otherwise InetSocketAddress.equals decides, which keeps this in step
    * with hashCode returning 0 for a null address.
    */
   @Override
   public boolean equals(Object o) {
      try {
         long key = 103584759686610L;
         int flag = s.W();
         Object other = this;
         if (flag == 0) {
            if (other == o) {
               return true;
            }
            other = o;
         }

         boolean isEndpoint = other instanceof W;
         if (flag != 0) {
            return isEndpoint;
         }
         if (!isEndpoint) {
            return false;
         }

         W that = (W) o;
         if (flag != 0) {
            return false;
         }

         InetSocketAddress address = (InetSocketAddress) com.jetbrains.codeWithMe.model.p.c(2377149464861358537L, key)
               .get(this);
         if (flag == 0) {
            if (address == null) {
               return (InetSocketAddress) com.jetbrains.codeWithMe.model.p.c(2377149464861358537L, key)
                     .get(that) == null;
            }
            address = (InetSocketAddress) com.jetbrains.codeWithMe.model.p.c(2377149464861358537L, key).get(this);
         }

         return address.equals((InetSocketAddress) com.jetbrains.codeWithMe.model.p.c(2377149464861358537L, key)
               .get(that));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public int hashCode() {
      try {
         long key = 27643191397229L;
         int flag = s.W();
         InetSocketAddress address = (InetSocketAddress) com.jetbrains.codeWithMe.model.p.c(-8195966628903086218L, key)
               .get(this);
         if (flag == 0) {
            if (address == null) {
               return 0;
            }
            address = (InetSocketAddress) com.jetbrains.codeWithMe.model.p.c(-8195966628903086218L, key).get(this);
         }
         return address.hashCode();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The address comes from a method invoked on this. getHostName may do a reverse lookup and
    * block, and an unresolved address has no InetAddress, so getAddress returns null and the call
    * throws NullPointerException.
    */
   @Override
   public String s(short keyHigh, short keyMiddle, int keyLow) {
      try {
         // Rebuilds a 64-bit key from three parts. keyHigh fills bits 48-63, keyMiddle shifted
         // left 48 then unsigned right 16 fills bits 32-47 without sign bits, and keyLow is
         // zero-extended into bits 0-31; keyHigh 1, keyMiddle -1 and keyLow -1 give
         // 0x0001FFFFFFFFFFFF.
         long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
         Object[] args = com.jetbrains.codeWithMe.model.p.a(key ^ 0x68e6ae5d65b9L);
         Method method = com.jetbrains.codeWithMe.model.p.d(2401326853491955193L, key);

         InetSocketAddress socketAddress;
         try {
            socketAddress = (InetSocketAddress) method.invoke(this, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         InetAddress inetAddress = socketAddress.getAddress();
         return inetAddress.getHostName() + a + inetAddress.getHostAddress() + ")";
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * True for loopback or wildcard addresses, and otherwise true only if one of this machine's
    * network interfaces carries the address; false when the interfaces cannot be listed or none
    * matches. The per-interface test is a static method invoked reflectively.
    */
   @Override
   public boolean s(long l) {
      try {
         long argsKey = l ^ 0xce05a377421L;
         long matchKey = l ^ 0x25adc16d1fa8L;
         // matchKey is split into bits 48-63, 32-47 and 0-31, the same layout the three-part key
         // methods reassemble.
         int matchHigh = (int) (matchKey >>> 48);
         int matchMiddle = (int) (matchKey << 16 >>> 48);
         int matchLow = (int) (matchKey << 32 >>> 32);
         int state = s.s();
         Object[] args = com.jetbrains.codeWithMe.model.p.a(argsKey);
         Method method = com.jetbrains.codeWithMe.model.p.d(3516007331665314913L, l);

         InetSocketAddress socketAddress;
         try {
            socketAddress = (InetSocketAddress) method.invoke(this, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         InetAddress inetAddress = socketAddress.getAddress();
         InetAddress checked = inetAddress;
         // With a positive l and a nonzero state, an unresolved address returns false before
         // isLoopbackAddress is reached.
         if (l > 0L && state != 0) {
            if (checked == null) {
               return false;
            }
            checked = inetAddress;
         }

         boolean loopback = checked.isLoopbackAddress();
         if (state == 0) {
            return loopback;
         }
         if (loopback) {
            return true;
         }

         boolean anyLocal = inetAddress.isAnyLocalAddress();
         if (state == 0) {
            return anyLocal;
         }
         if (anyLocal) {
            return true;
         }

         // Otherwise look for the address on one of the local network interfaces.
         Enumeration networkInterfaces;
         try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
         } catch (SocketException e) {
            return false;
         }

         nextInterface:
         while (true) {
            if (!networkInterfaces.hasMoreElements()) {
               return false;
            }
            int high = (short) matchHigh;
            int middle = (short) matchMiddle;

            while (true) {
               try {
                  Object[] matchArgs = com.jetbrains.codeWithMe.model.p.a((short) high, (short) middle, matchLow,
                        inetAddress, (NetworkInterface) networkInterfaces.nextElement());
                  Method matcher = com.jetbrains.codeWithMe.model.p.d(3516063590469571702L, l);
                  try {
                     // The matcher's Boolean becomes 1 or 0 in high; high and middle are reset
                     // from matchHigh and matchMiddle whenever the outer loop takes the next
                     // interface.
                     high = ((Boolean) matcher.invoke(null, matchArgs)).booleanValue() ? 1 : 0;
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               } catch (SocketException e) {
                  return false;
               }

               while (true) {
                  // No match moves on to the next interface; when none are left, the outer loop
                  // returns false.
                  if (high == 0) {
                     continue nextInterface;
                  }
                  high = 1;
                  middle = state;
                  if (l < 0L) {
                     break;
                  }
                  if (middle != 0) {
                     return high != 0;
                  }
               }
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Walks the interface's addresses and returns true at the first one equal to address, given a
    * positive keyMiddle and flag 0; with no addresses, or none equal, it returns false.
    */
   private static boolean s(short keyHigh, short keyMiddle, int keyLow, InetAddress address, NetworkInterface networkInterface) {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      int flag = s.W();
      Enumeration inetAddresses = networkInterface.getInetAddresses();

      while (inetAddresses.hasMoreElements()) {
         boolean equals = address.equals(inetAddresses.nextElement());

         while (equals) {
            equals = true;
            if (keyMiddle > 0 && flag == 0) {
               return equals;
            }
         }
      }

      return false;
   }

   private static Exception a(Exception e) {
      return e;
   }

   /**
    * Rethrows any Throwable, checked or not, without declaring it, because the cast to T is
    * erased. The RuntimeException return type lets callers write throw sneakyThrow(e) so every
    * path visibly ends.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
