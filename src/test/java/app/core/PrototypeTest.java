/*
 * Checks that cloning a Prototype through the CloneableElement interface yields a distinct
 * Prototype that keeps the staff set before the clone.
 */
package app.core;

import static org.junit.Assert.*;

import dt.CloneableElement;
import org.junit.Test;

public class PrototypeTest {
    @Test public void cloneIsAnotherPrototypeWithItsState() throws Exception {
        Prototype p = new Prototype("x");
        p.setStaff("1");
        Object c = ((CloneableElement) p).clone();
        assertNotSame(p, c);
        assertSame(Prototype.class, c.getClass());
        assertEquals("1", ((Prototype) c).getStaff());
    }
}
