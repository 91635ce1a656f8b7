#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-ins of stubs/ answering; with an account and a
# password it signs in. Prints the screen and saves it as target/start.png.
cd "$(dirname "$0")" || exit 1
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false \
	-Daccount="${1:-}" -Dpassword="${2:-}" -Dsurefire.printSummary=false
