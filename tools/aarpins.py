#!/usr/bin/env python3
"""Pin pom.xml's dependency graph the way Gradle resolves it (developer tool; CI never runs it).

Maven trips over androidx POMs: hard ranges like [1.7.0] plus nearest-wins, POMs naming
an AAR without <type>aar</type>, and KMP root POMs.  This walks the graph from pom.xml's
direct dependencies, gives every group:artifact the highest version asked for anywhere
(BOM imports of pom.xml take part; <aarpins.force>g:a:v ...</aarpins.force> wins over all),
finds each artifact's real file type on the registry, and rewrites two blocks of pom.xml:
  <!-- BEGIN aarpins managed -->  one pinned entry per artifact, with exclusions for the
                                  edges of its POM that ask for the wrong type
  <!-- BEGIN aarpins direct -->   the artifacts that then no longer come transitively
Usage: python3 tools/aarpins.py [pom.xml]
"""
import concurrent.futures as cf, os, re, sys, urllib.error, urllib.request
import xml.etree.ElementTree as ET

REPO = os.environ.get('AARPINS_REPO', 'https://repo.maven.apache.org/maven2/')
M2 = os.path.expanduser('~/.m2/repository/')
CACHE = os.path.expanduser('~/.cache/aarpins/')
UNPINNED = lambda ga: ga.startswith('org.robolectric:') or ga == 'junit:junit'
FOLLOW = ('compile', 'runtime')
POOL = cf.ThreadPoolExecutor(16)
UNSERVED = {}  # parents and BOM imports Maven needs but cannot get


def path(g, a, v, ext):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"


def fetch(rel):
    """Text of a repository file (local repo, cache, then network), or None if not served."""
    for base in (M2, CACHE):
        if os.path.exists(base + rel):
            return open(base + rel, encoding='utf-8').read()
    if os.path.exists(CACHE + rel + '.missing'):
        return None
    os.makedirs(os.path.dirname(CACHE + rel), exist_ok=True)
    try:
        data = urllib.request.urlopen(REPO + rel, timeout=60).read().decode('utf-8')
    except urllib.error.HTTPError as e:
        if e.code != 404:
            raise
        open(CACHE + rel + '.missing', 'w').close()
        return None
    open(CACHE + rel, 'w', encoding='utf-8').write(data)
    return data


_served = {}
def served(rel):
    if rel not in _served:
        if os.path.exists(M2 + rel):
            _served[rel] = True
        else:
            try:
                urllib.request.urlopen(urllib.request.Request(REPO + rel, method='HEAD'), timeout=60)
                _served[rel] = True
            except urllib.error.HTTPError as e:
                if e.code != 404:
                    raise
                _served[rel] = False
    return _served[rel]


def vkey(v):
    """Maven-like ordering: numbers numerically, alpha < beta < milestone < rc < snapshot < release."""
    q = {'alpha': -6, 'a': -6, 'beta': -5, 'b': -5, 'milestone': -4, 'm': -4, 'rc': -3, 'cr': -3,
         'snapshot': -2, 'ga': 0, 'final': 0, 'release': 0}
    return [(1, int(t), '') if t.isdigit() else (0, q.get(t.lower(), -1), t.lower())
            for t in re.findall(r'\d+|[A-Za-z]+', v)] + [(1, -1, '')]


def vmax(*vs):
    vs = [v for v in vs if v]
    return max(vs, key=vkey) if vs else None


def request(v):
    """'[1.7.0]' or '[1.7.0,)' -> '1.7.0' (the lower bound is what is asked for)."""
    if v and v[0] in '[(':
        lo, _, hi = v[1:-1].partition(',')
        return lo.strip() or hi.strip()
    return v


def strip_ns(root):
    for el in root.iter():
        el.tag = el.tag.split('}')[-1]
    return root


def txt(el, tag, default=None):
    c = el.find(tag)
    return c.text.strip() if c is not None and c.text else default


def raw_deps(parent):
    out = []
    for d in parent.findall('dependency') if parent is not None else []:
        ex = [(txt(e, 'groupId'), txt(e, 'artifactId')) for e in d.findall('exclusions/exclusion')]
        out.append(dict(g=txt(d, 'groupId'), a=txt(d, 'artifactId'), v=txt(d, 'version'),
                        type=txt(d, 'type', 'jar'), cls=txt(d, 'classifier'), ex=ex,
                        scope=txt(d, 'scope', 'compile'), opt=txt(d, 'optional', 'false') == 'true'))
    return out


def interp(s, props):
    for _ in range(10):
        if not s or '${' not in s:
            break
        s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
    return s


