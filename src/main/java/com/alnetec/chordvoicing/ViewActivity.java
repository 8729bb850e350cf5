/*
 * Shows one chord, whose root and quality come from MainActivity as intent extras, in a WebView
 * page. The page shows a header with the formula, note names and enharmonic spellings, then one
 * diagram per voicing read from the chord database. The page calls into Java through the Android
 * interface: loadPage fills the page, and playChord and stopChord drive the synth. getContents
 * fills playMap and getInfor sets bassNum, and playChord reads both, so playback data exists only
 * after loadPage has run.
 */
package com.alnetec.chordvoicing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ViewActivity extends AppCompatActivity {

    CorePlay corePlay;
    DrawerHandler drawerHandler;
    AdHelper adHelper;
    TitleHandler titleHandler;

    WebView webView;

    // 接收MainActivity传送的root,quality
    String rootRaw;
    String qualityRaw;
    // 用来播放的数据，需要在js调用方法和load函数中调用，定义在函数外部。
    // key=ID， value=toSynth转换后的diagram
    HashMap <String, String> playMap;
    // 和弦名称
    String titleToWeb;
    // 用于播放
    int bassNum;

    @SuppressLint({"SetJavaScriptEnabled", "UseSparseArrays"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        adHelper = new AdHelper(this);
        adHelper.loadAd();
        drawerHandler = new DrawerHandler(this);
        titleHandler = new TitleHandler();

        // 接收根音和和弦(Raw) 用来显示Title和进行查询数据库 获取list
        Intent intent = getIntent();
        // If the intent has no extras, requireNonNull throws here and the activity fails to start.
        rootRaw = Objects.requireNonNull(intent.getExtras()).getString("root_raw");
        qualityRaw = intent.getExtras().getString("quality_raw");

        corePlay = new CorePlay();
        // 用于保存用来播放的diagram，需要在js调用方法和load函数中调用，定义在函数外部。
        playMap = new HashMap <>();

        WebView.setWebContentsDebuggingEnabled(true);
        webView = findViewById(R.id.mainView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        WebInterface jsInterface = new WebInterface();
        // Exposed to the page's JavaScript as the global object Android, so the page can call
        // Android.loadPage(), Android.playChord(id) and Android.stopChord().
        webView.addJavascriptInterface(jsInterface, "Android");
        webView.loadUrl("file:///android_asset/view.html");

    }

    private class WebInterface {

        @JavascriptInterface
        public void loadPage() {
            // Interface methods run on a WebView background thread, while evaluateJavascript must
            // run on the UI thread, so the work is posted there. getInfor runs first, so the
            // header script reaches the page before any diagram script.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    getInfor(rootRaw, qualityRaw);
                    getContents(rootRaw, qualityRaw);
                }
            });
        }

        @JavascriptInterface
        public void playChord(String id) {
            if (MainActivity.SOUND) {
                // Before loadPage has run, or for an id that getContents did not store, this
                // lookup gives null.
                String play = playMap.get(id);
                corePlay.playDiagram(play, bassNum);
            }
        }

        @JavascriptInterface
        public void stopChord() {
            if (MainActivity.SOUND) {
                MainActivity.FLUID_SYNTH.allNoteOff(FluidSynth.guitarChannel);
                if (MainActivity.BASS) {
                    MainActivity.FLUID_SYNTH.allNoteOff(FluidSynth.bassChannel);
                }
                MainActivity.IS_PLAYING = false;
            }
        }
    }

    /**
     * Builds the three header rows (formula degrees, note names from NoteMatching, enharmonic
     * respellings), each as a run of <th> cells, and hands them with the title to the page's
     * loadInfor.
     */
    private void getInfor(String root_raw, String quality_raw) {

        // 根音 英语
        String rootName = titleHandler.rootString(root_raw);
        // 播放用
        bassNum = titleHandler.lowToNum(rootName, 28);
        // 获取和弦名称，获取和弦构成音数字，将数字转化为音 获取和弦构成音可能的变音
        HashMap <String, String> qualityHash = titleHandler.qualityString(quality_raw);
        // 获取英语和弦简写
        String qualityName0 = qualityHash.get("symbol_0");
        // 根音+和弦 UI中的和弦title
        String title = titleToWeb = "<big>" + rootName + "</big>" + titleHandler.makeAlter(qualityName0);

        // 获取和弦构成数字处理
        String formula0 = qualityHash.get("formula");
        // 处理成String数组
        String[] formulaArray = formula0.split("-");
        int arrayLen = formulaArray.length;
        // 转化成数字显示格式 将一个String数组转化为一整个带有html标签的String以便于UI显示
        StringBuilder formulaCells = new StringBuilder();
        for (String a : formulaArray) {
            formulaCells.append("<th>")
                    .append(a)
                    .append("</th>");
        }
        String formulaStr = formulaCells.toString();

        //转化成构成音
        NoteMatching noteMatching = new NoteMatching();
        // Number+HTML -> Value+HTML
        StringBuilder valueCells = new StringBuilder();
        // Notes come back in formula order, one per column, so the number row and the note row
        // line up. A degree that NoteMatching cannot map is appended as the text "null".
        String[] valueArray = noteMatching.numerToNote(root_raw, formulaArray, arrayLen);
        int valueLen = valueArray.length;
        for (int i = 0; i < valueLen; i ++) {
            valueCells.append("<th>")
                    .append(valueArray[i])
                    .append("</th>");
        }
        String valueStr = valueCells.toString();
        //等音处理，得到等音组合
        String[] altArray = noteMatching.enharmonic(valueArray, arrayLen);
        // Value -> Alt or None
        String altStr;
        // Arrays.equals compares element by element, so the alternative row is sent only when
        // enharmonic respelled at least one note; otherwise the page gets the literal "none".
        if (!Arrays.equals(valueArray, altArray)) {
            StringBuilder altCells = new StringBuilder();
            for (int i = 0; i < valueLen; i ++) {
                altCells.append("<th>")
                        .append(altArray[i])
                        .append("</th>");
            }
            altStr = altCells.toString();
        } else {
            altStr = "none";
        }
        // 通过js 将参数传递给 loadInfor方法，显示以及title
        webView.evaluateJavascript("javascript:loadInfor('" + title + "', '" + formulaStr + "', '" + valueStr + "', '" + altStr + "');", null);
    }

    @SuppressLint("Recycle")
    private void getContents(String rootEn, String quality_raw) {

        // For example, "root_Db" is queried as "Db".
        String root = rootEn.replace("root_", "");

        String[] dbColumns = {"_id", "root", "quality",
                "diagram", "distance", "lowpos"};
        MatrixCursor sortCursor = new MatrixCursor(dbColumns);

        String opensql = "SELECT * FROM `chord` "
                + "WHERE `shape` = 'open' AND `root` = ? AND `quality` = ? ORDER BY `level`;";
        // Open voicings must match both root and quality, and each is drawn as soon as it is read,
        // in level order.
        Cursor openChordDB = DBHelper.DB.rawQuery(opensql, new String[]{root, quality_raw});
        if (openChordDB.moveToFirst()) {
            while (!openChordDB.isAfterLast()) {
                // 提取对比需要的信息
                String id = openChordDB.getString(openChordDB.getColumnIndex("_id"));
                String diagram = openChordDB.getString(openChordDB.getColumnIndex("diagram"));

                ModifyDiagram transDiagram = new ModifyDiagram();
                // Open shapes use the fixed MainActivity.OPEN_POS instead of a computed position.
                String svgDiagram = transDiagram.toJavascript(diagram, MainActivity.OPEN_POS);
                String arpeggio = transDiagram.toSynth(diagram, MainActivity.OPEN_POS);
                // 将ID和播放数据存入playMap
                playMap.put(id, arpeggio);
                // 通过 loadSvg 方法将svg格式文字插入页面
                String loadSvgArguments = "javascript:loadSvg('" + id + "', '" + svgDiagram + "', '', 1);";
                webView.evaluateJavascript(loadSvgArguments, null);
                openChordDB.moveToNext();
            }
        }

        // 获取可移动(move)和弦的数据，按pattern、level、col_order排序
        String where = "WHERE `shape` = 'move' AND `quality` = ? ";
        // Each (pattern='n') term is 0 or 1 in SQLite, and 0 sorts first, so after any other
        // pattern the rows run 1, 2, 3, 4, 5, then by level and col_order. Root is not filtered,
        // because getDistance below moves each shape from its stored root to the requested one.
        String movesql = "SELECT * FROM `chord` "
                + where
                +
                "ORDER BY (`pattern`='5'),(`pattern`='4'),(`pattern`='3'),(`pattern`='2'),(`pattern`='1'), `level`, `col_order`;";
        Cursor moveChordDB = DBHelper.DB.rawQuery(movesql, new String[]{quality_raw});

        Map <Integer, Integer> cursorNum = new HashMap <>();
        int rowIndex = 0;
        if (moveChordDB.moveToFirst()) {
            while (!moveChordDB.isAfterLast()) {
                // 提取对比需要的信息
                String baseRootEn = moveChordDB.getString(moveChordDB.getColumnIndex("root"));
                int baseLow = moveChordDB.getInt(moveChordDB.getColumnIndex("low_pos"));
                int baseHigh = moveChordDB.getInt(moveChordDB.getColumnIndex("high_pos"));

                MovingDistance distance = new MovingDistance();
                // 返回position和距离
                Integer[] positionAndLowPos = distance.getDistance(baseRootEn, root, baseLow, baseHigh);
                int position = positionAndLowPos[0];
                int lowPos = positionAndLowPos[1];

                String baseAvoid = moveChordDB.getString(moveChordDB.getColumnIndex("avoid"));
                boolean notDouble = !baseAvoid.equals("double");

                // Only kept rows get a cursorNum key, so key rowIndex equals that row's index in
                // sortCursor. moveToPosition below relies on this.
                if (position != MainActivity.TOO_HIGH && notDouble) {
                    sortCursor.addRow(new Object[]{
                            moveChordDB.getString(moveChordDB.getColumnIndex("_id")),
                            rootEn,
                            quality_raw,
                            moveChordDB.getString(moveChordDB.getColumnIndex("diagram")),
                            position,
                            lowPos
                    });
                    cursorNum.put(rowIndex, lowPos);
                    rowIndex ++;
                }
                moveChordDB.moveToNext();
            }
        }

        // Rows are drawn in ascending lowPos.
        for (Integer rank : sortByValue(cursorNum)) {
            // rank is a row index in sortCursor, so this lands on the row stored with that lowPos.
            sortCursor.moveToPosition(rank);

            String id = sortCursor.getString(sortCursor.getColumnIndex("_id"));
            String diagram = sortCursor.getString(sortCursor.getColumnIndex("diagram"));
            // The "distance" column holds position from getDistance, which places the diagram.
            // lowPos is used only for ranking.
            int positionNum =  sortCursor.getInt(sortCursor.getColumnIndex("distance"));

            ModifyDiagram transDiagram = new ModifyDiagram();
            String svgSource = transDiagram.toJavascript(diagram, positionNum);
            String arpeggio = transDiagram.toSynth(diagram, positionNum);
            // 将ID和播放数据存入playMap
            playMap.put(id, arpeggio);
            // 通过 loadSvg 方法将svg格式文字插入页面
            String loadSvgArguments = "javascript:loadSvg('" + id + "', '" + svgSource + "', '', 1);";
            webView.evaluateJavascript(loadSvgArguments, null);
        }
        // Closed only after the drawing loop, which still reads sortCursor.
        openChordDB.close();
        moveChordDB.close();
        sortCursor.close();
    }

    /**
     * Returns the map's keys ordered by their values, smallest first. Collections.sort is stable,
     * so keys with equal values keep the key set's iteration order. Example: {0→7, 1→3, 2→7} gives
     * [1, 0, 2] when the key set iterates 0, 1, 2.
     */
    public static List<Integer> sortByValue(final Map <Integer, Integer> m){
        List <Integer> byValueList = new ArrayList <>(m.keySet());
        Collections.sort(byValueList, new Comparator <Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return m.get(o1).compareTo(m.get(o2));
            }
        });

        return byValueList;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer; it leaves the activity only when the drawer
        // is already closed.
        if (drawerHandler.drawer.isDrawerOpen(GravityCompat.START)) {
            drawerHandler.drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
