package com.hp.asd.apw.client;

import com.hp.asd.apw.model.PPartitionMap;

/**
 * MapListener is a callback interface for classes that need to re-synchronize with the current partition map. Objects
 * that implement this interface can be added to a specific context or to a global context.
 */
public interface MapListener
{
   /**
    * partitionMapChanged is fired by MapController, and any object (typically a dialog) that requires re-initialization
    * with a new map implements will implement this method.
    */
   void partitionMapChanged(PPartitionMap map);

   /**
    * partitionDataChanged is fired by MapController, and any object that needs to know the contents of the map have
    * changed implements this method.
    */
   void partitionDataChanged();
}
