package com.alnetec.chordvoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startSetsUpTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("M7", ((Button) main.findViewById(R.id.ma_7)).getText().toString());
        assertEquals("M", ((Button) main.findViewById(R.id.ma)).getText().toString());
        assertEquals("Db", ((Button) main.findViewById(R.id.root_Db)).getText().toString());
        assertTrue(MainActivity.ORDER_BY.startsWith("ORDER BY (`root`='B')"));
        assertTrue(DBHelper.DB.isOpen());
        assertNotNull(MainActivity.FLUID_SYNTH);
    }
}
