#!/usr/bin/env python3
"""Finds the files of src/main/java that do not compile yet and writes them as the pom's exclusion list.

Usage: python3 build/exclusions.py [BUILD_DIR] [--dry] [--show PATH_PREFIX]
(after `mvn -DbuildDir=BUILD_DIR generate-sources dependency:build-classpath -Dmdep.includeScope=compile
-Dmdep.outputFile=BUILD_DIR/cp.txt`; BUILD_DIR defaults to target). javac runs again and again without
the files that had errors, until the rest compiles. --dry leaves the pom as it is; --show prints the
errors of the files under src/main/java/PATH_PREFIX when they are first left out.
"""
import os, re, subprocess, sys, tempfile

args = sys.argv[1:]
dry = "--dry" in args
show = args[args.index("--show") + 1] if "--show" in args else None
args = [a for i, a in enumerate(args) if not a.startswith("--") and (i == 0 or args[i - 1] != "--show")]
sys.argv[1:] = args

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(top, "target"))
roots = [os.path.join(top, "src/main/java"), os.path.join(top, "stubs/java"),
         os.path.join(build, "generated-sources/r")]
cp = open(os.path.join(build, "cp.txt")).read().strip() + os.pathsep + os.path.join(build, "classes")
files = sorted(os.path.join(d, f) for r in roots for d, _, fs in os.walk(r) for f in fs if f.endswith(".java"))
out = tempfile.mkdtemp()
excluded = set()
while True:
    todo = [f for f in files if f not in excluded]
    with open(os.path.join(out, "args"), "w") as a:
        a.write("\n".join('"%s"' % f for f in todo))
    r = subprocess.run(["javac", "-d", out, "-cp", cp, "-sourcepath", os.path.join(out, "none"),
                        "-source", "8", "-target", "8", "-nowarn", "-proc:none", "-encoding", "UTF-8",
                        "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW", "@" + os.path.join(out, "args")],
                       capture_output=True, text=True)
    bad = {m for m in re.findall(r"^(/\S+\.java):\d+: error", r.stderr, re.M)}
    stubs = [b for b in bad if not b.startswith(roots[0])]
    if stubs:
        sys.exit("errors outside src/main/java:\n" + r.stderr[:5000])
    if not bad:
        break
    if show:
        for block in re.split(r"\n(?=/)", r.stderr):
            if block.startswith(os.path.join(roots[0], show)):
                print(block)
    excluded |= bad
    print("excluded %d (+%d)" % (len(excluded), len(bad)), file=sys.stderr)
# '$' in a plugin's configuration is taken by Maven's expression evaluator: match it with '?'
lines = ["            <exclude>%s</exclude>" % os.path.relpath(f, roots[0]).replace("$", "?") for f in sorted(excluded)]
if dry:
    sys.exit("\n".join(lines) + "\n%d of %d files would be excluded" % (len(excluded), len(files)))
pom = os.path.join(top, "pom.xml")
text = open(pom).read()
text = re.sub(r"(<!-- EXCLUDED-BEGIN -->\n).*?(<!-- EXCLUDED-END -->)",
              lambda m: m.group(1) + "".join(l + "\n" for l in lines) + "            " + m.group(2), text, flags=re.S)
open(pom, "w").write(text)
print("%d of %d files excluded" % (len(excluded), len(files)))
