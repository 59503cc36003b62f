#!/usr/bin/env bash
# Compiles the WHOLE tree (src/main/java, stubs/, generated R), the pom's excluded files included, to show what
# is still missing.  Split pieces (X.N.java) and decompiler copies (X$N.java) are left out.
# Usage: tools/javac-all.sh [path-filter ...]   (run `mvn -o -q generate-sources` once first)
# Output: target/javac-all.log, then a count of errors per file and the most frequent missing symbols.
set -uo pipefail
cd "$(dirname "$0")/.."
[ -d target/generated-sources/r ] || mvn -B -o -q generate-sources || exit 2
[ -s target/classpath.txt ] && [ target/classpath.txt -nt pom.xml ] || mvn -B -o -q dependency:build-classpath -Dmdep.includeScope=compile \
  -Dmdep.outputFile=target/classpath.txt || exit 2
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null \
  | grep -vE '/[^/]+\.[0-9]+\.java$|\$[0-9]+\.java$' > target/javac-all.files
rm -rf target/javac-all.out; mkdir -p target/javac-all.out
javac -proc:none -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -d target/javac-all.out \
  -cp "target/classes:$(cat target/classpath.txt)" @target/javac-all.files > target/javac-all.log 2>&1
python3 - "$@" <<'PY'
import re, sys, collections
filters = sys.argv[1:]
lines = open('target/javac-all.log', encoding='utf-8', errors='replace').read().splitlines()
per_file, symbols, n = collections.Counter(), collections.Counter(), 0
for i, l in enumerate(lines):
    m = re.match(r'^(.*\.java):\d+: error: (.*)$', l)
    if not m or (filters and not any(f in m.group(1) for f in filters)):
        continue
    n += 1
    per_file[m.group(1)] += 1
    msg = m.group(2)
    if msg.startswith('cannot find symbol') or msg.startswith('package '):
        sym = next((x.strip() for x in lines[i+1:i+4] if x.strip().startswith('symbol')), msg)
        loc = next((x.strip() for x in lines[i+1:i+5] if x.strip().startswith('location')), '')
        r = re.match(r'location: class (string|id|layout|drawable|mipmap|color|dimen|style|array|xml|anim|animator|raw|integer|bool|plurals|menu|font)$', loc)
        symbols[(msg if msg.startswith('package ') else sym) + (' [R.' + r.group(1) + ']' if r else '')] += 1
    else:
        symbols[msg[:120]] += 1
print(f'{n} errors in {len(per_file)} files (full log: target/javac-all.log)')
for f, c in per_file.most_common(40): print(f'{c:6d} {f}')
print('--- most frequent errors / missing symbols')
for s, c in symbols.most_common(int(__import__('os').environ.get('TOP', '60'))): print(f'{c:6d} {s}')
PY
