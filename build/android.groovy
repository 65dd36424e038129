// Android build steps for Maven (gmavenplus, phase generate-sources):
// 1) every AAR of the resolved graph goes on the class path as its classes.jar (and libs/*.jar);
// 2) the sources of src/main/java less the left-out list are linked into target/android/src;
// 3) aapt2 compiles the app's and the AARs' res/ and links them against the API 35 framework
//    resources of the android-all jar (rewritten into the table layout Debian's aapt2 reads);
//    it writes the resource package, the app R (final ids) and one R per library package;
// 4) the AAR manifests are merged into the app manifest;
// 5) com/android/tools/test_config.properties tells Robolectric where all of it is.
import groovy.transform.CompileStatic
import groovy.transform.Field
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.*
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.zip.*
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.w3c.dom.Element

@Field Properties props = new Properties()
props.putAll(project.properties)
props.putAll(session.userProperties)
String prop(String key, String dflt = null) { props.getProperty(key, dflt) }

Path base = project.basedir.toPath()
Path target = Paths.get(project.build.directory)
Path work = target.resolve('android')
Files.createDirectories(work)
String aapt2 = prop('android.aapt2', 'aapt2')
String appPackage = prop('android.package')

// ---- 1. AARs on the class path ---------------------------------------------------------------
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true
List<Map> aars = []
Set extraJars = []
project.artifacts.each { a ->
    if (a.type != 'aar' || a.file == null || a.file.name.endsWith('.jar')) return
    Path dir = work.resolve("aar/${a.groupId}/${a.artifactId}-${a.version}")
    Path stamp = dir.resolve('.unpacked')
    if (!Files.exists(stamp)) {
        unzip(a.file.toPath(), dir)
        expandMacros(dir.resolve('res'))
        Files.write(stamp, [])
    }
    Path classes = dir.resolve('classes.jar')
    if (!Files.exists(classes)) writeEmptyJar(classes)
    a.file = classes.toFile()
    a.artifactHandler = jarHandler
    Path libs = dir.resolve('libs')
    if (Files.isDirectory(libs)) Files.list(libs).withCloseable { s -> s.filter { it.toString().endsWith('.jar') }.each { Path j ->
        def extra = new DefaultArtifact(a.groupId, a.artifactId + '-' + j.fileName.toString() - '.jar', a.version, a.scope, 'jar', null, jarHandler)
        extra.file = j.toFile()
        extraJars << extra
    } }
    aars << [artifact: a, dir: dir]
}
project.artifacts.addAll(extraJars)
// Capacitor's Android runtime, from npm (package.json): its Java sources, and its res, assets and
// manifest handled like an AAR's (its R, package com.getcapacitor.android, comes from the link below)
Path capacitor = base.resolve('node_modules/@capacitor/android/capacitor/src/main')
if (Files.isDirectory(capacitor)) {
    String capVersion = (base.resolve('node_modules/@capacitor/android/package.json').text =~ /"version":\s*"([^"]+)"/)[0][1]
    project.addCompileSourceRoot(capacitor.resolve('java').toString())
    aars << [artifact: [groupId: 'npm', artifactId: 'capacitor-android', version: capVersion], dir: capacitor]
}

// ---- 2. sources less the left-out list -------------------------------------------------------
Path srcRoot = base.resolve('src/main/java')
Path srcLinks = work.resolve('src')
List<String> leftOut = prop('android.leftOut', '').readLines()*.trim().findAll { it && !it.startsWith('#') }
// -Dandroid.include=glob,glob brings left-out files into one build (to try them before the list changes)
List<PathMatcher> includeMatchers = prop('android.include', '').split(',')*.trim().findAll().collect { FileSystems.default.getPathMatcher('glob:' + it) }
List<PathMatcher> leftOutMatchers = leftOut.collect { FileSystems.default.getPathMatcher('glob:' + it) }
deleteTree(srcLinks)
int linked = 0
Files.walk(srcRoot).withCloseable { s -> s.filter { Files.isRegularFile(it) }.each { Path f ->
    Path rel = srcRoot.relativize(f)
    if (leftOutMatchers.any { it.matches(rel) } && !includeMatchers.any { it.matches(rel) }) return
    Path link = srcLinks.resolve(rel.toString())
    Files.createDirectories(link.parent)
    Files.createSymbolicLink(link, f.toAbsolutePath())
    linked++
} }
log.info("android: ${linked} source files in the build, ${leftOut.size()} left-out patterns")

