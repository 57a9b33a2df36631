// Stand-in for the desugar runtime's helper that the build tool once inserted.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable t) { t.printStackTrace(); }
}
