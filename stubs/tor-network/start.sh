#!/usr/bin/env bash
# STAND-IN, for development and tests only: a private Tor network on loopback, made from Debian's
# tor (the real Tor network can't be reached here). It starts one directory authority, five relays
# (STUB_TOR_RELAYS; each may be guard, middle and exit), a loopback HTTP server with a test page and
# an onion service for it, all on dynamic 127.0.0.1 ports, then points the machine's tor at this
# network by writing /etc/tor/torrc-defaults (which every tor reads, the browser's bundled one
# included).
# stop.sh undoes all of it.
#
# Usage: start.sh [STATE_DIR]   (default: ${TMPDIR:-/tmp}/ogre-tor-network; needs root for /etc/tor)
# Prints, and writes to STATE_DIR/env: ONION_HOST=<address>.onion, HTTP_PORT=<test page port>.
# Returns once the onion service has published its descriptor (at most STUB_TOR_WAIT seconds,
# default 120).
set -euo pipefail

STATE=${1:-${TMPDIR:-/tmp}/ogre-tor-network}
DEFAULTS=/etc/tor/torrc-defaults
MARK="# ogre stub tor network: $STATE"
WAIT=${STUB_TOR_WAIT:-120}

if [ -e "$STATE/pids" ]; then echo "stub tor network already running in $STATE" >&2; exit 1; fi
if [ -e "$DEFAULTS" ] && ! grep -qF "# ogre stub tor network:" "$DEFAULTS"; then
  echo "$DEFAULTS exists and is not ours; not touching it" >&2; exit 1
fi
rm -rf "$STATE"; mkdir -p "$STATE"; chmod 700 "$STATE"
: > "$STATE/empty"

# Free loopback ports, held together so no two are the same: authority OR and Dir, test page, relays.
RELAYS=${STUB_TOR_RELAYS:-5}
read -r AUTH_OR AUTH_DIR HTTP_PORT RELAY_PORTS < <(python3 - "$RELAYS" <<'PY'
import socket, sys
socks = [socket.socket() for _ in range(3 + int(sys.argv[1]))]
for s in socks: s.bind(("127.0.0.1", 0))
print(" ".join(str(s.getsockname()[1]) for s in socks))
PY
)

tor_run() {  # NAME: runs tor on STATE/NAME/torrc, its output into STATE/NAME/stdout.log
  nohup tor --defaults-torrc "$STATE/empty" -f "$STATE/$1/torrc" >"$STATE/$1/stdout.log" 2>&1 &
  echo $! >> "$STATE/pids"
}

# Directory authority: identity and v3 keys. It is no Guard: it carries the most traffic, so clients
# would mostly take it as their guard and as the last hop too, a loop that its relays refuse.
A="$STATE/stubauth"; mkdir -p "$A/keys"; chmod 700 "$A"
tor --defaults-torrc "$STATE/empty" -f "$STATE/empty" --list-fingerprint \
  --DataDirectory "$A" --ORPort 1 >/dev/null 2>&1
FP=$(awk '{print $2}' "$A/fingerprint")
tor-gencert --create-identity-key -m 12 -a "127.0.0.1:$AUTH_DIR" \
  -i "$A/keys/authority_identity_key" -s "$A/keys/authority_signing_key" \
  -c "$A/keys/authority_certificate" --passphrase-fd 0 </dev/null >/dev/null 2>&1
V3=$(awk '/^fingerprint /{print $2}' "$A/keys/authority_certificate")
DIRAUTH="DirAuthority stubauth orport=$AUTH_OR no-v2 v3ident=$V3 127.0.0.1:$AUTH_DIR $FP"

common() {  # NAME: the lines every node of the network shares
  cat <<CONF
DataDirectory $STATE/$1
Nickname $1
TestingTorNetwork 1
$DIRAUTH
SocksPort 0
Log notice file $STATE/$1/notice.log
CONF
}
relay() {  # NAME ORPORT: an exit-capable relay
  cat <<CONF
Address 127.0.0.1
ORPort 127.0.0.1:$2
ContactInfo stub@localhost
AssumeReachable 1
ExitRelay 1
ExitPolicy accept *:*
ExitPolicyRejectPrivate 0
CONF
}

{ common stubauth; relay stubauth "$AUTH_OR"; cat <<CONF
DirPort 127.0.0.1:$AUTH_DIR
AuthoritativeDirectory 1
V3AuthoritativeDirectory 1
TestingDirAuthVoteExit *
TestingDirAuthVoteGuard $(seq -s, -f 'stubrelay%g' "$RELAYS")
TestingDirAuthVoteGuardIsStrict 1
TestingDirAuthVoteHSDir *
V3AuthVotingInterval 10
V3AuthVoteDelay 2
V3AuthDistDelay 2
TestingV3AuthInitialVotingInterval 5
TestingV3AuthInitialVoteDelay 2
TestingV3AuthInitialDistDelay 2
CONF
} > "$A/torrc"
tor_run stubauth

n=0
for port in $RELAY_PORTS; do
  n=$((n + 1)); name="stubrelay$n"
  mkdir -p "$STATE/$name"; chmod 700 "$STATE/$name"
  { common "$name"; relay "$name" "$port"; } > "$STATE/$name/torrc"
  tor_run "$name"
done

deadline=$((SECONDS + WAIT))
wait_tick() {
  if [ $SECONDS -ge $deadline ]; then echo "stub tor network not up after ${WAIT}s (logs in $STATE)" >&2; exit 2; fi
  sleep 1
}
# The onion service starts once the consensus lists every relay: it picks its guard and vanguards
# from the first consensus it gets, and too few relays there leave it without a path.
until [ "$(cat "$STATE/stubauth/cached-consensus" 2>/dev/null | grep -c '^r ')" -ge $((n + 1)) ]; do
  wait_tick
done

# The test page and its onion service.
mkdir -p "$STATE/www"
cat > "$STATE/www/index.html" <<'HTML'
<!doctype html>
<html><head><meta charset="utf-8"><title>Onion test page</title></head>
<body><h1>Onion test page</h1><p>Served by the stub Tor network's onion service.</p></body></html>
HTML
nohup python3 -m http.server "$HTTP_PORT" --bind 127.0.0.1 --directory "$STATE/www" \
  >"$STATE/http.log" 2>&1 &
echo $! >> "$STATE/pids"

mkdir -p "$STATE/stubonion"; chmod 700 "$STATE/stubonion"
{ common stubonion; cat <<CONF
HiddenServiceDir $STATE/stubonion/service
HiddenServicePort 80 127.0.0.1:$HTTP_PORT
Log info file $STATE/stubonion/info.log
CONF
} > "$STATE/stubonion/torrc"
tor_run stubonion

# Point the machine's tor (and so the browser's) at this network.
printf '%s\nTestingTorNetwork 1\n%s\n' "$MARK" "$DIRAUTH" > "$DEFAULTS"

until grep -q "Uploaded hidden service descriptor" "$STATE/stubonion/info.log" 2>/dev/null; do
  wait_tick
done
{ echo "ONION_HOST=$(cat "$STATE/stubonion/service/hostname")"; echo "HTTP_PORT=$HTTP_PORT"; } | tee "$STATE/env"
