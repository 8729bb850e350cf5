package com.alnetec.chordvoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChordLookupTest {

    private ViewActivity view;
    private List<String> scripts;
    private List<String[]> diagrams;

    /** Tap a root, then a quality button, as a user does; the chord screen's page then asks for its contents. */
    private void lookUp(int root, int quality) {
        MainActivity main = AppRun.startMain();
        main.findViewById(root).performClick();
        main.findViewById(quality).performClick();
        view = AppRun.startNext(main, ViewActivity.class);
        scripts = AppRun.loadPage(view);
        diagrams = AppRun.diagrams(scripts);
    }

    private void lookUpDMajorSeventh() {
        lookUp(R.id.root_D, R.id.ma_7);
    }

    @Test
    public void showsTitleFormulaNotesAndEveryShapeMovedToTheRootNearestFirst() {
        lookUpDMajorSeventh();
        assertEquals("javascript:loadInfor('<big>D</big>M7', '<th>1</th><th>3</th><th>5</th><th>7</th>', "
                + "'<th>D</th><th>F#</th><th>A</th><th>C#</th>', 'none');", scripts.get(0));

        List<String> labels = new ArrayList<>();
        for (String[] diagram : diagrams) {
            labels.add(AppRun.fretLabel(diagram[1]));
            assertTrue(diagram[1].startsWith("<svg id=\"mainCanvas\""));
        }
        // The open D shape first, then the seven movable M7 shapes (stored at 8fr, 7fr, 2fr, 3fr,
        // 5fr, 8fr and 3fr on roots C, A and D) moved to D, lowest position first.
        assertEquals(Arrays.asList("open", "2fr", "5fr", "5fr", "7fr", "10fr", "10fr", "12fr"), labels);
    }

    @Test
    public void minorNinthShowsAndSoundsTheMinorSeventh() {
        lookUp(R.id.root_C, R.id.mi_9);
        assertTrue(scripts.get(0), scripts.get(0).contains(
                "'<th>1</th><th>b3</th><th>5</th><th>b7</th><th>9</th>', '<th>C</th><th>Eb</th><th>G</th><th>Bb</th><th>D</th>'"));

        AppRun.RecordingSynth synth = AppRun.recordSynth();
        MainActivity.ARPEGGIO = false;
        // The nearest shape, x 3 1 3 3 x: C, Eb, Bb (58, not B's 59) and D over the bass C.
        AppRun.call(AppRun.page(view), "playChord", diagrams.get(0)[0]);
        assertEquals(Arrays.asList("off 2", "off 0", "on 0 36", "on 2 48", "on 2 51", "on 2 58", "on 2 62"), synth.calls);
    }

    @Test
    public void tappedDiagramSoundsBassAndChordUntilReleasedOnlyWithSoundOn() {
        lookUpDMajorSeventh();
        AppRun.RecordingSynth synth = AppRun.recordSynth();
        MainActivity.ARPEGGIO = false;
        Object page = AppRun.page(view);

        // The third diagram is a C shape at 3fr moved to 5fr: it sounds as D, A, C#, F#.
        AppRun.call(page, "playChord", diagrams.get(2)[0]);
        assertEquals(Arrays.asList("off 2", "off 0", "on 0 38", "on 2 50", "on 2 57", "on 2 61", "on 2 66"),
                synth.calls);

        synth.calls.clear();
        AppRun.call(page, "stopChord");
        assertEquals(Arrays.asList("off 2", "off 0"), synth.calls);

        // With sound off neither a tap nor a release reaches the synth.
        synth.calls.clear();
        MainActivity.SOUND = false;
        AppRun.call(page, "playChord", diagrams.get(2)[0]);
        AppRun.call(page, "stopChord");
        AppRun.idle();
        assertEquals(new ArrayList<String>(), synth.calls);
    }

    @Test
    public void arpeggioSpreadsTheNotes250msApartAndBassOffLeavesChannel0Alone() {
        lookUpDMajorSeventh();
        AppRun.RecordingSynth synth = AppRun.recordSynth();
        MainActivity.BASS = false;
        MainActivity.ARPEGGIO = true;

        // The open D major seventh: D, A, C#, F# from the fourth string up.
        AppRun.call(AppRun.page(view), "playChord", diagrams.get(0)[0]);
        AppRun.idle();
        assertEquals(Arrays.asList("off 2", "on 2 50"), synth.calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(Arrays.asList("off 2", "on 2 50", "on 2 57"), synth.calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("off 2", "on 2 50", "on 2 57", "on 2 61", "on 2 66"), synth.calls);
    }
}
