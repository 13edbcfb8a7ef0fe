#!/bin/bash
# Starts the IM's XMPP server on this machine: Debian's prosody (apt-get install -y prosody) on
# 127.0.0.1, with the config and module of this folder, and creates the test users of users.txt.
# Idempotent: a server already running from the same run dir is left as it is.
# Settings (environment): IM_RUN_DIR (default /tmp/yiwen-prosody), IM_DOMAIN (im.example, the
# app's XMPP domain), IM_C2S_PORT (5222), IM_HTTP_PORT (5280), IM_USERS (this folder's users.txt).
# The app connects with the system properties yiwen.im.host=127.0.0.1 and yiwen.im.port.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
RUN_DIR=${IM_RUN_DIR:-/tmp/yiwen-prosody}
DOMAIN=${IM_DOMAIN:-im.example}
C2S_PORT=${IM_C2S_PORT:-5222}
HTTP_PORT=${IM_HTTP_PORT:-5280}
USERS=${IM_USERS:-$HERE/users.txt}
CFG=$RUN_DIR/prosody.cfg.lua

mkdir -p "$RUN_DIR/data"
sed -e "s|@RUN_DIR@|$RUN_DIR|g" -e "s|@MODULE_DIR@|$HERE|g" -e "s|@DOMAIN@|$DOMAIN|g" \
    -e "s|@C2S_PORT@|$C2S_PORT|g" -e "s|@HTTP_PORT@|$HTTP_PORT|g" "$HERE/prosody.cfg.lua.in" > "$CFG"

grep -v '^#' "$USERS" | while read -r user password; do
    [ -n "$user" ] && prosodyctl --config "$CFG" register "$user" "$DOMAIN" "$password" >/dev/null
done

if [ -f "$RUN_DIR/prosody.pid" ] && kill -0 "$(cat "$RUN_DIR/prosody.pid")" 2>/dev/null; then
    echo "prosody already running (pid $(cat "$RUN_DIR/prosody.pid"))"
    exit 0
fi
prosody --config "$CFG" -D
i=0
until (echo > /dev/tcp/127.0.0.1/$C2S_PORT) 2>/dev/null; do
    i=$((i + 1))
    if [ $i -gt 50 ]; then echo "prosody did not start; see $RUN_DIR/prosody.log" >&2; exit 1; fi
    sleep 0.2
done
echo "prosody running on 127.0.0.1:$C2S_PORT (domain $DOMAIN, http $HTTP_PORT)"
