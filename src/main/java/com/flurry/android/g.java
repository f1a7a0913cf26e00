/*
 * Its a() calls ac.access$4700 on the stored target only when ac.access$3600 returns true.
 */
package com.flurry.android;

final class g extends bk {
    private ac n;

    g(ac target) {
        this.n = target;
    }

    @Override
    public final void a() {
        if (ac.access$3600(this.n)) {
            ac.access$4700(this.n);
        }
    }
}
