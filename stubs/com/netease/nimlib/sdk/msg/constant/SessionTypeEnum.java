// Stand-in for the NIM instant-messaging SDK (a service, not rebuilt): only the members this app calls.
// The kind of a chat session.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team
}
