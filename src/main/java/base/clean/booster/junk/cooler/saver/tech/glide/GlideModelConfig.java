package base.clean.booster.junk.cooler.saver.tech.glide;

import e.b.a.p.a;

/**
 * Declares no members; everything is inherited from a.
 */
public class GlideModelConfig extends a {
}