// ---- 3. resources -----------------------------------------------------------------------------
def androidAll = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }
Path framework = prop('android.framework') ? Paths.get(prop('android.framework')) : work.resolve("framework-${androidAll.version}.apk")
if (!Files.exists(framework)) makeFrameworkApk(androidAll.file.toPath(), framework)

Path manifest = work.resolve('AndroidManifest.xml')
mergeManifests(base.resolve(prop('android.manifest', 'src/main/AndroidManifest.xml')), aars, manifest, appPackage)

Path flat = work.resolve('flat')
Files.createDirectories(flat)
def pool = Executors.newFixedThreadPool(Runtime.runtime.availableProcessors())
List<Path> aarFlats = []
List<Callable> jobs = []
aars.each { Map aar ->
    Path res = aar.dir.resolve('res')
    if (!Files.isDirectory(res) || !Files.list(res).withCloseable { it.findFirst().isPresent() }) return
    Path out = flat.resolve("${aar.artifact.groupId}_${aar.artifact.artifactId}-${aar.artifact.version}.zip")
    aarFlats << out
    if (!Files.exists(out)) jobs << ({ run([aapt2, 'compile', '--dir', res.toString(), '-o', out.toString()]) } as Callable)
}
Path appRes = base.resolve(prop('android.res', 'src/main/res'))
Path appFlat = flat.resolve('app.zip')
Files.deleteIfExists(appFlat)
if (Files.isDirectory(appRes)) jobs << ({ run([aapt2, 'compile', '--dir', appRes.toString(), '-o', appFlat.toString()]) } as Callable)
pool.invokeAll(jobs).each { it.get() }
pool.shutdown()

Path assets = work.resolve('assets')
deleteTree(assets)
Files.createDirectories(assets)
(aars.collect { it.dir.resolve('assets') } + [base.resolve(prop('android.assets', 'src/main/assets'))]).each { Path d ->
    if (Files.isDirectory(d)) copyTree(d, assets)
}

Path javaOut = work.resolve('r-java')
deleteTree(javaOut)
Path apk = work.resolve('resources.ap_')
Path rTxt = work.resolve('R.txt')
List<String> link = [aapt2, 'link', '-o', apk.toString(), '-I', framework.toString(), '--manifest', manifest.toString(),
                     '--auto-add-overlay', '--warn-manifest-validation', '--no-version-vectors',
                     '--min-sdk-version', prop('android.minSdk', '21'), '--target-sdk-version', prop('android.targetSdk', '35'),
                     '--java', javaOut.toString(), '--output-text-symbols', rTxt.toString()]
if (prop('android.stableIds')) link += ['--stable-ids', prop('android.stableIds')]
if (Files.isDirectory(capacitor)) link += ['--extra-packages', 'com.getcapacitor.android']
aarFlats.reverse().each { link += ['-R', it.toString()] }
if (Files.exists(appFlat)) link += ['-R', appFlat.toString()]
if (Files.list(assets).withCloseable { it.findFirst().isPresent() }) link += ['-A', assets.toString()]
run(link)

Path genR = target.resolve('generated-sources/android-r')
deleteTree(genR)
copyTree(javaOut, genR)
writeLibraryRs(aars, rTxt, genR, appPackage)
project.addCompileSourceRoot(genR.toString())
// stand-ins for outside code that can't be had (each file says what it stands for)
if (Files.isDirectory(base.resolve('stubs'))) project.addCompileSourceRoot(base.resolve('stubs').toString())

// ---- 5. Robolectric's configuration -------------------------------------------------------------
Path testConfig = target.resolve('test-classes/com/android/tools/test_config.properties')
Files.createDirectories(testConfig.parent)
testConfig.text = """android_merged_manifest=${manifest.toAbsolutePath()}
android_resource_apk=${apk.toAbsolutePath()}
android_merged_assets=${assets.toAbsolutePath()}
android_custom_package=${appPackage}
"""

// ================================================================================================
void run(List<String> cmd) {
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String out = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("failed: ${cmd.take(3).join(' ')} ...\n${out}")
    if (out.trim()) log.debug(out)
}

void unzip(Path zip, Path dir) {
    deleteTree(dir)
    new ZipFile(zip.toFile()).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            Path out = dir.resolve(e.name).normalize()
            if (!out.startsWith(dir)) return
            if (e.directory) { Files.createDirectories(out); return }
            Files.createDirectories(out.parent)
            zf.getInputStream(e).withCloseable { Files.copy(it, out, StandardCopyOption.REPLACE_EXISTING) }
        }
    }
}

void writeEmptyJar(Path jar) {
    new ZipOutputStream(Files.newOutputStream(jar)).withCloseable { it.putNextEntry(new ZipEntry('META-INF/')); it.closeEntry() }
}

