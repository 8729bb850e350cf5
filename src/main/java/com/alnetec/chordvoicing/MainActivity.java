/*
 * Main screen with root and quality buttons: picking a root stores it, and picking a quality opens
 * ViewActivity with both. onCreate sets the start-up order. Preferences load first, then the
 * soundfont is copied to internal storage and the shared FluidSynth is built from it, then the
 * drawer, back handling, titles and buttons are set up. Static fields carry settings and marker
 * values shared with the other screens. setupButtons builds the ORDER_BY clause that the drawer's
 * queries reuse.
 */
package com.alnetec.chordvoicing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity {

    /**
     * Resource entry names of the last root and quality pressed; noteSet and qualitySet overwrite
     * them.
     */
    String rootRaw = "root_C";
    String qualityRaw = "ma";

    public static boolean SOUND = true;
    public static boolean ARPEGGIO;
    public static boolean BASS = true;

    /**
     * Marker values passed as a distance in place of a fret move. ModifyDiagram keeps the stored
     * fret for ORG_POS and OPEN_POS. MovingDistance returns TOO_HIGH when a move would go above
     * HIGH_POSITION.
     */
    public static int ORG_POS = 97;
    public static int OPEN_POS = 98;
    public static int TOO_HIGH = 99;
    public static int HIGH_POSITION = 14;

    /**
     * Program number of the guitar channel; FluidSynth.changeFont writes it.
     */
    public static int SELE_BANK_NUM = 26;

    public static String ORDER_BY;
    public static String SF2_PATH;

    public static String NOTE_FLAG = "sharp";

    public static boolean IS_PLAYING;

    public static FluidSynth FLUID_SYNTH;
    DBHelper dbHelper;

    PrefsHandler prefsHandler;
    public DrawerHandler drawerHandler;
    BackPressHandler backPressHandler;
    TitleHandler titleHandler;
    AdHelper adHelper;

    static {
        // Loads the native library once per class load, before any FluidSynth native method can
        // run.
        System.loadLibrary("fluidsynth");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefsHandler = new PrefsHandler(this);
        if (prefsHandler.CheckAppFirstExecute()){
            prefsHandler.setDefaultPrefs();
        };
        prefsHandler.getPrefsOption();

        // Copy the soundfont from the assets into internal storage so the native synth can load it
        File file = new File(this.getFilesDir().getPath(), "FluidR3_Guitar.sf2");
        // A file shorter than 3 bytes counts as missing and is copied again.
        if (!file.exists() || file.length() < 3) {
            try {
                    file.createNewFile();

                    InputStream inputStream = getAssets().open("FluidR3_Guitar.sf2");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);

                    // Copies in 1024-byte chunks until read reports the end of the stream.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) > 0) {
                        fileOutputStream.write(buf, 0, len);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy would pass the length check above at every later start.
                file.delete();
            }
        }
        // FluidSynth's constructor reads SF2_PATH, so it is set just before the synth is created.
        SF2_PATH = file.getAbsolutePath();
        FLUID_SYNTH = new FluidSynth();

        adHelper = new AdHelper(this);
        adHelper.initializeAd();
        adHelper.loadAd();

        dbHelper = new DBHelper(this);
        drawerHandler = new DrawerHandler(this);
        backPressHandler = new BackPressHandler(this);
        titleHandler = new TitleHandler();

        // titleHandler must exist before this call, because makeButtons labels each button through
        // it.
        setupButtons();

        Button symbol = findViewById(R.id.root_R);
        symbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateNoteSpell();
            }
        });

        // NOTE_FLAG starts as sharp, so this first call shows flat names and sets it to flat. The
        // flag is static, so a recreated activity flips from whatever value was left.
        rotateNoteSpell();
    }

    /**
     * Walks the quality layout three levels deep (column layouts, group layouts, buttons), labels
     * each button and prepends a sort key for it. Prepending reverses layout order, but since
     * false sorts before true, the first button's rows (true only on the last key) still come
     * first. Rows therefore sort by root from C up to B, then by quality in button layout order.
     */
    public void setupButtons() {
        StringBuilder buttonBuilder = new StringBuilder();

        LinearLayout quality_table = findViewById(R.id.quality);
        int qtc = quality_table.getChildCount();
        for (int j = 0; j < qtc; j++) {
            View columnView = quality_table.getChildAt(j);

            if (columnView instanceof LinearLayout) {
                LinearLayout columns = (LinearLayout) columnView;

                int ctc = columns.getChildCount();
                for (int k = 0; k < ctc; k++) {
                    View groupView = columns.getChildAt(k);

                    if (groupView instanceof LinearLayout) {
                        LinearLayout groups = (LinearLayout) groupView;

                        int gtc = groups.getChildCount();
                        for (int t = 0; t < gtc; t++) {
                            View buttonView = groups.getChildAt(t);

                            if (buttonView instanceof Button) {
                                makeButtons(buttonView.getId());

                                // A button whose entry name is ma_7 adds the key
                                // (`quality`='ma_7'), with its trailing comma.
                                String order = ("(`quality`='" +
                                        getResources().getResourceEntryName(buttonView.getId()) + "'),");
                                buttonBuilder.insert(0, order);
                            }
                        }
                    }
                }
            }
        }

        // Root keys run from B down to C, so C rows, which are true only on the last root key,
        // sort first.
        String qualityOrder = "ORDER BY " +
                "(`root`='B')," +
                "(`root`='Bb')," +
                "(`root`='A')," +
                "(`root`='Ab')," +
                "(`root`='G')," +
                "(`root`='Gb')," +
                "(`root`='F')," +
                "(`root`='E')," +
                "(`root`='Eb')," +
                "(`root`='D')," +
                "(`root`='Db')," +
                "(`root`='C')," +
                 buttonBuilder.toString();

        // Drop the trailing comma
        ORDER_BY = qualityOrder.substring(0, qualityOrder.length() - 1);
    }

    /**
     * Labels a quality button with the symbol_0 that TitleHandler gives for its entry name,
     * rendered as HTML; an empty symbol becomes M.
     */
    private void makeButtons(int buttonId){
        String qualityName = getResources().getResourceEntryName(buttonId);
        String symbol_0 = titleHandler.qualityString(qualityName).get("symbol_0");

        if (symbol_0.equals("")){
            symbol_0 = "M";
        }
        Button button = findViewById(buttonId);
        button.setText(TitleHandler.fromHtml(symbol_0));
    }

    public void noteSet(View view){
        // The raw value is the clicked view's resource entry name, such as root_C.
        rootRaw = getResources().getResourceEntryName(view.getId());
    }

    public void qualitySet(View view){
        qualityRaw = getResources().getResourceEntryName(view.getId());

        Intent intent = new Intent(MainActivity.this, ViewActivity.class);
        intent.putExtra("root_raw", rootRaw);
        intent.putExtra("quality_raw", qualityRaw);
        // REORDER_TO_FRONT brings an existing ViewActivity forward instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void rotateNoteSpell(){
        // NOTE_FLAG names the spelling now shown, and each call switches to the other one.
        if (NOTE_FLAG.equals("flat")) {

            ((Button)findViewById(R.id.root_Db)).setText(R.string.cs);
            ((Button)findViewById(R.id.root_Eb)).setText(R.string.ds);
            ((Button)findViewById(R.id.root_Gb)).setText(R.string.fs);
            ((Button)findViewById(R.id.root_Ab)).setText(R.string.gs);
            ((Button)findViewById(R.id.root_Bb)).setText(R.string.as);

            NOTE_FLAG = "sharp";

        }else if (NOTE_FLAG.equals("sharp")) {

            ((Button)findViewById(R.id.root_Db)).setText(R.string.db);
            ((Button)findViewById(R.id.root_Eb)).setText(R.string.eb);
            ((Button)findViewById(R.id.root_Gb)).setText(R.string.gb);
            ((Button)findViewById(R.id.root_Ab)).setText(R.string.ab);
            ((Button)findViewById(R.id.root_Bb)).setText(R.string.bb);

            NOTE_FLAG = "flat";
        }
    }

    @Override
    public void onBackPressed(){
        // An open drawer takes the back press; otherwise BackPressHandler decides what it does.
        if (drawerHandler.drawer.isDrawerOpen(Gravity.START)){
            drawerHandler.drawer.closeDrawer(Gravity.START);
        }else{
            backPressHandler.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Preferences are saved on every pause, before the superclass call.
        prefsHandler.savePrefsOption();
        super.onPause();
    }
}
