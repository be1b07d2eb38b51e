package com.hp.asd.apw.model;

/**
 * Indexes of the criteria array given to ModelService.create.
 */
public interface CreationCriteria {

    /** Number of hard partitions, CPUs in each, whether to count empty slots, MB in each. */
    int NUM_PARTITIONS = 0;
    int CPUS_EACH = 1;
    int COUNT_EMPTY = 2;
    int MB_EACH = 3;
}