void deleteTree(Path dir) {
    if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) return
    Files.walk(dir).withCloseable { s -> s.sorted(Comparator.reverseOrder()).each { Files.delete(it) } }
}

void copyTree(Path from, Path to) {
    Files.walk(from).withCloseable { s -> s.each { Path f ->
        Path out = to.resolve(from.relativize(f).toString())
        if (Files.isDirectory(f)) Files.createDirectories(out)
        else Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING)
    } }
}

// aapt2 of Android 10 knows no <macro>: put each macro's value in its place, as newer aapt2 does.
void expandMacros(Path res) {
    if (!Files.isDirectory(res)) return
    Map<String, String> macros = [:]
    List<Path> xmls = Files.walk(res).withCloseable { s -> s.filter { it.toString().endsWith('.xml') }.toList() }
    def macro = ~/(?s)<macro name="([^"]+)">(.*?)<\/macro>\s*/
    xmls.each { Path f ->
        String t = f.getText('UTF-8')
        if (!t.contains('<macro')) return
        (t =~ macro).each { m -> macros[m[1]] = m[2].trim() }
        f.setText(t.replaceAll(macro, ''), 'UTF-8')
    }
    if (!macros) return
    xmls.each { Path f ->
        String t = f.getText('UTF-8')
        if (!t.contains('@macro/')) return
        macros.each { k, v -> t = t.replace("@macro/${k}\"", "${v}\"").replace("@macro/${k}<", "${v}<") }
        f.setText(t, 'UTF-8')
    }
}

// The framework's resources.arsc of android-all 15, in the dense layout aapt2 2.19 reads.
void makeFrameworkApk(Path androidAllJar, Path apk) {
    Files.createDirectories(apk.parent)
    new ZipFile(androidAllJar.toFile()).withCloseable { zf ->
        byte[] arsc = ArscDowngrade.convert(zf.getInputStream(zf.getEntry('resources.arsc')).bytes)
        byte[] man = zf.getInputStream(zf.getEntry('AndroidManifest.xml')).bytes
        Path tmp = apk.resolveSibling(apk.fileName.toString() + '.tmp')
        new ZipOutputStream(Files.newOutputStream(tmp)).withCloseable { zos ->
            [['AndroidManifest.xml', man], ['resources.arsc', arsc]].each { pair ->
                byte[] data = pair[1]
                def e = new ZipEntry(pair[0]); e.method = ZipEntry.STORED; e.size = data.length
                def crc = new CRC32(); crc.update(data); e.crc = crc.value
                zos.putNextEntry(e); zos.write(data); zos.closeEntry()
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING)
    }
}

@CompileStatic
class ArscDowngrade {
    static final int NO_ENTRY = -1

    static byte[] convert(byte[] input) {
        ByteBuffer b = ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN)
        def out = new ByteArrayOutputStream()
        int headerSize = b.getShort(2) & 0xffff
        out.write(input, 0, headerSize)
        int pos = headerSize
        while (pos < input.length) {
            int type = b.getShort(pos) & 0xffff
            int size = b.getInt(pos + 4)
            if (type == 0x0200) out.write(convertPackage(input, pos, size)) else out.write(input, pos, size)
            pos += size
        }
        byte[] res = out.toByteArray()
        ByteBuffer.wrap(res).order(ByteOrder.LITTLE_ENDIAN).putInt(4, res.length)
        res
    }

    static byte[] convertPackage(byte[] input, int start, int size) {
        ByteBuffer b = ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN)
        int headerSize = b.getShort(start + 2) & 0xffff
        def out = new ByteArrayOutputStream()
        out.write(input, start, headerSize)
        Map<Integer, Integer> specCounts = [:]
        int pos = start + headerSize
        while (pos < start + size) {
            int type = b.getShort(pos) & 0xffff
            int csize = b.getInt(pos + 4)
            if (type == 0x0202) { specCounts[input[pos + 8] & 0xff] = b.getInt(pos + 12); out.write(input, pos, csize) }
            else if (type == 0x0201) out.write(convertType(b, input, pos, specCounts[input[pos + 8] & 0xff]))
            else if (type == 0x0001 || type == 0x0203) out.write(input, pos, csize)
            // overlayable (0x0204/0x0205) and staged alias (0x0206) chunks are not needed to link
            pos += csize
        }
        byte[] res = out.toByteArray()
        ByteBuffer.wrap(res).order(ByteOrder.LITTLE_ENDIAN).putInt(4, res.length)
        res
    }

    static byte[] convertType(ByteBuffer b, byte[] input, int start, Integer specCount) {
        int headerSize = b.getShort(start + 2) & 0xffff
        int flags = input[start + 9] & 0xff
        int count = b.getInt(start + 12)
        int entriesStart = start + b.getInt(start + 16)
        boolean sparse = (flags & 0x01) != 0, offset16 = (flags & 0x02) != 0
        int dense = sparse ? specCount : count
        int[] offsets = new int[dense]
        Arrays.fill(offsets, NO_ENTRY)
        for (int i = 0; i < count; i++) {
            if (sparse) {
                int p = start + headerSize + i * 4
                offsets[b.getShort(p) & 0xffff] = (b.getShort(p + 2) & 0xffff) * 4
            } else if (offset16) {
                int o = b.getShort(start + headerSize + i * 2) & 0xffff
                offsets[i] = o == 0xffff ? NO_ENTRY : o * 4
            } else offsets[i] = b.getInt(start + headerSize + i * 4)
        }
        def entries = new ByteArrayOutputStream()
        int[] newOffsets = new int[dense]
        ByteBuffer tmp = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
        for (int i = 0; i < dense; i++) {
            if (offsets[i] == NO_ENTRY) { newOffsets[i] = NO_ENTRY; continue }
            newOffsets[i] = entries.size()
            int e = entriesStart + offsets[i]
            int eflags = b.getShort(e + 2) & 0xffff
            if ((eflags & 0x0008) != 0) { // compact entry: key16, flags (high byte = value type), data
                tmp.clear()
                tmp.putShort((short) 8).putShort((short) (eflags & 0x00f7)).putInt(b.getShort(e) & 0xffff)
                tmp.putShort((short) 8).put((byte) 0).put((byte) (eflags >> 8)).putInt(b.getInt(e + 4))
                entries.write(tmp.array(), 0, 16)
            } else if ((eflags & 0x0001) != 0) { // map entry
                int esize = b.getShort(e) & 0xffff
                entries.write(input, e, esize + b.getInt(e + 12) * 12)
            } else {
                entries.write(input, e, (b.getShort(e) & 0xffff) + 8)
            }
        }
        ByteBuffer hdr = ByteBuffer.allocate(headerSize + dense * 4).order(ByteOrder.LITTLE_ENDIAN)
        hdr.put(input, start, headerSize)
        hdr.put(9, (byte) (flags & ~0x03))
        hdr.putInt(12, dense)
        hdr.putInt(16, headerSize + dense * 4)
        hdr.position(headerSize)
        for (int o : newOffsets) hdr.putInt(o)
        int total = hdr.capacity() + entries.size()
        hdr.putInt(4, total)
        def out = new ByteArrayOutputStream(total)
        out.write(hdr.array())
        entries.writeTo(out)
        out.toByteArray()
    }
}

