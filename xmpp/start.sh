#!/bin/bash
# Starts prosody on loopback with the test accounts: member (the signed-in member), contact (in
# member's roster as member id 1001) and stranger (in no roster). Run from the project's root.
mkdir -p xmpp/data
for u in member contact stranger; do prosodyctl --config xmpp/prosody.cfg.lua register $u localhost secret; done
prosody --config xmpp/prosody.cfg.lua -F > xmpp/data/out.log 2>&1 &
for i in $(seq 30); do (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 1; done
echo "prosody did not start" >&2; exit 1
