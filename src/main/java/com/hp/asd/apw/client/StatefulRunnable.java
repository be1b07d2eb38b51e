/*
 * Runnable with an int state, 0 unless given, that run implementations and callers can read and
 * replace.
 */
package com.hp.asd.apw.client;

public abstract class StatefulRunnable implements Runnable {
    private int m_state;
    public StatefulRunnable() {
	m_state = 0;
    }
    public StatefulRunnable(int state) {
	m_state = state;
    }
    public int getState() {
	return m_state;
    }
    public void setState(int state) {
	m_state = state;
    }
    public abstract void run();
}
