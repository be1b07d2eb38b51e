/*
 * Declares one test that decides whether a PGraphical is accepted.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.model.PGraphical;

public interface ComponentFilter
{
    public boolean accept(PGraphical g);
}
