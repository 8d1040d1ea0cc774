#!/usr/bin/env bash
# Starts the program in its host, Robolectric, against the stub server (README, "Start");
# `./start.sh older` starts the older program instead.
set -euo pipefail
cd "$(dirname "$0")"
start=StartProgram
if [ "${1:-}" = older ]; then start=StartOlderProgram; shift; fi
mvn -B -q test -Dtest=$start -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@"
