/*
 * Checks that ReadOnlyPreferenceService reads typed values from a file of key=type(arguments)
 * lines, for the preferences registered after initialize. Each test writes such a file and passes
 * its path to initialize. It then builds PreferenceContainer trees, hands them to
 * registerPreferences and reads values back with getValue by key. The service is static, so each
 * test uses its own key prefix to stay clear of the others' registrations.
 */
package selveria.cfmu.chmi.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import selveria.cfmu.chmi.model.BoundsAndStates;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadOnlyPreferenceServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes each argument as one line of a new temporary file and returns that file's path for
     * initialize.
     */
    private String file(String... lines) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(lines));
        return file.getPath();
    }

    /**
     * Wraps the id and type in a key and pairs it with the default that getValue falls back to
     * when no value is read.
     */
    private static <T> Preference<T> preference(String id, Class<T> type, T defaultValue) {
        return new Preference<T>(new PreferenceKey<T>(id, type), defaultValue, false);
    }

    @Test
    public void readsTheRegisteredPreferencesOfTheChmiContainers() throws Exception {
        // The part before the parentheses is a class name, and String[] uses the JVM array name.
        // Rectangles and arrays take comma-separated arguments, while BoundsAndStates separates
        // its groups of fields with semicolons.
        ReadOnlyPreferenceService.initialize(file(
                "t1.int=java.lang.Integer(20)",
                "t1.rect=java.awt.Rectangle(10,10,276,257)",
                "t1.bounds=selveria.cfmu.chmi.model.BoundsAndStates(100,100,800,600;3,4;0;0;true;false;false)",
                "t1.ids=[Ljava.lang.String;(AFR,BAW)",
                "t1.text=java.lang.String(All)",
                "t1.other=java.lang.Integer(7)"));
        Preference<Integer> integer = preference("t1.int", Integer.class, 0);
        Preference<Rectangle> rectangle = preference("t1.rect", Rectangle.class, null);
        Preference<BoundsAndStates> bounds = preference("t1.bounds", BoundsAndStates.class, null);
        Preference<String[]> ids = preference("t1.ids", String[].class, null);
        Preference<String> text = preference("t1.text", String.class, "");
        Preference<Integer> other = preference("t1.other", Integer.class, 0);
        PreferenceContainer chmi = new PreferenceContainer("CHMI");
        // Nesting the Map container inside CHMI shows that registration also walks child
        // containers.
        PreferenceContainer sub = new PreferenceContainer("Map");
        sub.addChild(rectangle);
        sub.addChild(bounds);
        chmi.addChild(sub);
        chmi.addChild(integer);
        chmi.addChild(ids);
        chmi.addChild(text);
        // The Other container goes into the same list passed to registerPreferences. Its
        // preference still ends up unregistered, as the IllegalArgumentException below shows.
        PreferenceContainer elsewhere = new PreferenceContainer("Other");
        elsewhere.addChild(other);

        ReadOnlyPreferenceService.registerPreferences(Arrays.asList(chmi, elsewhere));

        assertEquals(Integer.valueOf(20), ReadOnlyPreferenceService.getValue(integer.getKey()));
        assertEquals(new Rectangle(10, 10, 276, 257), ReadOnlyPreferenceService.getValue(rectangle.getKey()));
        BoundsAndStates read = ReadOnlyPreferenceService.getValue(bounds.getKey());
        // The first semicolon group gives the bounds and the second the iconification position.
        // The only true among the later fields is the one read back as state externalization.
        assertEquals(new Rectangle(100, 100, 800, 600), read.getBounds());
        assertEquals(new Point(3, 4), read.getIconificationPosition());
        assertEquals(true, read.isStateExternalization());
        assertArrayEquals(new String[] {"AFR", "BAW"}, ReadOnlyPreferenceService.getValue(ids.getKey()));
        assertEquals("All", ReadOnlyPreferenceService.getValue(text.getKey()));
        try {
            ReadOnlyPreferenceService.getValue(other.getKey());
            fail("a preference of another container was registered");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void keepsTheDefaultOfValuesThatCannotBeRead() throws Exception {
        // Each line fails in its own way: a value that is no number, a value with no type, and a
        // rectangle with three of its four numbers. The last is a well-formed Double, a type the
        // service does not read, as the kept default 3.0 shows.
        ReadOnlyPreferenceService.initialize(file(
                "t2.unparsable=java.lang.Integer(twenty)",
                "t2.bare=20",
                "t2.short=java.awt.Rectangle(1,2,3)",
                "t2.untyped=java.lang.Double(2.5)"));
        Preference<Integer> unparsable = preference("t2.unparsable", Integer.class, 1);
        Preference<Integer> bare = preference("t2.bare", Integer.class, 2);
        Preference<Rectangle> shortRectangle = preference("t2.short", Rectangle.class, new Rectangle());
        Preference<Double> untyped = preference("t2.untyped", Double.class, 3.0);
        PreferenceContainer chmi = new PreferenceContainer("CHMI");
        chmi.addChild(unparsable);
        chmi.addChild(bare);
        chmi.addChild(shortRectangle);
        chmi.addChild(untyped);
        ReadOnlyPreferenceService.registerPreferences(Arrays.asList(chmi));
        // No line raises an exception; getValue returns each preference's own default.
        assertEquals(Integer.valueOf(1), ReadOnlyPreferenceService.getValue(unparsable.getKey()));
        assertEquals(Integer.valueOf(2), ReadOnlyPreferenceService.getValue(bare.getKey()));
        assertEquals(new Rectangle(), ReadOnlyPreferenceService.getValue(shortRectangle.getKey()));
        assertEquals(Double.valueOf(3.0), ReadOnlyPreferenceService.getValue(untyped.getKey()));

        // A path to a file that does not exist is accepted. Registration still works and the
        // default 4 comes back.
        ReadOnlyPreferenceService.initialize(new File(folder.getRoot(), "missing").getPath());
        Preference<Integer> absent = preference("t3.absent", Integer.class, 4);
        PreferenceContainer again = new PreferenceContainer("CHMI");
        again.addChild(absent);
        ReadOnlyPreferenceService.registerPreferences(Arrays.asList(again));
        assertEquals(Integer.valueOf(4), ReadOnlyPreferenceService.getValue(absent.getKey()));
    }

    /**
     * The second Preference is a new object built with the same id and type. Registering it still
     * raises IllegalStateException, so the check compares keys rather than Preference objects.
     */
    @Test(expected = IllegalStateException.class)
    public void refusesAnotherPreferenceUnderARegisteredKey() throws Exception {
        ReadOnlyPreferenceService.initialize(file("t4.dup=java.lang.Integer(1)"));
        PreferenceContainer chmi = new PreferenceContainer("CHMI");
        chmi.addChild(preference("t4.dup", Integer.class, 0));
        ReadOnlyPreferenceService.registerPreferences(Arrays.asList(chmi));
        PreferenceContainer again = new PreferenceContainer("CHMI");
        again.addChild(preference("t4.dup", Integer.class, 0));
        ReadOnlyPreferenceService.registerPreferences(Arrays.asList(again));
    }
}
