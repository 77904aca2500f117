#!/usr/bin/env python3
"""Run by build/prepare.sh after aapt: every R.<type>.<name> that the sources name exists in the
generated R, and every view id that a Kotlin file reads through
kotlinx.android.synthetic.main.<layout>.* is an id of a view in that layout. Exits 1 otherwise."""
import re, sys, pathlib
top = pathlib.Path(sys.argv[1])
r = (top / 'target/generated-sources/r/com/cyrivel/muniu/R.java').read_text()
have = {}
for kind, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', r, re.S):
    have[kind] = set(re.findall(r'public static final int (\w+)=', body))
missing = []
layout_ids = {}
for f in (top / 'src/main/res/layout').glob('*.xml'):
    layout_ids[f.stem] = set(re.findall(r'android:id="@\+?id/(\w+)"', f.read_text()))
for src in (top / 'src/main/java').rglob('*'):
    if src.suffix not in ('.java', '.kt'):
        continue
    text = src.read_text()
    for kind, name in re.findall(r'(?<!android\.)\bR\.(\w+)\.(\w+)', text):
        if name not in have.get(kind, ()):
            missing.append(f'{src}: R.{kind}.{name}')
    for layout in re.findall(r'import kotlinx\.android\.synthetic\.main\.(\w+)\.\*', text):
        code = re.sub(r'R\.id\.\w+', '', re.sub(r'^\s*import .*$', '', text, flags=re.M))
        for name in set(re.findall(r'\b([a-z]\w*)\.\w', code)) & have.get('id', set()):
            if name not in layout_ids.get(layout, ()):
                missing.append(f'{src}: synthetic {name} not in layout {layout}')
for m in missing:
    print('missing resource:', m)
sys.exit(1 if missing else 0)
