/*
 * A stackless RuntimeException type that also holds a static int state, which class initialisation
 * sets to 77 if it is still 0; W() maps that state to a flag.
 */
package com.intellij.s.p.s;

public class s extends RuntimeException {
   private static int s;

   static {
      if (s() == 0) {
         s(77);
      }
   }

   /**
    * Skipping stack capture makes throwing cheap, which suits per-timeout signalling.
    */
   @Override
   public synchronized Throwable fillInStackTrace() {
      return this;
   }

   public static void s(int value) {
      s = value;
   }

   public static int s() {
      return s;
   }

   // 46 while the state is unset, otherwise 0.
   public static int W() {
      int value = s();

      try {
         if (value == 0) {
            return 46;
         }
         return 0;
      } catch (RuntimeException e) {
         throw a(e);
      }
   }

   private static RuntimeException a(RuntimeException e) {
      return e;
   }
}
