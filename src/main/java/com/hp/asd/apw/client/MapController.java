package com.hp.asd.apw.client;

import com.hp.asd.apw.model.PPartitionMap;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * MapController is a service class for ApwClient. It handles the management of a stack of PPartitionMap objects, and
 * the notification of listeners about changes to them.
 */
public class MapController
{
   /**
    * Global listeners are tracked in a collection different from that held by the current context so that state does not
    * have to be saved every time a major context switch occurs.
    */
   private ArrayList m_listeners;

   /**
    * Stack of context wrappers.
    */
   private ArrayList m_stack;

   /**
    * Context class is a wrapper for PPartitionMap objects held in the stack.
    */
   final class Context
   {
      private PPartitionMap map;

      private ArrayList listeners;

      /**
       * Marks changes to this context's map that have not yet been committed.
       */
      private boolean dirty;

      /**
       * Context class is a simple wrapper used for storing the currently active PPartitionMap and any listeners that are
       * connected to it.
       */
      private Context(PPartitionMap map)
      {
         this.map = map;
         this.listeners = new ArrayList();
         this.dirty = false;
      }

   }

   /**
    * MapController constructor.
    */
   MapController(PPartitionMap map)
   {
      // Index 0 is the top of the stack. cancel, okay and revert always keep at least one context,
      // so the stack never becomes empty.
      m_listeners = new ArrayList();
      m_stack = new ArrayList();
      // add context
      m_stack.add(0, new Context(map));
   }

   /**
    * addMapListener adds a listener to the current context or the global context, unless it is already there.
    */
   void addMapListener(boolean global, MapListener listener)
   {
      // Duplicates are checked only within the chosen list. A listener that is both global and in
      // a context receives each event twice.
      ArrayList listeners = m_listeners;
      if (!global)
         listeners = ((Context) m_stack.get(0)).listeners;
      if (!listeners.contains(listener))
         listeners.add(listener);
   }

   /**
    * removeMapListener removes a listener from both the current context and the global context.
    */
   void removeMapListener(MapListener listener)
   {
      // Only the top context is searched. A listener in a lower context stays registered and gets
      // events again once that context is back on top.
      m_listeners.remove(listener);
      ((Context) m_stack.get(0)).listeners.remove(listener);
   }

   /**
    * Clones the current PartitionMap object and pushes it on the top of the stack. Returning the map allows for local
    * modification prior to a call to <CODE>fireDataChanged</CODE>.
    */
   PPartitionMap push()
   {
      // Cloning lets the pushed copy be edited and discarded by cancel without touching the map
      // below.
      Context context = (Context) m_stack.get(0);
      if (context != null)
         return push((PPartitionMap) context.map.clone());
      else
         return null;
   }

   /**
    * Pushes a partition map onto a stack, allowing a dialog to manipulate the partitions and operations to be reversed.
    */
   PPartitionMap push(PPartitionMap map)
   {
      Context context = (Context) m_stack.get(0);
      // The new context starts with no listeners, and the listeners below stop hearing events
      // while it is on top.
      Context newcontext = new Context(map);
      // Copy dirty state from top frame.
      newcontext.dirty = context.dirty;
      // Because the new top has no listeners yet, only global listeners hear about the push.
      m_stack.add(0, newcontext);
      // notify listeners of change
      firePartitionMapChanged();
      return map;
   }

   /**
    * Removes the top map on the stack, destroying its resources. Top should contain the unchanged map prior to calling
    * this method.
    */
   void cancel()
   {
      // The bottom context is never removed, so cancel and okay do nothing on a one-level stack.
      if (m_stack.size() > 1)
      {
         // The event that follows carries the restored map from the context below.
         Context context = (Context) m_stack.remove(0);
         context.listeners.clear();
         context.map = null;
         // notify listeners of change
         firePartitionMapChanged();
      }
   }

