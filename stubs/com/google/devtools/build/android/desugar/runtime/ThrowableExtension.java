// Stand-in for the desugar runtime class that a build tool left in the code (not served by any
// registry): the one method the library calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
