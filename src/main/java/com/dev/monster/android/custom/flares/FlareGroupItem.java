package com.dev.monster.android.custom.flares;

/**
 * Provider entry that holds one flare group.
 */
public class FlareGroupItem extends FlareItem {
    private final FlareGroup flareGroup;

    public FlareGroupItem(FlareGroup flareGroup) {
        this.flareGroup = flareGroup;
    }

    public FlareGroup getFlareGroup() {
        return flareGroup;
    }
}