   /**
    * Removes the top context on the stack and copies its map and dirty flag into the context below it.
    */
   void okay()
   {
      if (m_stack.size() > 1)
      {
         // The lower context adopts the top's map and dirty flag. The top's listeners are dropped.
         Context context = (Context) m_stack.remove(0);
         context.listeners.clear();
         // set the partition map to the latest one
         Context bottom = (Context) m_stack.get(0);
         bottom.map = context.map;
         // synchronize the dirty flag
         bottom.dirty = context.dirty;
         // kill the top
         context.map = null;
         // notify listeners of change
         firePartitionMapChanged();
      }
   }

   /**
    * getPartitionMap returns the current PPartitionMap.
    */
   PPartitionMap getPartitionMap()
   {
      return ((Context) m_stack.get(0)).map;
   }

   /**
    * setPartitionMap overwrites the map at the top of the stack and clears its dirty flag.
    */
   void setPartitionMap(PPartitionMap map)
   {
      // Only the top is replaced, so a later cancel still brings back the older map below.
      Context top = (Context) m_stack.get(0);
      top.map = map;
      top.dirty = false;
      firePartitionMapChanged();
   }

   /**
    * setAllPartitionMaps replaces all maps on the stack with the one passed.
    */
   void setAllPartitionMaps(PPartitionMap map)
   {
      Context context;
      // All levels share the same instance afterwards, and all become clean.
      for (Iterator it = m_stack.iterator(); it.hasNext();)
      {
         context = (Context) it.next();
         context.map = map;
         context.dirty = false;
      }
      // notify listeners of change
      firePartitionMapChanged();
   }

   /**
    * getPreviousMap
    * 
    * @return PPartitionMap of the context below the top of the stack, if any. Else, null.
    */
   PPartitionMap getPreviousMap()
   {
      if (m_stack.size() > 1)
         return ((Context) m_stack.get(1)).map;
      return null;
   }

   /**
    * fireDataChanged notifies listeners in context and global listeners that a refresh of partition wts, ops, and state
    * is required.
    */
   void fireDataChanged()
   {
      ((Context) m_stack.get(0)).dirty = true;
      // The top is marked dirty before notifying, so listeners calling isDirty see true. Lower
      // contexts receive the flag only through okay.
      for (Iterator it = m_listeners.iterator(); it.hasNext();)
         ((MapListener) it.next()).partitionDataChanged();
      for (Iterator it = ((Context) m_stack.get(0)).listeners.iterator(); it.hasNext();)
         ((MapListener) it.next()).partitionDataChanged();
   }

   /**
    * revert restores the MapController to the bottom context of the stack. Any intermediary changes to
    * the map are permanently deleted.
    */
   void revert()
   {
      // All pushed contexts and their listeners are discarded. The bottom context keeps its own
      // map and dirty flag.
      int size = m_stack.size();
      if (size > 1)
      {
         Context bottom = (Context) m_stack.get(size - 1);
         m_stack.clear();
         m_stack.add(bottom);
         // notify listeners of change
         firePartitionMapChanged();
      }
   }

   /**
    * isDirty polls the dirty boolean of top-most Context in the stack. If a dirty flag is set, then data has been
    * modified and a commit to the server is required.
    */
   boolean isDirty()
   {
      // Only the top is read. A flag set in a pushed context reaches the base only through okay.
      Context context = (Context) m_stack.get(0);
      return context.dirty;
   }

   /**
    * setDirty overrides the dirty boolean of top-most Context in the stack.
    */
   void setDirty(boolean dirty)
   {
      ((Context) m_stack.get(0)).dirty = dirty;
   }

   /**
    * Propagates the partitionMapChanged event to all global listeners and then to all listeners associated with the
    * currently active context.
    */
   private void firePartitionMapChanged()
   {
      Context context = (Context) m_stack.get(0);
      for (Iterator it = m_listeners.iterator(); it.hasNext();)
         ((MapListener) it.next()).partitionMapChanged(context.map);
      for (Iterator it = context.listeners.iterator(); it.hasNext();)
         ((MapListener) it.next()).partitionMapChanged(context.map);
   }

}
