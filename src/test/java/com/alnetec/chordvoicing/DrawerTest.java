/*
 * Drives the main screen's side drawer as a user would: the toggles and guitar spinner that change
 * MainActivity's static settings and must survive a restart, the collection spinners that open
 * CollectActivity with a list of diagrams, playing one collection diagram, and the order in which
 * back presses close the drawer, warn, then finish. Each test starts MainActivity afresh through
 * AppRun and reads results from the static fields, a RecordingSynth, or the scripts the page is
 * sent.
 */
package com.alnetec.chordvoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Picks an item in one of the drawer's collection spinners and opens the screen it starts. */
    private static CollectActivity pickCollection(MainActivity main, int spinner, int item) {
        ((Spinner) main.findViewById(spinner)).setSelection(item);
        // Queued main-looper work runs first, so the selection's effect, the started activity, is
        // in place before startNext checks for it.
        AppRun.idle();
        return AppRun.startNext(main, CollectActivity.class);
    }

    @Test
    public void settingsReachTheAppAndAreReadBackAtTheNextStart() {
        // The controller is kept so this first run can be paused, stopped and destroyed before the
        // second start.
        ActivityController<MainActivity> first = AppRun.launchMain();
        MainActivity main = first.get();
        // The recording synth is installed before any setting changes, so the program change from
        // the spinner below is caught.
        AppRun.RecordingSynth synth = AppRun.recordSynth();
        AppRun.openDrawer(main);

        // One click each turns sound, arpeggio and bass off.
        main.findViewById(R.id.sound).performClick();
        main.findViewById(R.id.arpeggio).performClick();
        main.findViewById(R.id.bass).performClick();
        ((Spinner) main.findViewById(R.id.guitarSpin)).setSelection(5);
        AppRun.idle();
        assertFalse(MainActivity.SOUND);
        assertFalse(MainActivity.ARPEGGIO);
        assertFalse(MainActivity.BASS);
        assertEquals(29, MainActivity.SELE_BANK_NUM);
        assertTrue(synth.calls.contains("program 2 29"));

        // Tearing the activity down and then overwriting the statics with other values shows that
        // the next start reads the saved settings back instead of keeping whatever the statics
        // held.
        first.pause().stop().destroy();
        MainActivity.SOUND = MainActivity.ARPEGGIO = MainActivity.BASS = true;
        MainActivity.SELE_BANK_NUM = 26;

        AppRun.startMain();
        assertFalse(MainActivity.SOUND);
        assertFalse(MainActivity.ARPEGGIO);
        assertFalse(MainActivity.BASS);
        assertEquals(29, MainActivity.SELE_BANK_NUM);
    }

    /** Picks an item in each kind of collection spinner; each starts the collection screen with its query. */
    @Test
    public void collectionsShowEveryMatchingDiagramWithItsTitleInOrder() {
        // Each row holds a spinner's id name, the item to pick, then the titles its collection
        // page must show, in order, one per diagram; a repeated title means several diagrams of
        // that chord.
        String[][] picks = {
                {"openSpin", "1", "<big>C</big>", "<big>D</big>", "<big>D</big>m", "<big>E</big>", "<big>E</big>m",
                        "<big>G</big>", "<big>A</big>", "<big>A</big>m"},
                {"powerSpin", "1", "<big>C</big>5", "<big>C</big>5", "<big>C</big>5<sup><small>add9</small></sup>",
                        "<big>C</big>5<sup><small>add9</small></sup>"},
                {"triadSpin", "2", "<big>C</big>m", "<big>C</big>m", "<big>C</big>m"},
                {"patternSpin", "3", "<big>D</big>", "<big>D</big>M7", "<big>D</big>m", "<big>D</big>m7",
                        "<big>D</big>7", "<big>D</big>m7<sup><small>b5</small></sup>"},
                {"move2Spin", "6", "<big>C</big>9<small>sus4</small>", "<big>C</big>9<small>sus4</small>"},
                {"compingSpin", "7", "<big>C</big>7<sup><small>#9</small></sup>", "<big>C</big>7<sup><small>#9</small></sup>",
                        "<big>C</big>7<span class=\"subsup\"><small><sup>b9</sup><sub>b5</sub></small></span>&nbsp;&nbsp;&nbsp;",
                        "<big>C</big>7<span class=\"subsup\"><small><sup>b9</sup><sub>b5</sub></small></span>&nbsp;&nbsp;&nbsp;"},
        };
        MainActivity main = AppRun.startMain();
        AppRun.openDrawer(main);
        for (String[] pick : picks) {
            // The spinner is found by its id name, so the rows can stay plain strings.
            int spinner = main.getResources().getIdentifier(pick[0], "id", main.getPackageName());
            CollectActivity collect = pickCollection(main, spinner, Integer.parseInt(pick[1]));

            List<String> titles = new ArrayList<>();
            List<String[]> diagrams = AppRun.diagrams(AppRun.loadPage(collect));
            for (String[] diagram : diagrams) {
                titles.add(diagram[2]);
            }
            // The spinner's name is the failure message, so a mismatch tells which collection
            // differs.
            assertEquals(pick[0], Arrays.asList(pick).subList(2, pick.length), titles);
        }
    }

    @Test
    public void collectionDiagramPlaysWithItsOwnRootInTheBass() {
        MainActivity main = AppRun.startMain();
        AppRun.openDrawer(main);
        CollectActivity collect = pickCollection(main, R.id.powerSpin, 1);
        List<String[]> diagrams = AppRun.diagrams(AppRun.loadPage(collect));
        // The synth is recorded only after the page has loaded, so only the playChord calls
        // appear; with arpeggio off all notes are sent at once.
        AppRun.RecordingSynth synth = AppRun.recordSynth();
        MainActivity.ARPEGGIO = false;

        // C5 with its root on the sixth string at the eighth fret: C, G, C.
        AppRun.call(AppRun.page(collect), "playChord", diagrams.get(0)[0]);
        // The order is chord channel off, bass channel off, bass note 36 on channel 0, then the
        // chord on channel 2; the bass is the diagram's own root C, since no root was tapped.
        assertEquals(Arrays.asList("off 2", "off 0", "on 0 36", "on 2 48", "on 2 55", "on 2 60"), synth.calls);
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksAgainBeforeClosingTheApp() {
        MainActivity main = AppRun.startMain();
        DrawerLayout drawer = main.drawerHandler.drawer;
        AppRun.openDrawer(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, the first back press only starts closing it.
        main.onBackPressed();
        // The drawer slides shut as the screen redraws; let the slide run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drawer's slide advances through computeScroll, which normally runs on a redraw, so
        // it is called here by hand.
        drawer.computeScroll();
        drawer.computeScroll();
        AppRun.idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // With the drawer shut, a back press only shows the toast and keeps the activity; the next
        // press finishes it.
        main.onBackPressed();
        assertEquals("Press back button again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
