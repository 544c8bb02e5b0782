/*
 * Tests that main.main calls the Clojure var main/-main with the command-line arguments and that a
 * null root makes it throw UnsupportedOperationException. It also tests that main instances keep
 * Object's equals, toString and clone behaviour until main/-toString and main/-hashCode are bound,
 * and then use them. Each test that changes a var's root restores it in finally.
 */
import static org.junit.Assert.*;

import clojure.lang.AFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class mainTest {
    // Runs main.main with *out* bound to a StringWriter and returns what -main printed.
    private static String run(String... args) {
        StringWriter out = new StringWriter();
        // Thread bindings must be popped in finally, or *out* would stay redirected for later code
        // on this thread.
        Var.pushThreadBindings(RT.map(RT.OUT, out));
        try {
            main.main(args);
        } finally {
            Var.popThreadBindings();
        }
        return out.toString();
    }

    @Test
    public void mainRunsNamespaceMainWithTheArguments() {
        // "big world" is expected to print as one argument, and a call with no arguments still
        // prints a newline.
        assertEquals("hello big world 42\n", run("hello", "big world", "42"));
        assertEquals("\n", run());
    }

    @Test
    public void nilMainIsAnError() {
        // Initialize main first, so loading main.clj can't rebind -main after the null below.
        new main();
        Var f = RT.var("main", "-main");
        Object root = f.getRawRoot();
        f.bindRoot(null);
        try {
            run("x");
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("main/-main not defined", e.getMessage());
        } finally {
            f.bindRoot(root);
        }
    }

    @Test
    public void objectMethodsFallBackToObjectUntilBound() {
        main a = new main(), b = new main();
        assertTrue(a.equals(a));
        assertFalse(a.equals(b));
        // Unbound, toString gives Object's default form: class name, "@", then the hex identity
        // hash.
        assertEquals("main@" + Integer.toHexString(System.identityHashCode(a)), a.toString());
        try {
            a.clone();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof CloneNotSupportedException);
        }

        Var toString = RT.var("main", "-toString"), hashCode = RT.var("main", "-hashCode");
        try {
            toString.bindRoot(new AFn() { public Object invoke(Object self) { return "a main"; } });
            // A Clojure fn returns a Long; hashCode takes its int value.
            hashCode.bindRoot(new AFn() { public Object invoke(Object self) { return 42L; } });
            assertEquals("a main", a.toString());
            assertEquals(42, a.hashCode());
        } finally {
            // Unbinding puts both vars back in the unbound state that the first assertions depend
            // on.
            toString.unbindRoot();
            hashCode.unbindRoot();
        }
    }
}
