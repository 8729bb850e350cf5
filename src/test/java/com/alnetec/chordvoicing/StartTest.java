/*
 * Checks what a first start of MainActivity sets up, the quality and root button labels, the
 * ORDER_BY clause, an open database and a synth that takes a program change, then the database
 * backup and the button that switches the black-key roots between sharp and flat names.
 */
package com.alnetec.chordvoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String text(MainActivity main, int id) {
        return ((Button) main.findViewById(id)).getText().toString();
    }

    @Test
    public void startLabelsTheQualitiesOpensTheDatabaseAndTheSynth() {
        MainActivity main = AppRun.startMain();

        assertEquals("M7", text(main, R.id.ma_7));
        assertEquals("M", text(main, R.id.ma));
        assertEquals("m7b5", text(main, R.id.mi_7_b5));
        assertEquals("Db", text(main, R.id.root_Db));
        // ORDER_BY is built at start from root and quality terms; only its first and last terms
        // are checked.
        assertTrue(MainActivity.ORDER_BY.startsWith("ORDER BY (`root`='B'),"));
        assertTrue(MainActivity.ORDER_BY.endsWith("(`quality`='ma_a9'),(`quality`='ma')"));
        assertTrue(DBHelper.DB.isOpen());
        assertNotNull(MainActivity.FLUID_SYNTH);
        // A true result shows the synth took program 26 on the guitar channel.
        assertTrue(MainActivity.FLUID_SYNTH.programChange(FluidSynth.guitarChannel, 26));
    }

    @Test
    public void backupMakesItsFolderAndCopiesTheDatabase() {
        MainActivity main = AppRun.startMain();

        // dataBackup makes the ChordVoicing folder on external storage and copies the database
        // there; equal lengths show a whole copy, and the nonzero check rules out two empty files
        // matching.
        main.dbHelper.dataBackup();
        File backup = new File(Environment.getExternalStorageDirectory(), "ChordVoicing/guitarchord.db");
        assertEquals(new File(DBHelper.DB.getPath()).length(), backup.length());
        assertTrue(backup.length() > 0);
    }

    @Test
    public void sharpFlatButtonSwitchesTheBlackKeyRoots() {
        MainActivity main = AppRun.startMain();

        // Each click of root_R switches the five black-key root labels; after the first they read
        // as sharps and NOTE_FLAG holds sharp.
        main.findViewById(R.id.root_R).performClick();
        assertEquals("C# D# F# G# A#", text(main, R.id.root_Db) + " " + text(main, R.id.root_Eb) + " "
                + text(main, R.id.root_Gb) + " " + text(main, R.id.root_Ab) + " " + text(main, R.id.root_Bb));
        assertEquals("sharp", MainActivity.NOTE_FLAG);

        main.findViewById(R.id.root_R).performClick();
        assertEquals("Db Eb Gb Ab Bb", text(main, R.id.root_Db) + " " + text(main, R.id.root_Eb) + " "
                + text(main, R.id.root_Gb) + " " + text(main, R.id.root_Ab) + " " + text(main, R.id.root_Bb));
    }
}