// ---- manifests --------------------------------------------------------------------------------
void mergeManifests(Path appManifest, List<Map> aars, Path out, String appPackage) {
    def dbf = DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
    def db = dbf.newDocumentBuilder()
    String ANDROID = 'http://schemas.android.com/apk/res/android'
    String TOOLS = 'http://schemas.android.com/tools'
    def doc = db.parse(appManifest.toFile())
    Element root = doc.documentElement
    Element app = (Element) root.getElementsByTagName('application').item(0)
    Set<String> removed = []
    eachElement(root) { Element e ->
        if (e.getAttributeNS(TOOLS, 'node') == 'remove') removed << e.tagName + '|' + e.getAttributeNS(ANDROID, 'name')
    }
    Map<String, Element> present = [:]
    eachElement(root) { Element e -> if (e.hasAttributeNS(ANDROID, 'name')) present[e.tagName + '|' + e.getAttributeNS(ANDROID, 'name')] = e }
    aars.each { Map aar ->
        Path m = aar.dir.resolve('AndroidManifest.xml')
        if (!Files.exists(m)) return
        def ldoc = db.parse(m.toFile())
        Element lroot = ldoc.documentElement
        String lpkg = lroot.getAttribute('package')
        def kids = lroot.childNodes
        for (int i = 0; i < kids.length; i++) {
            if (!(kids.item(i) instanceof Element)) continue
            Element k = (Element) kids.item(i)
            if (k.tagName in ['uses-permission', 'uses-permission-sdk-23', 'permission', 'uses-feature', 'queries']) {
                String key = k.tagName + '|' + k.getAttributeNS(ANDROID, 'name').replace('${applicationId}', appPackage)
                if (k.tagName != 'queries' && present.containsKey(key)) continue
                Element copy = (Element) doc.importNode(k, true)
                root.insertBefore(copy, app)
                present[key] = copy
            } else if (k.tagName == 'application') {
                def comps = k.childNodes
                for (int j = 0; j < comps.length; j++) {
                    if (!(comps.item(j) instanceof Element)) continue
                    Element c = (Element) comps.item(j)
                    String name = c.getAttributeNS(ANDROID, 'name')
                    if (name.startsWith('.')) c.setAttributeNS(ANDROID, 'android:name', lpkg + name)
                    else if (name && !name.contains('.') && c.tagName != 'meta-data' && c.tagName != 'uses-library') c.setAttributeNS(ANDROID, 'android:name', lpkg + '.' + name)
                    String key = c.tagName + '|' + c.getAttributeNS(ANDROID, 'name')
                    if (removed.contains(key)) continue
                    Element have = present[key]
                    if (have != null) {
                        if (c.tagName == 'provider') {
                            def metas = c.getElementsByTagName('meta-data')
                            for (int n = 0; n < metas.length; n++) {
                                Element md = (Element) metas.item(n)
                                String mkey = 'meta-data|' + md.getAttributeNS(ANDROID, 'name')
                                if (removed.contains(mkey)) continue
                                boolean dup = false
                                def hm = have.getElementsByTagName('meta-data')
                                for (int q = 0; q < hm.length; q++) if (((Element) hm.item(q)).getAttributeNS(ANDROID, 'name') == md.getAttributeNS(ANDROID, 'name')) dup = true
                                if (!dup) have.appendChild(doc.importNode(md, true))
                            }
                        }
                        continue
                    }
                    Element copy = (Element) doc.importNode(c, true)
                    app.appendChild(copy)
                    present[key] = copy
                }
            }
        }
    }
    // drop tools:* attributes and the elements marked for removal
    List<Element> drop = []
    eachElement(root) { Element e ->
        if (e.getAttributeNS(TOOLS, 'node') == 'remove') drop << e
        def attrs = e.attributes
        for (int i = attrs.length - 1; i >= 0; i--) if (attrs.item(i).namespaceURI == TOOLS) e.removeAttributeNode((org.w3c.dom.Attr) attrs.item(i))
    }
    drop.each { it.parentNode.removeChild(it) }
    root.removeAttribute('xmlns:tools')
    def t = TransformerFactory.newInstance().newTransformer()
    t.setOutputProperty(OutputKeys.INDENT, 'yes')
    def sw = new StringWriter()
    t.transform(new DOMSource(doc), new StreamResult(sw))
    out.setText(sw.toString().replace('${applicationId}', appPackage), 'UTF-8')
}

