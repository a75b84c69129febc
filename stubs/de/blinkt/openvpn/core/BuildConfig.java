// Stand-in for the ics-openvpn module's generated BuildConfig (de.blinkt.openvpn.core.BuildConfig):
// `a` is its DEBUG flag, under the name the callers use.
package de.blinkt.openvpn.core;

public final class BuildConfig {
    public static final boolean a = Boolean.parseBoolean("false");
}
