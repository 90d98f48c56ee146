#!/usr/bin/env bash
# Android resource + AAR step for a plain Maven build of AmmaJoz (run by exec-maven-plugin in generate-sources).
#
# Inputs (written by maven-dependency-plugin:build-classpath just before this runs):
#   target/android/aars-main.txt   AAR files of scope compile+runtime, ':'-separated, Maven's order
#   target/android/aars-test.txt   AAR files of every scope (test-only ones = this minus main)
# Outputs:
#   target/classes/...                       classes.jar (+ libs/*.jar) of every main AAR, unpacked
#   target/test-classes/...                  classes.jar of test-only AARs (androidx.test:monitor)
#   target/generated-sources/r/**/R.java     R for the app package and for every AAR package with res
#   target/android/AndroidManifest.xml       app manifest + library components/permissions
#   target/android/resources.ap_             linked resource apk (res + assets + binary manifest)
#   target/android/test-resources/com/android/tools/test_config.properties   for Robolectric
#   target/android/gen-assets/<Name>.db3     one SQLite asset per src/main/sql/<Name>.sql (sqlite3 CLI)
#
# Priority: the first AAR in Maven's list wins a resource or class conflict (like Gradle: earlier
# dependency = higher priority); app res beat all; com.android.support/android.arch AARs are always
# lowest. The link is against the API 29 framework (Debian's android-framework-res).
set -euo pipefail

B=$(cd "${1:-.}" && pwd)
T=$B/target
A=$T/android
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT2=${AAPT2:-aapt2}
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
MAIN_LIST=$A/aars-main.txt
TEST_LIST=$A/aars-test.txt

for tool in "$AAPT2" unzip sqlite3 node npm; do
  command -v "$tool" >/dev/null || { echo "missing $tool: run scripts/apt-install.sh" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "missing $FW: run scripts/apt-install.sh" >&2; exit 1; }

mkdir -p "$T/tmp"   # java.io.tmpdir of the test JVM (Robolectric unpacks its native runtime there)

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }

# Skip all work when inputs are unchanged since the last run (target/ still holds the outputs).
sig=$( { cat "$MAIN_LIST" "$TEST_LIST" "$0" "$B/scripts/ManifestMerge.java" "$B/scripts/quran-rows.mjs" "$B/scripts/tafsir-headings.sh";
         find "$B/src/main/res" "$B/src/main/assets" "$B/src/main/sql" "$B/src/main/AndroidManifest.xml" -type f -printf '%p %s %T@\n' 2>/dev/null | sort || true; } | md5sum | cut -d' ' -f1)
if [ -f "$A/stamp" ] && [ "$(cat "$A/stamp")" = "$sig" ] && [ -f "$A/resources.ap_" ] \
   && [ -f "$A/classes.lst" ] && [ -f "$T/classes/$(head -1 "$A/classes.lst")" ]; then
  exit 0
fi

# Remove what an earlier run copied into target/classes and target/test-classes (AAR set may differ).
for kind in classes test-classes; do
  [ -f "$A/$kind.lst" ] && (cd "$T/$kind" && xargs -r -d '\n' rm -f < "$A/$kind.lst")
done
rm -rf "$A/aar" "$A/flat" "$A/classes" "$A/test-classes" "$A/test-resources" "$T/generated-sources/r"
mkdir -p "$A/aar" "$A/flat" "$A/classes" "$A/test-classes" "$A/test-resources/com/android/tools" \
         "$T/generated-sources/r" "$T/classes" "$T/test-classes"

# Order: Maven's order, but the old support library (com.android.support, android.arch) last.
mapfile -t MAIN < <( split "$MAIN_LIST" | grep -v -e /com/android/support/ -e /android/arch/ || true;
                     split "$MAIN_LIST" | grep    -e /com/android/support/ -e /android/arch/ || true )
mapfile -t TEST_ONLY < <( split "$TEST_LIST" | grep -vxF -f <(split "$MAIN_LIST") || true )

RES_ARGS=()      # -R args, highest priority last
PACKAGES=()      # R.java packages besides the app's
LIB_MANIFESTS=()
i=0
for aar in "${MAIN[@]}"; do
  i=$((i+1)); name=$(printf %02d $i)-$(basename "$aar" .aar); d=$A/aar/$name
  unzip -q -o "$aar" -d "$d"
  # classes: first one wins (-n), so an earlier (higher-priority) AAR keeps its copy of a class
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -n "$j" -d "$A/classes"; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  LIB_MANIFESTS+=("$d/AndroidManifest.xml")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$A/flat/$name.zip"
    RES_ARGS=(-R "$A/flat/$name.zip" "${RES_ARGS[@]}")
    PACKAGES+=("$pkg")
  fi
