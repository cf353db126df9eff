// Stands in for AdvancedBan's PunishmentType: the kinds of punishment.
package me.leoko.advancedban.utils;

public enum PunishmentType {
    BAN("Ban", null),
    TEMP_BAN("Tempban", BAN),
    IP_BAN("Ipban", null),
    TEMP_IP_BAN("Temp-Ipban", IP_BAN),
    MUTE("Mute", null),
    TEMP_MUTE("Tempmute", MUTE),
    WARNING("Warning", null),
    TEMP_WARNING("Temp-Warning", WARNING),
    KICK("Kick", null),
    NOTE("Note", null);

    private final String name;
    private final PunishmentType basic;

    PunishmentType(String name, PunishmentType basic) {
        this.name = name;
        this.basic = basic;
    }

    public String getName() {
        return name;
    }

    /** The permanent type of a TEMP_ type; any other type itself. */
    public PunishmentType getBasic() {
        return basic == null ? this : basic;
    }

    public boolean isTemp() {
        return basic != null;
    }

    /** The type with this name, ignoring case, or null. */
    public static PunishmentType parse(String name) {
        for (PunishmentType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
