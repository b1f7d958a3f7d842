#!/usr/bin/env bash
# Makes R.java and the resource apk from src/main/AndroidManifest.xml, src/main/res and src/main/assets.
# Usage (from the pom): build/aapt.sh FRAMEWORK_RES_APK BUILD_DIR
set -euo pipefail
fw="$1"
out="${2:-target}"
gen="$out/generated-sources/r"
mkdir -p "$gen" src/main/res src/main/assets
aapt package -f -m --auto-add-overlay \
  --custom-package com.welmerex.gaea.client \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I "$fw" -J "$gen" -F "$out/resources.apk"
# The declared permissions make aapt write a Manifest class too; the project's own
# com.welmerex.gaea.client.Manifest is the one built.
rm -f "$gen/com/welmerex/gaea/client/Manifest.java"
