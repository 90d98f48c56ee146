// Rows of SmartQuranW for every aye, from the npm packages quran-meta (page, juz, hizb quarter per aye)
// and quran-json (the text per aye), written as CSV files that scripts/build-android-res.sh imports;
// the hand-made rows of src/main/sql/SmartQuranW.sql stay and win.
//   node scripts/quran-rows.mjs <folder holding node_modules> <output folder>
import fs from "fs"
import { pathToFileURL } from "url"

const [npm, out] = process.argv.slice(2)
const { getAyahMeta, findAyahIdBySurah } = await import(pathToFileURL(`${npm}/node_modules/quran-meta/dist/hafs.js`))
const chapter = (s) => JSON.parse(fs.readFileSync(`${npm}/node_modules/quran-json/dist/chapters/${s}.json`, "utf8"))
const csv = (rows) => rows.map((r) => r.map((v) => `"${String(v).replace(/"/g, '""')}"`).join(",")).join("\n") + "\n"
const id = (s, a) => String(s).padStart(3, "0") + String(a).padStart(3, "0")
// Search text: no diacritics or Quranic marks, alef wasla as alef, yeh and alef maksura as Persian yeh (U+06CC).
const plain = (t) => t.replace(/\u0671/g, "\u0627").replace(/[\u064A\u0649]/g, "\u06CC")
  .replace(/[^\u0621-\u063A\u0641-\u0648\u06CC ]/g, "").replace(/ +/g, " ").trim()

const aye = [["a_id", "s_id", "a_aye", "a_page", "a_juz", "a_hizb", "a_hizbMark"]]
const search = [["a_id", "sr_text"]]
const pages = new Map() // page -> its words in reading order: [a_id, text, type]
const besm = chapter(1).verses[0].text.split(" ")
for (let s = 1; s <= 114; s++) {
  const c = chapter(s)
  for (const v of c.verses) {
    const m = getAyahMeta(findAyahIdBySurah(s, v.id))
    if (!pages.has(m.page)) pages.set(m.page, [])
    const onPage = pages.get(m.page)
    if (v.id === 1) { // the sura's heading row, on the page of its first aye
      aye.push([id(s, 0), s, 0, m.page, m.juz, m.rubAlHizbId, -1])
      onPage.push([id(s, 0), "سورة", 2], [id(s, 0), c.name, 2])
      if (s !== 1 && s !== 9) for (const w of besm) onPage.push([id(s, 1), w, 6])
    }
    aye.push([id(s, v.id), s, v.id, m.page, m.juz, m.rubAlHizbId, m.isStartOfQuarter ? 1 : -1])
    search.push([id(s, v.id), plain(v.text)])
    for (const w of v.text.split(" ")) onPage.push([id(s, v.id), w, 1])
    onPage.push([id(s, v.id), v.id, 3])
  }
}

// w_line: 15 lines a page; a heading and a besmillah take a line each, the other words share the rest evenly.
const words = [["n", "a_id", "w_text", "w_type", "w_line"]]
const own = (w) => w[2] === 2 || w[2] === 6
for (const list of pages.values()) {
  const owned = list.filter((w, i) => own(w) && (i === 0 || list[i - 1][2] !== w[2])).length
  const perLine = Math.ceil(list.filter((w) => !own(w)).length / Math.max(1, 15 - owned))
  let line = 1, onLine = 0
  list.forEach((w, i) => {
    if (i > 0 && ((list[i - 1][2] !== w[2] && (own(w) || own(list[i - 1]))) || (!own(w) && onLine === perLine))) {
      line++
      onLine = 0
    }
    onLine++
    words.push([words.length, w[0], w[1], w[2], Math.min(line, 15)])
  })
}

fs.mkdirSync(out, { recursive: true })
fs.writeFileSync(`${out}/aye.csv`, csv(aye))
fs.writeFileSync(`${out}/search.csv`, csv(search))
fs.writeFileSync(`${out}/words.csv`, csv(words))
