// Stand-in for Protocolize's item flags.
package dev.simplix.protocolize.api.item;

public enum ItemFlag {
    HIDE_ATTRIBUTES
}
