// Stand-in for the desugar runtime's ThrowableExtension, which is not served here: prints the
// stack trace the ordinary way.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
