#!/usr/bin/env bash
# Gives a tafsir database the headings of every sura its hand-made rows don't cover, with no body
# text: the sura (type 1, SSS000, "سوره <s_nameFA>", with the Arabic kaf that tafsir text and its search
# use) and each aye (type 2, SSSAAA, "آیه N"), read from the main database's Sure and Aye. Their ids
# follow the hand-made ones, each heading before its ayat.
#   scripts/tafsir-headings.sh <folder holding SmartQuranW.db3 and <Name>.db3> <Name>
set -euo pipefail
cd "$1"
sqlite3 "$2.db3" <<EOF
ATTACH 'SmartQuranW.db3' AS q;
INSERT INTO $2 (t_id, t_start, t_end, t_type, t_text)
  SELECT (SELECT max(t_id) FROM $2) + row_number() OVER (ORDER BY a_id), a_id, NULL,
         CASE a_aye WHEN 0 THEN 1 ELSE 2 END, CASE a_aye WHEN 0 THEN 'سوره ' || replace(s_nameFA, 'ک', 'ك') ELSE 'آیه ' || a_aye END
  FROM q.Aye JOIN q.Sure USING (s_id)
  WHERE s_id NOT IN (SELECT CAST(substr(t_start, 1, 3) AS INTEGER) FROM $2);
EOF
