/*
 * Shows a set of chord diagrams in a WebView page loaded from collect.html. The launching intent
 * must carry a SQL query string and an integer distance. When the page's script calls
 * Android.loadPage, the query runs against DBHelper.DB and each row is drawn through the page's
 * loadSvg function. The same pass caches each row's synth markup and bass key by row id, and later
 * playChord and stopChord calls use those caches with CorePlay and the shared synth, gated by
 * MainActivity's SOUND and BASS flags.
 */
package com.alnetec.chordvoicing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Objects;

public class CollectActivity extends AppCompatActivity {

    /**
     * Maps a row id to ModifyDiagram.toSynth output, the markup CorePlay parses when that diagram
     * is tapped; getContents fills it.
     */
    HashMap<String, String> playMap;
    /**
     * Maps a row id to the bass key that titleHandler.lowToNum returns for the row's root;
     * getContents fills it.
     */
    HashMap<String, Integer> bassMap;
    CorePlay corePlay;
    WebView webView;

    String queryStr;
    /**
     * Transposition amount from the intent; it is attached to every row and passed to both
     * ModifyDiagram calls.
     */
    int distance_cal;

    TitleHandler titleHandler;
    DrawerHandler drawerHandler;
    AdHelper adHelper;

    /**
     * COLLECT ACTIVITY
     **/
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        adHelper = new AdHelper(this);
        adHelper.loadAd();

        // Create instances
        drawerHandler = new DrawerHandler(this);
        titleHandler = new TitleHandler();
        corePlay = new CorePlay();
        playMap = new HashMap<>();
        bassMap = new HashMap<>();

        // Get query info from the intent
        Intent intent = getIntent();
        // Only this getExtras call is null-checked. If the distance extra is missing, getInt on
        // the next line returns 0.
        queryStr = Objects.requireNonNull(intent.getExtras()).getString("queryStr");
        distance_cal = intent.getExtras().getInt("distance");

        // Debug from chrome - for test
        WebView.setWebContentsDebuggingEnabled(true);

        webView = findViewById(R.id.mainView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        // for javascript call
        final WebInterface webInterface = new WebInterface();
        // Page script reaches these methods through a global object named Android, and the calls
        // arrive off the UI thread.
        webView.addJavascriptInterface(webInterface, "Android");

        // for java to javascript call
        webView.loadUrl("file:///android_asset/collect.html");
    }

    // This is JavaScript interface class
    private class WebInterface {

        /**
         * Load all diagram
         */
        @JavascriptInterface
        public void loadPage() {
            // evaluateJavascript inside getContents must run on the UI thread, so the work is
            // posted to the WebView instead of run on the bridge thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    getContents(queryStr, distance_cal);
                }
            });
        }

        /**
         * Play clicked diagram
         */
        @JavascriptInterface
        public void playChord(final String id) {
            if (MainActivity.SOUND) {
                // The id must be one that getContents stored, or both lookups return null.
                String note = playMap.get(id);
                Integer bassNote = bassMap.get(id);
                corePlay.playDiagram(note, bassNote);
            }
        }

        @JavascriptInterface
        public void stopChord() {
            if (MainActivity.SOUND) {
                // Silences the guitar channel, and the bass channel only when bass is on. It then
                // clears IS_PLAYING so that arpeggio notes CorePlay has posted but not yet played
                // are skipped.
                MainActivity.FLUID_SYNTH.allNoteOff(FluidSynth.guitarChannel);
                if (MainActivity.BASS)
                    MainActivity.FLUID_SYNTH.allNoteOff(FluidSynth.bassChannel);
                MainActivity.IS_PLAYING = false;
            }
        }
    }

    /**
     * Get Chord Diagram Info From DB
     **/
    private void getContents(String query, int distance) {

        // Two passes: the first copies each DB row into an in-memory MatrixCursor, prefixing the
        // root with root_ and adding the distance; the second walks that copy to fill the caches
        // and the page.
        String[] columns = {BaseColumns._ID, "root", "quality", "diagram", "distance"};
        MatrixCursor retCur = new MatrixCursor(columns);

        Cursor c = DBHelper.DB.rawQuery(query, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String id = c.getString(c.getColumnIndex("_id"));
                String root = c.getString(c.getColumnIndex("root"));
                String quality = c.getString(c.getColumnIndex("quality"));
                String diagram = c.getString(c.getColumnIndex("diagram"));
                // Example: root C is stored as root_C. The second pass strips the prefix again for
                // lowToNum, while getTitle receives the prefixed form.
                retCur.addRow(new Object[]{id, "root_" + root, quality, diagram, distance});
                c.moveToNext();
            }
        }

        if (retCur.moveToFirst()) {
            while (!retCur.isAfterLast()) {
                String id = retCur.getString(retCur.getColumnIndex("_id"));
                String root = retCur.getString(retCur.getColumnIndex("root"));
                String quality = retCur.getString(retCur.getColumnIndex("quality"));
                String diagram = retCur.getString(retCur.getColumnIndex("diagram"));
                int distance_mod = retCur.getInt(retCur.getColumnIndex("distance"));

                ModifyDiagram modifyDiagram = new ModifyDiagram();

                String jsText = modifyDiagram.toJavascript(diagram, distance_mod);// js loading
                String viewText = modifyDiagram.toSynth(diagram, distance_mod);// play chord info
                playMap.put(id, viewText);
                String _root = root.replace("root_", "");
                int bassNote = titleHandler.lowToNum(_root, 28);
                bassMap.put(id, bassNote);
                String title = getTitle(root, quality);
                // The id, diagram script and title are placed between single quotes in the JS
                // call, so none of them may contain a single quote.
                webView.evaluateJavascript("javascript:" + "loadSvg('" + id + "', '" + jsText + "', '" + title + "', 0);", null);

                retCur.moveToNext();
            }
        }
        c.close();
        retCur.close();
    }

    // Get diagram title
    private String getTitle(String root, String quality) {
        // The title is the root name in big text followed by titleHandler's altered form of the
        // quality's symbol_0 entry.
        return "<big>" + titleHandler.rootString(root) + "</big>" + titleHandler.makeAlter(titleHandler.qualityString(quality).get("symbol_0"));
    }

    //Handling back button
    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer; only when the drawer is closed does the
        // activity handle back normally.
        if (drawerHandler.drawer.isDrawerOpen(GravityCompat.START)) {
            drawerHandler.drawer.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }
}
