#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the classes.jar of each AAR that
# maven-dependency-plugin copied to target/aars into target/classes, which is on the
# compile and test class paths.
set -euo pipefail
mkdir -p target/classes target/aar-jars
for aar in target/aars/*.aar; do
  [ -e "$aar" ] || continue
  jar="target/aar-jars/$(basename "$aar" .aar).jar"
  if [ ! -s "$jar" ] || [ "$aar" -nt "$jar" ]; then
    unzip -p "$aar" classes.jar > "$jar"
  fi
  unzip -qo "$jar" -d target/classes -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
done
