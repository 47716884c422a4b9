// Stand-in for the obfuscated com.b.a helper the Application creates (installs a leak watcher; not rebuilt).
// The class and method keep the obfuscated names the app's code uses: a(Application) returns a new handle.
package com.b.a;

import android.app.Application;

public class a_2 {

    private a_2() {
    }

    public static b a(Application application) {
        return new b();
    }
}
