// Stand-in for Protocolize's item types: the ones the menus use.
package dev.simplix.protocolize.data;

public enum ItemType {
    ARROW, BARRIER, BLACK_STAINED_GLASS_PANE, HOPPER, NAME_TAG, PLAYER_HEAD,
    BLACK_WOOL, CYAN_WOOL, GRAY_WOOL, LIGHT_BLUE_WOOL, LIME_WOOL, ORANGE_WOOL, PURPLE_WOOL, RED_WOOL, WHITE_WOOL, YELLOW_WOOL
}
