package app.core;

import static org.junit.Assert.*;

import dt.Glyph2;
import org.junit.Test;

public class PrototypeTest {
    @Test public void cloneIsAnotherPrototypeWithItsState() throws Exception {
        Prototype p = new Prototype("x");
        p.setStaff("1");
        Object c = ((Glyph2) p).clone();
        assertNotSame(p, c);
        assertSame(Prototype.class, c.getClass());
        assertEquals("1", ((Prototype) c).getStaff());
    }
}
