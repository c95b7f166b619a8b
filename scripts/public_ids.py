#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that src/main/res defines to the id the
first commit's R.java gives it, so aapt hands out the same ids. Names R.java lacks get no entry;
styleable arrays are not pinned. aapt 1 accepts a public id only for an id declared
in values, so the pinned @+id names are also written to values/public_ids.xml as <item type="id"/>.
aapt 1 always gives attr type 0x01, so attr is pinned only if R.java has it there, and a type that
R.java has at 0x01 (anim) is not pinned.
Run from anywhere: python3 scripts/public_ids.py"""
import os
import re
import subprocess
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
OUT = os.path.join(RES, 'values/public.xml')
IDS_OUT = os.path.join(RES, 'values/public_ids.xml')
R_PATH = 'src/main/java/com/nordatro/baixue/touch_bluesky/R.java'
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
               'integer': 'integer', 'plurals': 'plurals', 'string-array': 'array', 'integer-array': 'array',
               'array': 'array', 'attr': 'attr', 'drawable': 'drawable', 'fraction': 'fraction'}


def first_commit_ids():
    git = ['git', '-C', ROOT]
    first = subprocess.check_output(git + ['rev-list', '--max-parents=0', 'HEAD'], text=True).split()[-1]
    src = subprocess.check_output(git + ['show', first + ':' + R_PATH], text=True)
    ids, cls = {}, None
    for line in src.splitlines():
        m = re.search(r'final class (\w+)', line)
        if m:
            cls = m.group(1)
        m = re.search(r'public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
        if m and cls != 'styleable':
            ids[(cls, m.group(1))] = m.group(2)
    return ids


def defined_names():
    names = set()
    for d in sorted(os.listdir(RES)):
        path = os.path.join(RES, d)
        if not os.path.isdir(path):
            continue
        rtype = d.split('-')[0]
        for f in sorted(os.listdir(path)):
            full = os.path.join(path, f)
            if f in ('public.xml', 'public_ids.xml') or f.startswith('.'):
                continue
            if rtype != 'values':
                names.add((rtype, f.split('.')[0]))
            if not f.endswith('.xml'):
                continue
            root = ET.parse(full).getroot()
            for e in root.iter():
                # ids made by @+id/ anywhere in a resource file
                for v in e.attrib.values():
                    for m in re.finditer(r'@\+id/(\w+)', v):
                        names.add(('id', m.group(1)))
            if rtype != 'values':
                continue
            for e in root:
                name = e.get('name')
                if not name:
                    continue
                if e.tag == 'declare-styleable':
                    names.update(('attr', a.get('name')) for a in e.findall('attr')
                                  if a.get('name') and ':' not in a.get('name'))
                elif e.tag == 'item':
                    names.add((e.get('type'), name))
                elif e.tag in VALUE_TYPES and ':' not in name:
                    names.add((VALUE_TYPES[e.tag], name))
    return names


def main():
    ids = first_commit_ids()
    pinned = sorted(((t, n, ids[(t, n)]) for t, n in defined_names()
                     if (t, n) in ids and (ids[(t, n)][4:6] == '01') == (t == 'attr')), key=lambda x: x[2])
    with open(OUT, 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by scripts/public_ids.py -->\n<resources>\n')
        for t, n, i in pinned:
            out.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, i))
        out.write('</resources>\n')
    with open(IDS_OUT, 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by scripts/public_ids.py -->\n<resources>\n')
        for t, n, i in pinned:
            if t == 'id':
                out.write('    <item type="id" name="%s"/>\n' % n)
        out.write('</resources>\n')
    print('%d names pinned in %s' % (len(pinned), os.path.relpath(OUT, ROOT)))


if __name__ == '__main__':
    main()
