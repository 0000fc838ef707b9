#!/usr/bin/env python3
"""Rewrite AAR res/ folders (built for aapt2) so that Debian's aapt 1 accepts them.

usage: aar-res-compat.py FRAMEWORK_ATTRS_FILE COMPAT_RES_DIR RES_DIR...
 - res/<type>-...-vNN folders with NN above the framework apk's API level
   (env FRAMEWORK_API, default 29 = Debian's framework-res.apk) -> deleted
 - <id name="x"/>                  -> <item type="id" name="x"/>
 - <dimen name="x">30%</dimen>      -> <item type="dimen" format="fraction" ...>
 - "@id/x" outside values/         -> "@+id/x" (aapt 1 has no forward references)
 - <macro name="m">v</macro>       -> removed; every @macro/m replaced by v
 - <attr format=".." name="android:x"/> in a styleable -> format dropped
 - android:x unknown to the framework apk aapt links against (e.g. lStar, API 31):
     styleable <attr name="android:x"/>  -> <attr name="android_x"/> (declared in COMPAT_RES_DIR,
       so the library's compiled R.styleable.Foo_android_x field still exists)
     style <item name="android:x">       -> removed
     XML attribute android:x="..."       -> removed
"""
import os, re, sys

fw_attrs = set(open(sys.argv[1]).read().split())
compat_dir = sys.argv[2]
res_dirs = sys.argv[3:]

import shutil
max_api = int(os.environ.get('FRAMEWORK_API', '29'))
for rd in res_dirs:
    for sub in os.listdir(rd):
        m = re.search(r'-v(\d+)$', sub)
        if m and int(m.group(1)) > max_api:
            shutil.rmtree(os.path.join(rd, sub))

files = []
for rd in res_dirs:
    for root, _, names in os.walk(rd):
        files += [os.path.join(root, n) for n in names if n.endswith('.xml')]
text = {f: open(f, encoding='utf-8').read() for f in files}

# macros (aapt2 only): collect, resolve chains, substitute
macro_re = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
macros = {}
for f, s in text.items():
    for m in macro_re.finditer(s):
        macros[m.group(1)] = m.group(2).strip()
for _ in range(10):
    changed = False
    for k, v in macros.items():
        if v.startswith('@macro/') and v[7:] in macros:
            macros[k] = macros[v[7:]]; changed = True
    if not changed:
        break
use_re = re.compile(r'@macro/([A-Za-z0-9_.]+)')

used = set()
for s in text.values():
    used.update(re.findall(r'\bandroid:([A-Za-z0-9_]+)=', s))
    used.update(re.findall(r'name="android:([A-Za-z0-9_]+)"', s))
unknown = sorted(a for a in used if a not in fw_attrs)
for a in unknown:
    print('aar-res-compat: android:%s is not in the framework apk: rewritten' % a)

for f, s in text.items():
    o = s
    s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
    if not os.path.basename(os.path.dirname(f)).startswith('values'):
        s = s.replace('"@id/', '"@+id/')
    s = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>',
               r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
    s = macro_re.sub('', s)
    s = use_re.sub(lambda m: macros.get(m.group(1), m.group(0)), s)
    s = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', s)
    s = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', s)
    for a in unknown:
        s = re.sub(r'<attr\s+name="android:%s"[^>]*/>' % a, '<attr name="android_%s"/>' % a, s)
        s = re.sub(r'<item\s+name="android:%s"\s*>[^<]*</item>' % a, '', s)
        s = re.sub(r'\s+android:%s="[^"]*"' % a, '', s)
    if s != o:
        open(f, 'w', encoding='utf-8').write(s)

os.makedirs(os.path.join(compat_dir, 'values'), exist_ok=True)
with open(os.path.join(compat_dir, 'values', 'aar_res_compat_attrs.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for a in unknown:
        out.write('  <attr name="android_%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n' % a)
    out.write('</resources>\n')
