/*
 * Robolectric tests that check the packaged resources against the generated R class. They check
 * that each id resolves to its own type and name, and that the layouts inflate and together
 * contain every view id except those prefixed ssdk_. They also check that strings and country
 * arrays are filled in the expected form, that drawables, colours and themes load, and that custom
 * attributes read back through styleable indexes. A shared helper collects the int fields of an R
 * subclass, and each test reads those fields reflectively as static values.
 */
package com.zennotix.touta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    /**
     * Keeps only int fields, so int-array fields such as styleable index arrays are left out.
     */
    private static List<Field> ids(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (field.getType() == int.class) fields.add(field);
        }
        return fields;
    }

    @Test
    public void everyIdNamesItsOwnResource() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            // Styleable int entries are attribute positions within an array, not resource ids, so
            // getResourceName would not resolve them.
            if (type == R.styleable.class) continue;
            for (Field field : ids(type)) {
                // For example, the layout field sanjiu_default_login_view must resolve to
                // "com.zennotix.touta:layout/sanjiu_default_login_view".
                String name = "com.zennotix.touta:" + type.getSimpleName() + "/" + field.getName();
                assertEquals(name, res.getResourceName(field.getInt(null)));
                count++;
            }
        }
        // Pins the total of non-styleable ids, so adding or removing any resource changes this
        // expected count.
        assertEquals(612, count);
    }

    @Test
    public void everyScreenInflatesWithItsViews() throws Exception {
        List<View> screens = new ArrayList<>();
        for (Field layout : ids(R.layout.class)) {
            screens.add(LayoutInflater.from(app).inflate(layout.getInt(null), null));
        }
        for (Field id : ids(R.id.class)) {
            if (id.getName().startsWith("ssdk_")) continue;
            boolean found = false;
            // An id passes if at least one inflated layout contains it; the |= keeps checking the
            // remaining screens after a match.
            for (View screen : screens) found |= screen.findViewById(id.getInt(null)) != null;
            assertTrue(id.getName(), found);
        }
        View login = LayoutInflater.from(app).inflate(R.layout.sanjiu_default_login_view, null);
        EditText user = login.findViewById(R.id.sanjiu_defaultlogin_et_user);
        user.setHint(R.string.sanjiu_enter_username);
        assertEquals("Enter your username", user.getHint().toString());
    }

    @Test
    public void textsAndCountryGroupsAreFilled() throws Exception {
        for (Field text : ids(R.string.class)) {
            // app_id is the one string allowed to be empty.
            if (!text.getName().equals("app_id")) assertFalse(text.getName(), res.getString(text.getInt(null)).isEmpty());
        }
        // The format argument 60 must be substituted into the text.
        assertTrue(res.getString(R.string.sanjiu_get_code_second, 60).contains("60"));
        for (Field group : ids(R.array.class)) {
            String[] countries = res.getStringArray(group.getInt(null));
            // The group's last letter, upper-cased, is the initial every entry must share; groups
            // ending in x must be empty and all others non-empty.
            String letter = group.getName().substring(group.getName().length() - 1).toUpperCase();
            assertEquals(group.getName(), letter.equals("X"), countries.length == 0);
            for (String country : countries) {
                // Each entry must be one or more non-comma characters, a single comma, then
                // digits, such as "Name,123".
                assertTrue(country, country.startsWith(letter) && country.matches("[^,]+,\\d+"));
            }
        }
    }

    @Test
    public void coloursDrawablesAndStylesLoad() throws Exception {
        for (Field drawable : ids(R.drawable.class)) {
            assertNotNull(drawable.getName(), app.getDrawable(drawable.getInt(null)));
        }
        assertEquals(Color.TRANSPARENT, app.getColor(R.color.sanjiu_transparent));
        assertEquals(Color.WHITE, app.getColor(R.color.sanjiu_white));
        // The application's theme comes from the manifest and must be AppTheme.
        assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
        TypedArray dialog = app.obtainStyledAttributes(R.style.SanJiu_Dialog, new int[] {android.R.attr.windowIsFloating});
        // Index 0 refers to the single attribute requested above.
        assertTrue(dialog.getBoolean(0, false));
    }

    @Test
    public void customAttributesComeBackThroughStyleable() {
        // The raw strings are resolved when read: the hex colour becomes Color.RED and the
        // drawable reference becomes its resource id.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dotColor, "#ff0000")
                .addAttribute(R.attr.delSrc, "@drawable/sanjiu_delete")
                .build();
        // One attribute set serves both styleables; each reads only the attributes it declares, at
        // the positions given by its generated index constants.
        TypedArray line = app.obtainStyledAttributes(attrs, R.styleable.DottedLine);
        assertEquals(Color.RED, line.getColor(R.styleable.DottedLine_dotColor, 0));
        TypedArray edit = app.obtainStyledAttributes(attrs, R.styleable.ETWithDelete);
        assertEquals(R.drawable.sanjiu_delete, edit.getResourceId(R.styleable.ETWithDelete_delSrc, 0));
    }
}
