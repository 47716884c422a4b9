package com.melnolia.offerbar.function.mine;

/**
 * Posted on EventBus when the profile changes: kind 1 = the name (value), kind 2 = the avatar
 * (value = the local file's path).
 */
public class ProfileEvent {
    public static final int KIND_NAME = 1;
    public static final int KIND_AVATAR = 2;
    private final int kind;
    private final String value;

    public ProfileEvent(int kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    public int getKind() {
        return kind;
    }

    public String getValue() {
        return value;
    }
}
