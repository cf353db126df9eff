// Stand-in for Protocolize's entry point: hands out one ProtocolizePlayer per UUID.
package dev.simplix.protocolize.api;

import dev.simplix.protocolize.api.player.ProtocolizePlayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one player per UUID, created on first request and reused.
 */
public final class Protocolize {

    private static final PlayerProvider PLAYER_PROVIDER = new PlayerProvider();

    private Protocolize() {
    }

    public static PlayerProvider playerProvider() {
        return PLAYER_PROVIDER;
    }

    public static final class PlayerProvider {

        private final Map<UUID, ProtocolizePlayer> players = new ConcurrentHashMap<>();

        public ProtocolizePlayer player(UUID id) {
            return players.computeIfAbsent(id, key -> new ProtocolizePlayer());
        }
    }
}