_models = {}
def model(g, a, v, root=None):
    """Effective model: props, packaging, mgmt {(g,a): dep}, deps [dep] (parents and imports applied)."""
    key = (g, a, v)
    if key in _models:
        return _models[key]
    if root is None:
        text = fetch(path(g, a, v, 'pom'))
        if text is None:
            _models[key] = None
            return None
        root = strip_ns(ET.fromstring(text.encode('utf-8')))
    props, mgmt_raw, deps_raw, chain = {}, [], [], [root]
    while (p := chain[-1].find('parent')) is not None:
        pg, pa, pv = txt(p, 'groupId'), txt(p, 'artifactId'), txt(p, 'version')
        ptext = fetch(path(pg, pa, pv, 'pom'))
        if ptext is None:
            UNSERVED[f'parent {pg}:{pa}:{pv} of {g}:{a}:{v}'] = (g, a, v)
            break
        chain.append(strip_ns(ET.fromstring(ptext.encode('utf-8'))))
    for el in reversed(chain):  # the farthest parent first, children override
        pr = el.find('parent')
        eg = txt(el, 'groupId') or txt(pr, 'groupId')
        ev = txt(el, 'version') or txt(pr, 'version')
        pe = el.find('properties')
        for p in (pe if pe is not None else []):
            props[p.tag] = (p.text or '').strip()
        mgmt_raw += raw_deps(el.find('dependencyManagement/dependencies'))
        deps_raw += raw_deps(el.find('dependencies'))
    props.update({'project.groupId': g, 'pom.groupId': g, 'groupId': g, 'project.artifactId': a,
                  'project.version': v, 'pom.version': v, 'version': v})
    if len(chain) > 1:
        pr = root.find('parent')
        props.update({'project.parent.version': txt(pr, 'version'), 'parent.version': txt(pr, 'version'),
                      'project.parent.groupId': txt(pr, 'groupId')})
    fix = lambda d: dict(d, **{k: interp(d[k], props) for k in ('g', 'a', 'v', 'type', 'scope', 'cls')})
    mgmt = {}
    for d in map(fix, reversed(mgmt_raw)):  # nearest declaration wins
        mgmt[(d['g'], d['a'])] = d
    for d in [d for d in mgmt.values() if d['scope'] == 'import']:
        bom = model(d['g'], d['a'], request(d['v']))
        if bom is None:
            UNSERVED[f"import {d['g']}:{d['a']}:{d['v']} of {g}:{a}:{v}"] = (g, a, v)
        for k, bd in (bom['mgmt'] if bom else {}).items():
            mgmt.setdefault(k, bd)
    deps = []
    for d in map(fix, deps_raw):
        m = mgmt.get((d['g'], d['a']))
        if m and not d['v']:
            d['v'] = m['v']
        if m and d['scope'] == 'compile' and m['scope'] not in ('compile', 'import'):
            d['scope'] = m['scope']
        d['v'] = request(d['v'])
        deps.append(d)
    res = dict(props=props, packaging=interp(txt(root, 'packaging', 'jar'), props), mgmt=mgmt, deps=deps)
    _models[key] = res
    return res


def excluded(ga, ex):
    g, a = ga.split(':')
    return any(eg in ('*', g) and ea in ('*', a) for eg, ea in ex)


def walk(roots, version, edge_ok=lambda src, d: True, extra_ex=lambda ga: ()):
    """Reach every node from roots [(ga, exclusions)]; an exclusion covers its path (Gradle-ish).
    Returns {ga: [(requested version, from)]}."""
    seen, reqs, layer = set(), {}, [(ga, frozenset(ex), None, v) for ga, ex, v in roots]
    while layer:
        nxt = []
        list(POOL.map(lambda ga: model(*ga.split(':'), version(ga)), {ga for ga, *_ in layer if version(ga)}))
        for ga, ex, src, v in layer:
            reqs.setdefault(ga, []).append((v, src))
            if (ga, ex) in seen:
                continue
            seen.add((ga, ex))
            m = version(ga) and model(*ga.split(':'), version(ga))
            if not m:
                continue
            sub = ex | frozenset(extra_ex(ga))
            for d in m['deps']:
                tga = f"{d['g']}:{d['a']}"
                if d['scope'] in FOLLOW and not d['opt'] and not excluded(tga, sub) and edge_ok(ga, d):
                    nxt.append((tga, sub | frozenset(d['ex']), ga, d['v']))
        layer = nxt
    return reqs


