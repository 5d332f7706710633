import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * The more-games catalogue (/mi) on the main menu: its pages and the link a visit opens.
 */
public class MoreGamesTest {

    @BeforeClass
    public static void load() {
        Emulator.load();
    }

    static void key(int raw) {
        HG.sendKey(raw, true);
        HG.sendKey(raw, false);
    }

    @Test
    public void theMainMenuListsTheCatalogueAndAVisitOpensTheLink() throws Exception {
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        final String[] opened = {null};
        // The proxy records each platformRequest URL and still passes every call on to the wrapped
        // emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        opened[0] = (String) args[0];
                    }
                    return method.invoke(host, args);
                }));
        try {
            // Touch off, so the screens are driven by keys.
            HG.touchEnabled = false;
            MenuScreen.initMoreGames();
            HG.activateCommand(15, 0);
            assertTrue(HG.getCurrentScreen().getItem(1) instanceof ButtonLayout);
            key(-2);
            key(-5);
            assertTrue(MenuScreen.isMoreGamesEnabled());
            // Two games and the operator's page: right from the first, left twice wraps to the last.
            key(-4);
            key(-6);
            assertEquals("http://localhost/2", opened[0]);
            key(-3);
            key(-3);
            key(-6);
            assertEquals("http://localhost/", opened[0]);
            key(-7);
            assertFalse(MenuScreen.isMoreGamesEnabled());
            assertEquals(53, HG.getCurrentScreen().screenId);
        } finally {
            // The wrapped emulator is restored even when an assertion fails.
            MIDletBridge.setMicroEmulator(host);
            // Other tests count the main menu's items without the catalogue.
            Field module = MenuScreen.class.getDeclaredField("moreGames");
            // The field is private, so it is cleared by reflection.
            module.setAccessible(true);
            module.set(null, null);
        }
    }
}
