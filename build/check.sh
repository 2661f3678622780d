#!/usr/bin/env bash
# Quick compile check without Maven (safe to run while others build): javac of the whole tree into a
# temporary folder. Needs one `mvn generate-sources` and `mvn dependency:build-classpath
# -Dmdep.outputFile=target/cp.txt` first. Prints javac's errors; extra args are passed to javac.
cd "$(dirname "$0")/.."
out=$(mktemp -d)
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null > "$out/files"
javac -nowarn -encoding UTF-8 -source 17 -target 17 -Xmaxerrs 5000 -proc:none -d "$out" \
  -cp "target/classes:$(cat target/cp.txt)" @"$out/files" "$@" 2>&1 | grep -v '^Note:'
rm -rf "$out"
