// Stand-in for Google Play Services' GoogleApiClient, which is not on Maven Central: only
// Builder(Context).addApi(api).build(). The client it builds connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    public static final class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignores api, unlike Play Services, which registers it on the client.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
