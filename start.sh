#!/usr/bin/env bash
# Starts the program in its host, Robolectric, against the stub server (README, "Start").
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@"
