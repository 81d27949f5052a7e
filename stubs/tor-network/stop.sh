#!/usr/bin/env bash
# STAND-IN, for development and tests only: stops the private loopback Tor network that start.sh
# made from Debian's tor. Ends the processes start.sh started (by their recorded ids), removes the
# /etc/tor/torrc-defaults it wrote, and deletes its state directory.
#
# Usage: stop.sh [--keep-defaults] [STATE_DIR]   (the same STATE_DIR given to start.sh)
# --keep-defaults ends the network but leaves torrc-defaults pointing at it, so a tor started then
# finds no Tor network; a later stop.sh without it removes the rest.
set -uo pipefail

KEEP=0
if [ "${1:-}" = "--keep-defaults" ]; then KEEP=1; shift; fi
STATE=${1:-${TMPDIR:-/tmp}/ogre-tor-network}
DEFAULTS=/etc/tor/torrc-defaults

if [ -f "$STATE/pids" ]; then
  while read -r pid; do kill "$pid" 2>/dev/null; done < "$STATE/pids"
  for _ in $(seq 50); do
    alive=0
    while read -r pid; do kill -0 "$pid" 2>/dev/null && alive=1; done < "$STATE/pids"
    [ $alive = 0 ] && break
    sleep 0.1
  done
  while read -r pid; do kill -9 "$pid" 2>/dev/null; done < "$STATE/pids"
  rm -f "$STATE/pids"
fi
[ $KEEP = 1 ] && exit 0
if [ -f "$DEFAULTS" ] && grep -qxF "# ogre stub tor network: $STATE" "$DEFAULTS"; then
  rm -f "$DEFAULTS"
fi
rm -rf "$STATE"