void eachElement(Element e, Closure c) {
    c(e)
    def kids = e.childNodes
    for (int i = 0; i < kids.length; i++) if (kids.item(i) instanceof Element) eachElement((Element) kids.item(i), c)
}

// ---- library R classes: each AAR's own symbols, with the linked values --------------------------
void writeLibraryRs(List<Map> aars, Path linkedRTxt, Path outDir, String appPackage) {
    Map<String, String> values = [:]
    linkedRTxt.eachLine('UTF-8') { String line ->
        def parts = line.split(' ', 4)
        if (parts.length == 4) values[parts[1] + ' ' + parts[2]] = parts[0] + '|' + parts[3]
    }
    Map<String, Map<String, Set<String>>> byPackage = [:]
    aars.each { Map aar ->
        Path rtxt = aar.dir.resolve('R.txt'), man = aar.dir.resolve('AndroidManifest.xml')
        if (!Files.exists(rtxt) || !Files.exists(man)) return
        String pkg = (man.getText('UTF-8') =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
        if (!pkg || pkg == appPackage) return
        def types = byPackage.computeIfAbsent(pkg) { [:] }
        rtxt.eachLine('UTF-8') { String line ->
            def parts = line.split(' ', 4)
            if (parts.length == 4) types.computeIfAbsent(parts[1]) { new TreeSet<String>() } << parts[2]
        }
    }
    byPackage.each { String pkg, Map<String, Set<String>> types ->
        def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
        types.keySet().sort().each { String type ->
            sb << "  public static final class ${type} {\n"
            types[type].each { String name ->
                String v = values[type + ' ' + name]
                if (v == null) return
                def (String kind, String value) = v.split('\\|', 2)
                sb << (kind == 'int[]' ? "    public static final int[] ${name} = ${value};\n" : "    public static final int ${name} = ${value};\n")
            }
            sb << "  }\n"
        }
        sb << "}\n"
        Path f = outDir.resolve(pkg.replace('.', '/') + '/R.java')
        Files.createDirectories(f.parent)
        f.text = sb.toString()
    }
}
