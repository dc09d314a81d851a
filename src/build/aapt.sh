#!/usr/bin/env bash
# Unpacks every AAR under AARS_DIR beside itself (X.aar -> X/), then
# links src/main/res with the res/ of every unpacked AAR through Debian's aapt.
# Writes the R classes (app and libraries, final ids) to TARGET/generated-sources/r
# and the linked resources file to TARGET/resources.ap_ (read by Robolectric).
# Usage: aapt.sh [AARS_DIR [TARGET_DIR]]   (run from the project root;
#        defaults target/aars and target, as pom.xml lays them)
set -euo pipefail
aars=${1:-target/aars}
target=${2:-target}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "aapt.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2
  exit 1
}

while IFS= read -r aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
  fi
done < <(find "$(cd "$aars" && pwd)" -name '*.aar')

args=(-S src/main/res)
packages=()
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
  fi
done < <(find "$aars" -name AndroidManifest.xml | LC_ALL=C sort)
if [ ${#packages[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$framework" \
  "${args[@]}" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
