/*
 * Holds a 64-bit set of flags in one long that callers test, set and clear by bit index, and
 * combine in place with another mask through or, and and xor.
 */
package com.hp.asd.util.common;

public class Bitmask {

    long mask;

    public Bitmask ( long mask )
    {
        this.mask = mask;
    }

    public Bitmask ()
    {
        this.mask = 0;
    }

    public Bitmask ( String hex )
        throws NumberFormatException
    {
        this.mask = Long.parseLong( hex, 16 );
    }

    public Bitmask ( Long mask )
    {
        this.mask = mask;
    }

    public boolean get( int bit )
    {
        // Java takes long shift counts modulo 64, so bit 64 acts as bit 0 here and in set and
        // clear.
        return ( mask & (1L<<bit) ) != 0;
    }

    public void set( int bit )
    {
        mask |= (1L<<bit);
    }

    public void clear( int bit )
    {
        mask &= ~(1L<<bit);
    }

    public long longValue()
    {
        return mask;
    }

    public void or( Bitmask b )
    {
        mask |= b.mask;
    }

    public void and( Bitmask b )
    {
        mask &= b.mask;
    }

    public void xor( Bitmask b )
    {
        mask ^= b.mask;
    }

    public String toString()
    {
        return Long.toString( mask, 16 );
    }

}
