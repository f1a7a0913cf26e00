/*
 * Runs b on the agent when its aN flag is false, then passes agent, context and flag to
 * FlurryAgent.access$4100.
 */
package com.flurry.android;

import android.content.Context;

final class d extends bk {
  private FlurryAgent c;
  private Context b;
  private boolean f;
  
  d(FlurryAgent agent, Context context, boolean cue) {
    c = agent;
    b = context;
    f = cue;
  }
  
  @Override
  public final void a() {
    if (!c.aN) {
      c.b(b);
    }
    FlurryAgent.access$4100(c, b, f);
  }
}
