/*
 * Unit checks for the helpers behind the chord screens: MovingDistance's fret shift between two
 * roots, NoteMatching's spelling of a formula from a root and its plainer enharmonic names, and
 * ModifyDiagram's relabelling of a stored diagram's fret number for the page and for the synth.
 * Each test builds the helper directly and compares exact outputs.
 */
package com.alnetec.chordvoicing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.UnsupportedEncodingException;

/** The rules that the chord screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void shapesMoveTheShorterWayAndWrapIntoTheNeck() {
        // getDistance returns the shift in frets and the shape's new position from its lowest
        // fret, the third argument: 8 - 3 = 5.
        MovingDistance distance = new MovingDistance();
        // C to A: three frets down rather than nine up.
        assertArrayEquals(new Integer[]{-3, 5}, distance.getDistance("C", "A", 8, 10));
        // A tie at six goes down.
        assertArrayEquals(new Integer[]{-6, 2}, distance.getDistance("C", "Gb", 8, 10));
        // Below the first fret the shape goes an octave up, above the twelfth an octave down.
        assertArrayEquals(new Integer[]{9, 11}, distance.getDistance("C", "A", 2, 4));
        // Moving A to D five frets up would start at 15, past the twelfth, so the shape goes seven
        // down instead, 10 - 7 = 3.
        assertArrayEquals(new Integer[]{-7, 3}, distance.getDistance("A", "D", 10, 12));
        // A move past fret 14 is reported as too high.
        assertArrayEquals(new Integer[]{MainActivity.TOO_HIGH, 11}, distance.getDistance("C", "A", 2, 6));
    }

    @Test
    public void notesFollowTheSpellingFlagAndEnharmonicsPlainThem() {
        // NOTE_FLAG is a static that numerToNote reads, so it is set before each call.
        NoteMatching notes = new NoteMatching();
        String[] dominant = {"1", "3", "5", "b7"};

        MainActivity.NOTE_FLAG = "flat";
        assertArrayEquals(new String[]{"Ab", "C", "Eb", "Gb"}, notes.numerToNote("root_Ab", dominant, 4));
        MainActivity.NOTE_FLAG = "sharp";
        String[] sharp = notes.numerToNote("root_Ab", dominant, 4);
        // Spelt from G#, the major third comes out as B#; enharmonic renames it C and leaves G#,
        // D# and F# as they are.
        assertArrayEquals(new String[]{"G#", "B#", "D#", "F#"}, sharp);
        assertArrayEquals(new String[]{"G#", "C", "D#", "F#"}, notes.enharmonic(sharp, 4));

        // The doubly flat seventh from G spells as Fb, which enharmonic turns into E.
        String[] diminished = notes.numerToNote("root_G", new String[]{"1", "b3", "b5", "bb7"}, 4);
        assertArrayEquals(new String[]{"G", "Bb", "Db", "Fb"}, diminished);
        assertArrayEquals(new String[]{"G", "Bb", "Db", "E"}, notes.enharmonic(diminished, 4));
    }

    @Test
    public void diagramLabelMovesByTheDistanceAndSentinelsKeepIt() throws UnsupportedEncodingException {
        // The diagram is stored encoded, as the chord data keeps it; the paragraph after the svg
        // must not survive the move.
        String stored = TitleHandler.encode("<svg id=\"mainCanvas\"><g id=\"noteArea\"><g id=\"l_1_fr\">"
                + "<text class=\"fret_num\">8fr</text></g></g></svg><p>outside</p>");
        ModifyDiagram modify = new ModifyDiagram();

        // A shift of -3 relabels 8fr as 5fr with a font size of 25; whitespace is stripped before
        // matching.
        String moved = TitleHandler.decode(modify.toJavascript(stored, -3));
        assertTrue(moved.replaceAll("\\s", "").contains("font-size=\"25\">5fr<"));
        assertFalse(moved.contains("outside"));
        // ORG_POS leaves the stored label as it is.
        assertTrue(TitleHandler.decode(modify.toJavascript(stored, MainActivity.ORG_POS)).replaceAll("\\s", "").contains(">8fr<"));
        // The synth's copy keeps the bare number.
        assertEquals("10", AppRun.fretLabel(modify.toSynth(stored, 2)));
        // toSynth adds the shift to the bare number, 8 + 2 = 10, and OPEN_POS keeps 8.
        assertEquals("8", AppRun.fretLabel(modify.toSynth(stored, MainActivity.OPEN_POS)));
    }
}