def main(pom='pom.xml'):
    text = open(pom, encoding='utf-8').read()
    hand = re.sub(r'<!-- BEGIN aarpins (\w+) -->.*?<!-- END aarpins \1 -->', '', text, flags=re.S)
    me = model('this', 'project', '0', strip_ns(ET.fromstring(hand.encode('utf-8'))))
    forced = {f.rsplit(':', 1)[0]: f.rsplit(':', 1)[1] for f in me['props'].get('aarpins.force', '').split()}
    bom = {f'{g}:{a}': d['v'] for (g, a), d in me['mgmt'].items() if d['scope'] != 'import'}
    direct = [d for d in me['deps'] if d['scope'] in ('compile', 'runtime', 'test')]
    roots = {s: [(f"{d['g']}:{d['a']}", d['ex'], d['v']) for d in direct if (d['scope'] == 'test') == (s == 'test')]
             for s in ('compile', 'test')}
    sel, rounds = {}, 0
    while True:  # fixpoint: every g:a gets the highest version asked for by the current graph
        reqs = walk(roots['compile'] + roots['test'], lambda ga: forced.get(ga) or sel.get(ga))
        rounds += 1  # stale requests drop out, as in Gradle; past 30 rounds only raise, to end
        new = {ga: forced.get(ga) or vmax(rounds > 30 and sel.get(ga), bom.get(ga), *(v for v, _ in rs))
               for ga, rs in reqs.items()}
        if new == sel:
            break
        sel = new
    version = sel.get
    compile_reach = walk(roots['compile'], version)
    kind, errors = {}, []

    def find_kind(ga):
        g, a = ga.split(':')
        m = model(g, a, sel[ga])
        if not m:
            return None
        order = {'aar': ['aar', 'jar'], 'pom': ['jar', 'aar']}.get(m['packaging'], ['jar', 'aar'])
        return next((e for e in order if served(path(g, a, sel[ga], e))), 'pom')
    for ga, k in zip(sorted(sel), POOL.map(find_kind, sorted(sel))):
        kind[ga] = k
        if k is None:
            errors.append(f'error: {ga}:{sel[ga]} is not served; put a served version into <aarpins.force>')
        elif not UNPINNED(ga) and ga not in forced and sel[ga] != vmax(*(v for v, _ in reqs[ga])):
            print(f'note: {ga} takes {sel[ga]} from the BOM', file=sys.stderr)
    errors += [f'error: {u} is not served; Maven cannot read that POM: choose another version'
               for u, (g, a, v) in sorted(UNSERVED.items()) if sel.get(f'{g}:{a}', v) == v]
    for d in direct:
        ga = f"{d['g']}:{d['a']}"
        if d['v'] and sel.get(ga) != d['v'] and ga not in forced:
            print(f"warning: pom.xml asks {ga}:{d['v']} but the graph selects {sel.get(ga)}", file=sys.stderr)
        if kind.get(ga) and d['type'] != kind[ga]:
            errors.append(f"error: pom.xml declares {ga} as {d['type']} but it is {kind[ga]}")

    # exclude every edge that names the wrong type (or a pom-only artifact as a jar)
    bad = {}
    for ga in sel:
        m = kind.get(ga) and model(*ga.split(':'), sel[ga])
        for d in (m['deps'] if m else []):
            tga = f"{d['g']}:{d['a']}"
            if d['scope'] in FOLLOW and not d['opt'] and kind.get(tga) and d['type'] != kind[tga] and not UNPINNED(ga):
                bad.setdefault(ga, set()).add(tga)
    # what Maven then reaches; whatever it misses is declared directly
    reached = walk([(f"{d['g']}:{d['a']}", d['ex'], d['v']) for d in direct], version,
                   edge_ok=lambda src, d: kind.get(f"{d['g']}:{d['a']}") == d['type'] or UNPINNED(src),
                   extra_ex=lambda ga: [tuple(t.split(':')) for t in bad.get(ga, ())])
    missing = sorted(ga for ga in sel if ga not in reached and kind.get(ga) in ('jar', 'aar'))

    def dep(ga, v=None, extra=''):
        g, a = ga.split(':')
        s = f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId>'
        s += f'<version>{v}</version>' if v else ''
        return s + (f'<type>{kind[ga]}</type>' if kind[ga] != 'jar' else '') + extra + '</dependency>'
    managed = []
    for ga in sorted(sel):
        if UNPINNED(ga) or not kind.get(ga) or ga == 'org.robolectric:android-all':
            continue
        ex = ''.join(f'<exclusion><groupId>{t.split(":")[0]}</groupId><artifactId>{t.split(":")[1]}</artifactId></exclusion>'
                     for t in sorted(bad.get(ga, ())))
        managed.append(dep(ga, sel[ga], ex and f'<exclusions>{ex}</exclusions>'))
    directs = [dep(ga, None if not UNPINNED(ga) else sel[ga],
                   '' if ga in compile_reach else '<scope>test</scope>') for ga in missing]
    for name, lines, ind in (('managed', managed, '      '), ('direct', directs, '    ')):
        body = ''.join(f'\n{ind}{l}' for l in lines)
        text = re.sub(rf'(<!-- BEGIN aarpins {name} -->).*?\n(\s*<!-- END aarpins {name} -->)',
                      lambda m: m.group(1) + body + '\n' + m.group(2), text, flags=re.S)
    open(pom, 'w', encoding='utf-8').write(text)
    print(f'{len(managed)} pinned, {len(directs)} declared directly, '
          f'{sum(1 for k in kind.values() if k == "aar")} AARs', file=sys.stderr)
    for e in errors:
        print(e, file=sys.stderr)
    return 1 if errors else 0


if __name__ == '__main__':
    sys.exit(main(*sys.argv[1:]))
