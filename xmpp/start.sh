#!/bin/bash
# Starts prosody on loopback, from the project's root, with the accounts that README.md names.
mkdir -p xmpp/data
for u in member contact stranger; do prosodyctl --config xmpp/prosody.cfg.lua register $u localhost secret; done
prosody --config xmpp/prosody.cfg.lua -F > xmpp/data/out.log 2>&1 &
for i in $(seq 30); do (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 1; done
exit 1
