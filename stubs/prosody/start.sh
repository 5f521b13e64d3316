#!/bin/sh
# Stand-in chat server: Debian's Prosody in the foreground on 127.0.0.1:PORT for the XMPP domain 203.0.113.10 (only a
# name: nothing connects to that address), with the given accounts, each with the app's password.
# Usage: stubs/prosody/start.sh PORT DIR ACCOUNT...
set -e
port=$1 dir=$2
shift 2
mkdir -p "$dir/data" "$dir/certs"
sed -e "s#@PORT@#$port#" -e "s#@DIR@#$dir#" "$(dirname "$0")/prosody.cfg.lua" > "$dir/prosody.cfg.lua"
for account in "$@"; do
	prosodyctl --config "$dir/prosody.cfg.lua" register "$account" 203.0.113.10 XMPP_PASSWORD
done
exec prosody --config "$dir/prosody.cfg.lua" -F
