/*
 * Runs a receive-and-dispatch loop on whatever thread executes it. Each pass calls a receive
 * method on one object read from this instance to get a B message, then hands that message to a
 * second method on another object. Both calls go through Method objects from
 * com.jetbrains.codeWithMe.model.p.d, with arguments from p.a, each selected by key.
 */
package com.intellij.s.p.s;

import com.intellij.s.p.B;
import com.intellij.s.p.G;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Y implements Runnable {
   private final G s;
   private final com.intellij.s.p.W W;

   public Y(G handler, com.intellij.s.p.W transport) {
      this.s = handler;
      this.W = transport;
   }

   @Override
   public void run() {
      long key = 4490402584887L;
      long receiveKey = key ^ 0x7ef88bd571cdL;
      long handleKey = key ^ 0x3ce6414a5736L;

      // The outer loop means an s thrown by either call, as p.s(long) throws on a receive timeout,
      // only restarts the inner loop; any other Throwable returns from run.
      while (true) {
         try {
            while (true) {
               Object source = com.jetbrains.codeWithMe.model.p.c(-2592009452742744184L, key).get(this);
               Object[] receiveArgs = com.jetbrains.codeWithMe.model.p.a(receiveKey);
               Method receive = com.jetbrains.codeWithMe.model.p.d(-2591948474068250543L, key);

               B message;
               try {
                  message = (B) receive.invoke(source, receiveArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }

               Object target = com.jetbrains.codeWithMe.model.p.c(-2591824200186406409L, key).get(this);
               Object[] handleArgs = com.jetbrains.codeWithMe.model.p.a(message, handleKey);
               Method handle = com.jetbrains.codeWithMe.model.p.d(-2592318182091665925L, key);

               try {
                  handle.invoke(target, handleArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
         } catch (s e) {
            // keep looping
         } catch (Throwable e) {
            return;
         }
      }
   }
}
