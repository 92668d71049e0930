/*
 * Exercises Reflect by building and calling StringBuilder reflectively, and checks that each
 * failure is wrapped in DCTAUtilException with the underlying cause.
 */
package com.tordetix.util.reflection;

import static org.junit.jupiter.api.Assertions.*;

import com.tordetix.util.exception.DCTAUtilException;

import java.lang.reflect.InvocationTargetException;

import org.junit.jupiter.api.Test;

class ReflectTest {

    @Test
    void instantiatesAndInvokes() throws Exception {
        Reflect r = new Reflect();
        assertEquals("", r.instantiateClass("java.lang.StringBuilder").toString());
        // The parameter types pick the constructor or method overload, and the arguments must
        // match them in order.
        Object sb = r.instantiateClass("java.lang.StringBuilder", new Class[]{String.class}, new Object[]{"hola"});
        assertEquals("hola", sb.toString());
        r.invokeMethod(sb, "append", new Class[]{String.class}, new Object[]{" mundo"});
        assertEquals(10, r.invokeMethod(sb, "length", new Class[0], new Object[0]));
        // int parameters take boxed Integer arguments, and results come back as boxed Objects.
        assertEquals("mundo", r.invokeMethod(sb, "substring", new Class[]{int.class, int.class}, new Object[]{5, 10}));
        Reflect.main(new String[0]);
    }

    @Test
    void errorsAreWrapped() {
        Reflect r = new Reflect();
        DCTAUtilException ex = assertThrows(DCTAUtilException.class, () -> r.instantiateClass("no.existe.Clase"));
        assertInstanceOf(ClassNotFoundException.class, ex.getCause());
        ex = assertThrows(DCTAUtilException.class,
                () -> r.instantiateClass("java.lang.StringBuilder", new Class[0], new Object[0]));
        assertInstanceOf(DCTAUtilException.class, ex.getCause());
        ex = assertThrows(DCTAUtilException.class,
                () -> r.invokeMethod("abc", "charAt", new Class[]{int.class}, new Object[]{7}));
        // An exception thrown by the invoked method, here an index past the end of the string,
        // arrives as InvocationTargetException.
        assertInstanceOf(InvocationTargetException.class, ex.getCause());
    }
}
