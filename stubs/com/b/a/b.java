// Stand-in for the obfuscated com.b.a helper the Application creates (a leak-watcher handle; not rebuilt).
// The class keeps the obfuscated name the app's code uses. It watches nothing.
package com.b.a;

public class b {
}
