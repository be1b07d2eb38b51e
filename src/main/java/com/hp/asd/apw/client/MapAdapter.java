package com.hp.asd.apw.client;

import com.hp.asd.apw.model.PPartitionMap;

public class MapAdapter implements MapListener
{
    /* --- beginning of class MapListener implementation --- */
    public void partitionMapChanged(PPartitionMap map) {}
    public void partitionDataChanged() {}
    /* --- end of class MapListener implementation --- */
}
