package com.solrotra.sdk.oversea.na.framework.permission;

/**
 * A permission that the SDK asks for, with the texts the permission dialogs show.
 */
public class RSPermissionWrapper {

    /** The Android permission, e.g. {@code android.permission.READ_PHONE_STATE}. */
    private final String permission;

    /** Short title, e.g. "Storage permission for &lt;app&gt;". */
    private final String description;

    /** Why the permission is needed. */
    private final String usage;

    /** Whether missing it blocks the game. */
    private final boolean necessary;

    public RSPermissionWrapper(String permission, String description, String usage, boolean necessary) {
        this.permission = permission;
        this.description = description;
        this.usage = usage;
        this.necessary = necessary;
    }

    public String getPermission() {
        return permission;
    }

    public String getDescription() {
        return description;
    }

    public String getUsage() {
        return usage;
    }

    public boolean isNecessary() {
        return necessary;
    }
}
