#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the classes.jar of each AAR that
# maven-dependency-plugin copied to BUILD_DIR/aars into BUILD_DIR/classes, which is on the
# compile and test class paths.
# Usage (from the pom): build/unpack-aars.sh BUILD_DIR
set -euo pipefail
out="${1:-target}"
mkdir -p "$out/classes" "$out/aar-jars"
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  jar="$out/aar-jars/$(basename "$aar" .aar).jar"
  if [ ! -s "$jar" ] || [ "$aar" -nt "$jar" ]; then
    unzip -p "$aar" classes.jar > "$jar"
  fi
  unzip -qo "$jar" -d "$out/classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
done
