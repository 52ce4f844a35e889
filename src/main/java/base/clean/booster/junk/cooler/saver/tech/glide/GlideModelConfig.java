package base.clean.booster.junk.cooler.saver.tech.glide;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares no members; everything is inherited from AppGlideModule.
 */
public class GlideModelConfig extends AppGlideModule {
}
