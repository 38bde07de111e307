#!/usr/bin/env bash
# The start: runs the offers server's replacement (stubs/OffersServer.java) on a local port, starts
# the app under Robolectric with register_url pointing at it, and stops the server after.
# Usage: ./start.sh [port] [country]
set -eu
cd "$(dirname "$0")"
port=${1:-8765}
java stubs/OffersServer.java "$port" "${2:-ES}" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
mvn -q -B test -Dtest=ArrancarApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dregister_url="http://127.0.0.1:$port/apps/new_offers/mobilelegends/user_register.php"
