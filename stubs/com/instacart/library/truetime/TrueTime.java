// Stand-in for instacart's TrueTime (com.instacart:truetime-android), which no registry here serves.
// Its network time server can't be reached, so this device's clock is the time source (offset 0).
package com.instacart.library.truetime;

import java.io.IOException;
import java.util.Date;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();
    private static volatile boolean initialized;

    public static TrueTime build() {
        return INSTANCE;
    }

    public TrueTime initialize() throws IOException {
        initialized = true;
        return this;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("TrueTime was not initialized");
        }
        return new Date();
    }
}
