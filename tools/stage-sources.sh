#!/usr/bin/env bash
# Copies src/main/java to target/src-built, less the files the pom lists as not yet in the build
# (property not.built, paths relative to src/main/java, separated by white space).
set -euo pipefail
BASE="$1"; OUT="$2"; shift 2
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
for f in $*; do
  [ -e "$OUT/$f" ] || { echo "not.built names a missing file: $f" >&2; exit 1; }
  rm -f "$OUT/$f"
done
