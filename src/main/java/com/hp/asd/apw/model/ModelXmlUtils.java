package com.hp.asd.apw.model;

import java.io.File;
import java.io.IOException;

/**
 * The map file. TODO(model): skeleton, to be written.
 */
public class ModelXmlUtils {

    public static void save(PPartitionMap map, File file) throws IOException { throw new UnsupportedOperationException(); }
    /** Returns null for a file that is not a map. */
    public static PPartitionMap load(File file) { throw new UnsupportedOperationException(); }
}
