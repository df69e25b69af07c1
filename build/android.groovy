// The Android build steps that Maven lacks, run by gmavenplus in generate-sources: unpack the AARs and
// put their classes on the class path, merge their manifests into the app's, link the resources with
// Debian's aapt (R and the .ap_ that Robolectric reads), write BuildConfig, and make the Kotlin Android
// Extensions plugin loadable by the unshaded compiler that kotlin-maven-plugin runs.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

def target = new File(project.build.directory)
def base = project.basedir
def appPackage = 'com.galrelix.bigo'

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.directory) { out.mkdirs() } else { out.parentFile.mkdirs(); out.bytes = zf.getInputStream(e).bytes }
        }
    }
}

// AARs: their classes.jar and libs/*.jar join the resolved artifacts; compile and runtime ones give res and manifest.
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def jars = [], resDirs = [], manifests = [], packages = []
def dbf = DocumentBuilderFactory.newInstance()
dbf.namespaceAware = true
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        unzip(a.file, dir)
        // aapt2-only syntax that Debian's aapt refuses: <id name>, formats on android: attributes, forward @id refs.
        if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                        .replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
            } else if (f.name.endsWith('.xml')) {
                f.text = f.text.replace('="@id/', '="@+id/')
            }
        }
    }
    def files = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    files.findAll { it.exists() }.eachWithIndex { f, i ->
        def jar = new DefaultArtifact(a.groupId, "${a.artifactId}-classes$i", a.version, a.scope, 'jar', null, jarHandler)
        jar.file = f
        jars << jar
    }
    if (a.scope in ['compile', 'runtime']) {
        def manifest = new File(dir, 'AndroidManifest.xml')
        if (manifest.exists()) {
            manifests << manifest
            packages << dbf.newDocumentBuilder().parse(manifest).documentElement.getAttribute('package')
        }
        def res = new File(dir, 'res')
        if (res.isDirectory() && res.list().length > 0) resDirs << res
    }
}
project.setResolvedArtifacts(new LinkedHashSet(project.artifacts + jars))

// The merged manifest: the app's, with each library's application entries (components, meta-data).
def doc = dbf.newDocumentBuilder().parse(new File(base, 'src/main/AndroidManifest.xml'))
def application = doc.getElementsByTagName('application').item(0)
def androidNs = 'http://schemas.android.com/apk/res/android'
manifests.each { m ->
    def libApplication = dbf.newDocumentBuilder().parse(m).getElementsByTagName('application').item(0)
    if (libApplication != null) {
        def children = libApplication.childNodes
        for (i in 0..<children.length) {
            def child = children.item(i)
            if (child.nodeType != org.w3c.dom.Node.ELEMENT_NODE) continue
            // A component that several libraries declare (Firebase's ComponentDiscoveryService) is kept once, with all their entries.
            def name = child.getAttributeNS(androidNs, 'name')
            def same = (0..<application.childNodes.length).collect { application.childNodes.item(it) }.find {
                it.nodeType == org.w3c.dom.Node.ELEMENT_NODE && it.nodeName == child.nodeName && name && it.getAttributeNS(androidNs, 'name') == name
            }
            if (same == null) {
                application.appendChild(doc.importNode(child, true))
            } else {
                def entries = child.childNodes
                for (j in 0..<entries.length) same.appendChild(doc.importNode(entries.item(j), true))
            }
        }
    }
}
def merged = new File(target, 'AndroidManifest.xml')
def writer = new StringWriter()
TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer))
merged.text = writer.toString().replace('${applicationId}', appPackage)

// aapt makes R for the app and each library package, and the resource package.
def gen = new File(target, 'generated-sources/r')
gen.deleteDir()
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', merged.path,
               '-I', project.properties['android.framework.res'], '-S', new File(base, 'src/main/res').path] +
        resDirs.collectMany { ['-S', it.path] } +
        ['-A', new File(base, 'src/main/assets').path, '--extra-packages', packages.unique().join(':'),
         '-J', gen.path, '-F', apk.path]
def process = command.execute()
process.waitForProcessOutput(System.out, System.err)
if (process.exitValue() != 0) throw new IllegalStateException('aapt failed: ' + command.join(' '))
gen.eachFileRecurse { f ->
    if (f.name == 'R.java') f.text = f.text.replaceAll(/(?s)\/\*.*?\*\//, '').replaceAll(/\n\s*\n/, '\n')
}

// BuildConfig.FLAVOR from the Maven property flavor (-Dflavor=partner for the partner build).
def flavor = session.userProperties.getProperty('flavor') ?: project.properties['flavor']
def buildConfig = new File(gen, 'com/galrelix/bigo/BuildConfig.java')
buildConfig.text = """package com.galrelix.bigo;

public final class BuildConfig {
    public static final String APPLICATION_ID = "$appPackage";
    public static final String FLAVOR = "$flavor";
}
"""

// Where Robolectric finds the manifest, assets and linked resources.
def testConfig = new File(target, 'test-classes/com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """android_merged_manifest=${merged.path}
android_merged_assets=${new File(base, 'src/main/assets').path}
android_resource_apk=${apk.path}
android_custom_package=$appPackage
"""

// kotlin-android-extensions is built against the compiler's shaded IntelliJ classes; point it at the plain ones.
def kae = new File(target, "kae/kotlin-android-extensions-${project.properties['kotlin.version']}.jar")
def kaeShaded = new File(target, 'kae/kotlin-android-extensions-shaded.jar')
if (!kaeShaded.exists()) {
    def remapper = new Remapper() {
        @Override
        String map(String name) { name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring(21) : name }
    }
    new ZipOutputStream(kaeShaded.newOutputStream()).withCloseable { out ->
        new ZipFile(kae).withCloseable { zf ->
            zf.entries().findAll { !it.directory }.each { e ->
                def bytes = zf.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def classWriter = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(classWriter, remapper), 0)
                    bytes = classWriter.toByteArray()
                }
                out.putNextEntry(new ZipEntry(e.name))
                out.write(bytes)
                out.closeEntry()
            }
        }
    }
}
