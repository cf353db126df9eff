#!/usr/bin/env bash
# Starts a stand-in host with its console: stubs/start.sh bukkit|bungeecord [server folder]
# Lays out the folder (default target/<host>-server, kept between starts) with the built
# Retribution.jar and the stand-in plug-ins in plugins/, then runs the host there. Builds nothing.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
host=$1
dir=${2:-$root/target/$host-server}
case $host in
  bukkit) main=standin.bukkit.BukkitServer; jars="" ;;
  bungeecord) main=net.md_5.bungee.BungeeCord; jars=$root/stubs/protocolize/target/protocolize.jar ;;
  *) echo "usage: stubs/start.sh bukkit|bungeecord [server folder]" >&2; exit 2 ;;
esac
mkdir -p "$dir/plugins"
cp "$root/target/Retribution.jar" "$root/stubs/advancedban/target/advancedban.jar" $jars "$dir/plugins/"
cd "$dir"
exec java -cp "$root/stubs/$host/target/$host.jar:$root/stubs/$host/target/lib/*" "$main"
