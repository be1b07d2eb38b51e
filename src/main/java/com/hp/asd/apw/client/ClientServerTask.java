/*
 * Splits a task into two phases, one per call of run, with the inherited state choosing which
 * phase runs next.
 */
package com.hp.asd.apw.client;

public abstract class ClientServerTask extends StatefulRunnable
{
   public static final int CALL_SERVER = 0;
   public static final int INVOKE_SWING = 1;
   public static final int DONE = 3;

   public void run()
   {
      switch (getState())
      {
         case CALL_SERVER:
            doServer();
            setState(INVOKE_SWING);
            break;

         case INVOKE_SWING:
            doSwing();
            // No case matches DONE, so later calls of run do nothing.
            setState(DONE);
      }
   }

   public abstract void doServer();

   public abstract void doSwing();

}
