// Stand-in for Fetch 2 (com.tonyodev.fetch2.FetchConfiguration, not served): the settings of a
// Fetch. The stand-in has none (files come as full paths).
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    private FetchConfiguration() {
    }

    public static class Builder {
        /**
         * The context is ignored here, while Fetch's builder keeps it to build the instance.
         */
        public Builder(Context context) {
        }

        public FetchConfiguration build() {
            return new FetchConfiguration();
        }
    }
}
