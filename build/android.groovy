// Android build steps Maven lacks, run in generate-sources by gmavenplus:
// 1. each AAR dependency is unpacked and its classes.jar stands in for it on the class paths;
// 2. the libraries' manifests are merged into src/main/AndroidManifest.xml;
// 3. aapt makes R for the app and the libraries, and the resource APK Robolectric loads.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

def appPackage = 'com.ixnobex.gurkha'
def ANDROID = 'http://schemas.android.com/apk/res/android'
def base = project.basedir
def out = new File(project.build.directory as String)
def aarRoot = new File(out, 'aars')
aarRoot.mkdirs()

def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'aar'
handler.language = 'java'

def dbf = DocumentBuilderFactory.newInstance()
dbf.namespaceAware = true
def parse = { File f -> dbf.newDocumentBuilder().parse(f) }

def libRes = []
def packages = [] as LinkedHashSet
def libManifests = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}.${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        new java.util.zip.ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def f = new File(dir, e.name)
                f.parentFile.mkdirs()
                f.withOutputStream { it << zip.getInputStream(e) }
            }
        }
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = handler
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) {
        def pkg = parse(manifest).documentElement.getAttribute('package')
        libManifests << [pkg, manifest]
        def rtxt = new File(dir, 'R.txt')
        if (rtxt.exists() && rtxt.length() > 0) {
            packages << pkg
            def res = new File(dir, 'res')
            // AndroidX resources clash with the support library's; their names all exist there.
            if (res.isDirectory() && !a.groupId.startsWith('androidx')) {
                libRes << res
            }
        }
    }
}

// Manifest merge: permissions and application components of every library go into the app's.
def doc = parse(new File(base, 'src/main/AndroidManifest.xml'))
def root = doc.documentElement
def app = root.getElementsByTagName('application').item(0)
def named = { el -> el.getAttributeNS(ANDROID, 'name') }
def have = [:]
(0..<root.childNodes.length).collect { root.childNodes.item(it) }.findAll { it.nodeType == 1 }.each {
    have["${it.tagName}:${named(it)}"] = it
}
(0..<app.childNodes.length).collect { app.childNodes.item(it) }.findAll { it.nodeType == 1 }.each {
    have["${it.tagName}:${named(it)}"] = it
}
def fix
fix = { el, pkg ->
    (0..<el.attributes.length).collect { el.attributes.item(it) }.each { at ->
        def v = at.value.replace('${applicationId}', appPackage)
        if (at.localName == 'name' && at.namespaceURI == ANDROID && v.startsWith('.')) {
            v = pkg + v
        }
        at.value = v
    }
    (0..<el.childNodes.length).collect { el.childNodes.item(it) }.findAll { it.nodeType == 1 }.each { fix(it, pkg) }
}
libManifests.each { pkg, file ->
    def lib = parse(file).documentElement
    def kids = { n -> (0..<n.childNodes.length).collect { n.childNodes.item(it) }.findAll { it.nodeType == 1 } }
    kids(lib).findAll { it.tagName in ['uses-permission', 'permission'] }.each { p ->
        def key = "${p.tagName}:${named(p).replace('${applicationId}', appPackage)}"
        if (!have[key]) {
            def n = doc.importNode(p, true)
            fix(n, pkg)
            root.insertBefore(n, app)
            have[key] = n
        }
    }
    kids(lib).findAll { it.tagName == 'application' }.each { la ->
        kids(la).each { c ->
            def n = doc.importNode(c, true)
            fix(n, pkg)
            def key = "${n.tagName}:${named(n)}"
            if (have[key]) {
                kids(n).each { have[key].appendChild(it) }
            } else {
                app.appendChild(n)
                have[key] = n
            }
        }
    }
}
def merged = new File(out, 'android/AndroidManifest.xml')
merged.parentFile.mkdirs()
TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(merged))

// aapt: R sources and the resource APK.
def rDir = new File(out, 'generated-sources/r')
rDir.deleteDir()
rDir.mkdirs()
def apk = new File(out, 'android/resources.apk')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', merged.path, '-S', new File(base, 'src/main/res').path]
libRes.each { cmd += ['-S', it.path] }
cmd += ['-A', new File(base, 'src/main/assets').path, '-I', project.properties['frameworkRes'],
        '-J', rDir.path, '-F', apk.path,
        '--extra-packages', (packages + ['com.torrorex.gurkha']).join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) {
    throw new RuntimeException("aapt failed:\n" + err)
}
// The app keeps its own Manifest class.
new File(rDir, appPackage.replace('.', '/') + '/Manifest.java').delete()
project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)
