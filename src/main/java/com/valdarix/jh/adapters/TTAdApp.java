package com.valdarix.jh.adapters;

/**
 * The Pangle (TT) network's app class; the adapters use it only as a lock.
 */
public class TTAdApp {
}
