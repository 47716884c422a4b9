// Stand-in for the NIM instant-messaging SDK (a service, not rebuilt): only the members this app calls.
// Vendor push settings: plain public fields.
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwCertificateName;
}
