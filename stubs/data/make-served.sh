#!/usr/bin/env bash
# Builds the files the stand-in server serves: stubs/www/<host>/<path> answers http://<host>/<path>.
#   downloads.example/data/Data/<Name>.zip   <Name>.db3 at the zip's root, for TafTar's download and
#                                            unpack: TarjomeEn, TafsirNemune (stubs/data/<Name>.sql, only
#                                            served) and TarjomeFa, TafsirFa (src/main/sql, also assets); a
#                                            tafsir gets scripts/tafsir-headings.sh's rows, as in the build
#   www.pagefonts.example/data/Page/P<n>.OPG page fonts of the shipped pages (1, 601-604), read by
#                                            QuranViewer: a copy of a DejaVu font, the others symlinks to it
#   www.data-host.example/data/Page/P<n>.OPG P1..P604, fetched by the text settings' page-font download
#                                            (it fetches every missing page): symlinks to the same copy
#   quranaudio.example/data/<r_folder>/...   audio of the free part (sura 1, suras 78-114) for every
#                                            reciter and translation voice (500, 501, 502, 301, 302):
#                                            <SSSAAA>.mp3 per aye (001001 is also the besmillah); tafsir
#                                            audio 900 (TafsirSoti): <gh_file>.mp3
#   quranaudio.example/data/sajde.mp3
# Every mp3 is a link to stubs/data/clip.mp3, a 0.3 s tone made with:
#   sox -n -r 8000 -c 1 -b 16 t.wav synth 0.3 sine 440 vol 0.3 fade 0.02 0.3 0.05
#   lame --quiet -b 8 -m m --resample 8 t.wav clip.mp3
# Needs sqlite3, zip, fonts-dejavu-core and the built main database (mvn -q test-compile). Run from
# anywhere: stubs/data/make-served.sh
set -euo pipefail

D=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$D/../.." && pwd)
W=$ROOT/stubs/www
FONT=${PAGE_FONT:-/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf}
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT
export TZ=UTC
cp "$ROOT/target/android/gen-assets/SmartQuranW.db3" "$TMP/"

# Zipped databases.
mkdir -p "$W/downloads.example/data/Data"
for sql in "$D/TarjomeEn.sql" "$D/TafsirNemune.sql" "$ROOT/src/main/sql/TarjomeFa.sql" "$ROOT/src/main/sql/TafsirFa.sql"; do
  name=$(basename "$sql" .sql)
  sqlite3 "$TMP/$name.db3" < "$sql"
  case $name in Tafsir*) "$ROOT/scripts/tafsir-headings.sh" "$TMP" "$name";; esac
  touch -d '2024-01-01 00:00:00' "$TMP/$name.db3"
  rm -f "$W/downloads.example/data/Data/$name.zip"
  (cd "$TMP" && zip -q -X "$W/downloads.example/data/Data/$name.zip" "$name.db3")
done

# Page fonts.
P=$W/www.pagefonts.example/data/Page
H=$W/www.data-host.example/data/Page
rm -rf "$P" "$H"
mkdir -p "$P" "$H"
cp "$FONT" "$P/P1.OPG"
for n in 601 602 603 604; do ln -s P1.OPG "$P/P$n.OPG"; done
for n in $(seq 1 604); do ln -s ../../../www.pagefonts.example/data/Page/P1.OPG "$H/P$n.OPG"; done

# Audio, named from the main database.
Q="sqlite3 $TMP/SmartQuranW.db3"
A=$W/quranaudio.example/data
rm -rf "$A"
mkdir -p "$A/TafsirSoti"
ln -s ../../../data/clip.mp3 "$A/sajde.mp3"
FREE=$($Q "select a_id from Aye where a_aye > 0 and (s_id = 1 or s_id >= 78)")
for r in $($Q "select r_folder from reciter where r_type <> 3"); do
  mkdir -p "$A/$r"
  for f in $FREE; do
    ln -s ../../../../data/clip.mp3 "$A/$r/$f.mp3"
  done
done
for f in $($Q "select distinct gh_file from TafsirSoti"); do
  ln -s ../../../../data/clip.mp3 "$A/TafsirSoti/$f.mp3"
done
echo "served files written under $W"
