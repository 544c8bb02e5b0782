/*
 * Routes the Java entry point and Object's equals, toString, hashCode and clone to Clojure
 * functions held in vars of the "main" namespace. Class initialization interns the vars, then
 * loads "/main" so those vars can be bound. Each method delegates when its var holds a non-null
 * function, otherwise it uses Object's behavior.
 */
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

public class main {
    private static final Var mainVar = Var.internPrivate("main","-main");
    private static final Var equalsVar = Var.internPrivate("main","-equals");
    private static final Var toStringVar = Var.internPrivate("main","-toString");
    private static final Var hashCodeVar = Var.internPrivate("main","-hashCode");
    private static final Var cloneVar = Var.internPrivate("main","-clone");

    static {
        try {
            // Runs after the vars above are interned, so the loaded code can bind them before any
            // method reads them.
            Util.loadWithClass("/main", main.class);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public boolean equals(Object obj) {
        Var f = equalsVar;
        if(f.isBound())
        {
            Object fobj = f.get();
            if(fobj != null)
                return (Boolean) ((IFn) fobj).invoke(this,obj);
        }
        return super.equals(obj);
    }

    public String toString() {
        Var f = toStringVar;
        if(f.isBound())
        {
            Object fobj = f.get();
            if(fobj != null)
                return (String) ((IFn) fobj).invoke(this);
        }
        return super.toString();
    }

    public int hashCode() {
        Var f = hashCodeVar;
        if(f.isBound())
        {
            Object fobj = f.get();
            // Any Number result is accepted; intValue truncates values outside int range.
            if(fobj != null)
                return ((Number) ((IFn) fobj).invoke(this)).intValue();
        }
        return super.hashCode();
    }

    public Object clone() {
        try {
            Var f = cloneVar;
            if(f.isBound())
            {
                Object fobj = f.get();
                if(fobj != null)
                    return ((IFn) fobj).invoke(this);
            }
            // Without a bound function this calls Object.clone, which throws
            // CloneNotSupportedException because this class does not implement Cloneable. The
            // catch rethrows it unchecked.
            return super.clone();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void main (String[] args) {
        Var f = mainVar;
        Object fobj = f.isBound() ? f.get() : null;
        // applyTo passes each string as a separate argument to -main, so empty args call it with
        // none.
        if (fobj != null)
            ((IFn) fobj).applyTo(RT.seq(args));
        else
            throw new UnsupportedOperationException("main/-main not defined");
    }

    // Rethrows any throwable unchecked, so clone() needs no throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