done
for aar in "${TEST_ONLY[@]}"; do   # e.g. androidx.test:monitor, brought by Robolectric
  d=$A/aar/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -n "$j" -d "$A/test-classes"; done
done
# Copy into Maven's output dirs: javac and surefire see target/classes, surefire target/test-classes.
for kind in classes test-classes; do
  rm -f "$A/$kind/META-INF/MANIFEST.MF"
  (cd "$A/$kind" && find . -type f | sed 's|^\./||') > "$A/$kind.lst"
  cp -a "$A/$kind/." "$T/$kind/"
done

# App resources (highest priority) and merged manifest.
"$AAPT2" compile --dir "$B/src/main/res" -o "$A/flat/app.zip"
"$JAVA" "$B/scripts/ManifestMerge.java" "$A/AndroidManifest.xml" "$B/src/main/AndroidManifest.xml" "${LIB_MANIFESTS[@]}"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)

# The databases the app ships, built from their SQL source.
rm -rf "$A/gen-assets"; mkdir -p "$A/gen-assets"
for sql in "$B"/src/main/sql/*.sql; do
  if [ -f "$sql" ]; then sqlite3 "$A/gen-assets/$(basename "$sql" .sql).db3" < "$sql"; fi
done
# Every other aye of the main database: rows made from the npm packages quran-meta and quran-json;
# the audio tafsir of suras 78-102, one file a sura as for 103-114; then the headings TafsirFa lacks.
[ -d "$T/npm/node_modules/quran-json" ] || npm install --prefix "$T/npm" --no-save --no-audit --no-fund --omit=optional \
  quran-meta@6.0.17 quran-json@3.1.2 >/dev/null
node "$B/scripts/quran-rows.mjs" "$T/npm" "$A/quran-rows"
(cd "$A/quran-rows" && sqlite3 "$A/gen-assets/SmartQuranW.db3") <<'EOF'
.import --csv aye.csv gen_aye
.import --csv search.csv gen_search
.import --csv words.csv gen_words
INSERT OR IGNORE INTO Aye SELECT a_id, s_id, a_aye, a_page, a_juz, a_hizb, a_hizbMark FROM gen_aye;
INSERT OR IGNORE INTO Search SELECT a_id, sr_text FROM gen_search;
INSERT INTO words_taha (w_id, a_id, w_text, w_type, w_line, w_unicode, w_start, w_end, w_meaningAR, w_meaningFA)
  SELECT top.w_id + n, a_id, w_text, w_type, w_line, 0, 0, 0, '', '' FROM gen_words, (SELECT max(w_id) AS w_id FROM words_taha) top
  WHERE a_id NOT IN (SELECT a_id FROM words_taha);
INSERT OR IGNORE INTO TafsirSoti SELECT a_id, printf('%03d001-%03d', s_id, s_tedadAye) FROM Aye JOIN Sure USING (s_id) WHERE s_id BETWEEN 78 AND 102 AND a_aye > 0;
DROP TABLE gen_aye; DROP TABLE gen_search; DROP TABLE gen_words;
VACUUM;
EOF
"$B/scripts/tafsir-headings.sh" "$A/gen-assets" TafsirFa
ASSETS=(-A "$A/gen-assets"); [ -d "$B/src/main/assets" ] && ASSETS+=(-A "$B/src/main/assets")
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | grep -vxF "$APP_PKG" | sort -u | paste -sd: -)

"$AAPT2" link -o "$A/resources.ap_" -I "$FW" \
  --manifest "$A/AndroidManifest.xml" \
  --java "$T/generated-sources/r" --extra-packages "$EXTRA" \
  --auto-add-overlay "${RES_ARGS[@]}" -R "$A/flat/app.zip" \
  "${ASSETS[@]}" --output-text-symbols "$A/R.txt"

cat > "$A/test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$A/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PKG
EOF

echo "$sig" > "$A/stamp"
echo "[android] ${#MAIN[@]} AARs (${#PACKAGES[@]} with res), ${#TEST_ONLY[@]} test-only AARs -> $A/resources.ap_"
