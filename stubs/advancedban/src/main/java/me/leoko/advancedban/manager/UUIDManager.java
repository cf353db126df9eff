// Stands in for AdvancedBan's UUIDManager: names map to offline-mode UUIDs.
package me.leoko.advancedban.manager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UUIDManager {

    private static final UUIDManager INSTANCE = new UUIDManager();

    public static UUIDManager get() {
        return INSTANCE;
    }

    /** The offline-mode UUID of the name, without dashes. */
    public String getUUID(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return uuid.toString().replace("-", "");
    }
}
