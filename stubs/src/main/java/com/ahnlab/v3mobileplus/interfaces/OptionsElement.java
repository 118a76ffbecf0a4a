// Stand-in for the antivirus app's scan options (com.ahnlab.v3mobileplus, vendor SDK): a value
// holder built the way the app builds it.
package com.ahnlab.v3mobileplus.interfaces;

import android.content.Context;

public class OptionsElement {
    public final boolean excludeDeletedApps;
    public final boolean excludeExceptionApps;

    private OptionsElement(Builder b) {
        excludeDeletedApps = b.excludeDeletedApps;
        excludeExceptionApps = b.excludeExceptionApps;
    }

    public static class Builder {
        private boolean excludeDeletedApps;
        private boolean excludeExceptionApps;

        public Builder(Context context) {
        }

        public Builder setExcludeDeletedApps(boolean value) {
            excludeDeletedApps = value;
            return this;
        }

        public Builder setExcludeExceptionApps(boolean value) {
            excludeExceptionApps = value;
            return this;
        }

        public OptionsElement build() {
            return new OptionsElement(this);
        }
    }
}
