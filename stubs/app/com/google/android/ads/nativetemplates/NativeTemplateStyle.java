// Stand-in for Google's native ad templates sample (com.google.android.ads.nativetemplates.NativeTemplateStyle):
// callers build the default style only.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
