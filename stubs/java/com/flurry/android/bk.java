// Stand-in for part of the Flurry analytics SDK (not the real library): a unit of agent work.
package com.flurry.android;

abstract class bk {
    public abstract void a();
}
