/*
 * Wires up the main screen's navigation drawer, and rebuilds and rebinds its controls every time
 * the drawer opens. Three switches copy their state into MainActivity's static SOUND, ARPEGGIO and
 * BASS flags. A text item opens DescActivity, and one spinner changes the guitar program on the
 * shared FluidSynth. Six more spinners each build an SQL query over the `chord` table and pass it
 * to CollectActivity through actionToCollect. Each action that starts another activity also closes
 * the drawer.
 */
package com.alnetec.chordvoicing;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

public class DrawerHandler {
    /**
     * Used to build intents, start activities and look up resources by name.
     */
    private Activity activity;
    /**
     * Package-visible so MainActivity.onBackPressed can check whether the drawer is open and close
     * it.
     */
    DrawerLayout drawer;

    /**
     * Assigned in setSound on each drawer open, so these stay null until the drawer has opened
     * once.
     */
    Switch sound, arpeggio, bass;

    /**
     * True from just before the guitar spinner's selection is set until its listener first fires,
     * so the listener can tell that programmatic selection from a user pick.
     */
    private boolean fromStart;

    /**
     * Must run after the activity's content view is set, because it finds the drawer layout by id;
     * MainActivity creates it in onCreate after setContentView.
     */
    DrawerHandler(final Activity a){

        activity = a;

        drawer = a.findViewById(R.id.drawer_layout);

        // onDrawerOpened is overridden so the drawer's controls are set up on every open rather
        // than once, which makes each open re-read the static flags and SELE_BANK_NUM.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(a, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                        naviSetup(drawerView, drawer);
                    }
        };
        drawer.addDrawerListener(toggle);
        // Matches the toggle's indicator to the drawer's current open or closed state.
        toggle.syncState();
    }

    /**
     * v is the opened drawer view and is used for the spinner lookups; the drawer layout is used
     * for the switches and the formula item. This runs on every open, so each call replaces the
     * adapters and listeners set by the call before it.
     */
    private void naviSetup(View v, final DrawerLayout drawer){
        setSound();


        TextView formula = drawer.findViewById(R.id.formula);
        formula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity.getApplicationContext(), DescActivity.class);
                // If a DescActivity is already in the task, CLEAR_TOP finishes the activities
                // above it instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                drawer.closeDrawer(Gravity.START);
            }
        });


        // The guitar_list entries must stay in program order from 24 upward, or the index
        // arithmetic below maps a pick to the wrong program.
        Spinner spinner_guitar = spinSet(v, "guitar_list", "guitarSpin");

        // Reset on every open, because naviSetup rebuilds this spinner each time and each rebuild
        // brings a fresh initial selection event.
        fromStart = true;

        // SELE_BANK_NUM holds a program number from 24 to 30, and the spinner index is that minus
        // 24. For example, program 26 selects position 2, and changeFont(guitarChannel, 2) turns
        // it back into 26.
        spinner_guitar.setSelection(MainActivity.SELE_BANK_NUM - 24);

        spinner_guitar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // changeFont adds 24 to the position, sends that program to the guitar channel and
                // stores it back in SELE_BANK_NUM, so the next open shows the same entry.
                MainActivity.FLUID_SYNTH.changeFont(FluidSynth.guitarChannel, pos);

                // The first selection comes from setSelection above and must not close the drawer
                if (!fromStart) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    fromStart = false;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        Spinner spinner_open = spinSet(v, "open_list", "openSpin");

        spinner_open.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Position 0 never runs a query, so the selection event a freshly set adapter
                // fires at position 0 opens nothing. The other collection spinners use the same
                // guard.
                if (pos != 0) {
                    String queryStr, orderText;
                    String collect_raw = null;

                    // Positions 1 and 2 choose the open1 and open2 collections, and every branch
                    // uses the shared ORDER_BY.
                    switch (pos) {
                        case 1:
                            collect_raw = "open1";
                            orderText = MainActivity.ORDER_BY;
                            break;
                        case 2:
                            collect_raw = "open2";
                            orderText = MainActivity.ORDER_BY;
                            break;
                        default:
                            orderText = MainActivity.ORDER_BY;
                            break;
                    }
                    // For position 1 the pieces join as SELECT * FROM `chord`WHERE `collection` =
                    // 'open1', then ORDER_BY, then a semicolon. ORDER_BY is built by
                    // MainActivity.setupButtons and must already be set.
                    String collection = "WHERE " + "`collection` = '" + collect_raw + "'";
                    queryStr = "SELECT * FROM `chord`" + collection + orderText + ";";

                    // ModifyDiagram treats OPEN_POS, like ORG_POS, as a marker that keeps each
                    // diagram's stored fret instead of shifting it.
                    actionToCollect(queryStr, MainActivity.OPEN_POS);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        Spinner spinner_power = spinSet(v, "power_list", "powerSpin");

        spinner_power.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (pos != 0) {
                    String queryStr;
                    String collect_raw = null;

                    // Only position 1 is mapped, and it selects the power collection.
                    switch (pos) {
                        case 1:
                            collect_raw = "power";
                            break;
                        default:
                            break;
                    }
                    String collection = "WHERE " + "`collection` = '" + collect_raw + "'";
                    // This order text already ends in the semicolon. Boolean keys sort false
                    // first, so other rows come first, then po, then po_a9.
                    String orderText = "ORDER BY " + "(`quality`='po_a9')" + "," + "(`quality`='po');";
                    queryStr = "SELECT * FROM `chord`" + collection + orderText;

                    // ORG_POS is passed as the distance extra in place of a real fret move.
                    actionToCollect(queryStr, MainActivity.ORG_POS);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        Spinner spinner_triad = spinSet(v, "triad_list", "triadSpin");

        spinner_triad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (pos != 0) {
                    String queryStr;
                    String group_raw = null;

                    // Positions 1 to 4 map to the four triad groups in spinner order, all inside
                    // the triad_inver collection.
                    switch (pos) {
                        case 1:
                            group_raw = "tri_ma";
                            break;
                        case 2:
                            group_raw = "tri_mi";
                            break;
                        case 3:
                            group_raw = "tri_aug";
                            break;
                        case 4:
                            group_raw = "tri_dim";
                            break;
                    }
                    String collection = "WHERE " + "`collection` = 'triad_inver' AND `group` = '" + group_raw + "'";
                    // col_order fixes the display order of the chords within a group.
                    queryStr = "SELECT * FROM `chord`" + collection + "ORDER BY `col_order`;";
                    actionToCollect(queryStr, MainActivity.ORG_POS);
                }
            }

                @Override
                public void onNothingSelected (AdapterView < ? > parent){
                }
            });


        Spinner spinner_pattern = spinSet(v, "pattern_list", "patternSpin");

        spinner_pattern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    // The loop only matches pos against 1 to 5: the query runs once, for the i
                    // equal to pos. Position 0, or any position above 5, runs nothing.
                    for(int i = 1; i < 6; i++){
                        String pattern_txt = parent.getSelectedItem().toString();
                        // The pattern value is the last character of the selected entry's text, so
                        // each entry must end in its pattern code. An entry ending in 3 queries
                        // `pattern`='3'.
                        String pattern_raw = pattern_txt.substring(pattern_txt.length() - 1);

                        if(pos == i){
                            // Keeps only level 1 or 2 rows of six qualities from move1.
                            String collection = "WHERE " + "`collection` = 'move1' AND" +
                                    "`pattern`=" + "'" + pattern_raw + "'" +
                                    "AND(`quality`='ma'OR`quality`='ma_7'OR`quality`='mi'OR`quality`='mi_7'OR`quality`='dom_7'OR`quality`='mi_7_b5')" +
                                    "AND(`level`='1'OR`level`='2')" +
                                    "AND(`collection`='move1')";

                            // Because false sorts before true, this puts ma rows first, then ma_7,
                            // mi, mi_7, dom_7 and mi_7_b5 last. An ma row is false on the first
                            // five keys, while an ma_7 row is already true on the fifth.
                            String queryStr = "SELECT * FROM `chord` " + collection +
                                    "ORDER BY (`quality`='mi_7_b5')," +
                                    "(`quality`='dom_7')," +
                                    "(`quality`='mi_7'),(`quality`='mi')," +
                                    "(`quality`='ma_7'),(`quality`='ma');";

                            actionToCollect(queryStr, MainActivity.ORG_POS);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


        Spinner spinner_move2 = spinSet(v, "move2_list", "move2Spin");

        spinner_move2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    if (pos != 0) {
                        String queryStr;
                        String group_raw = null;

                        // Positions 1 to 6 map to the six move2 groups in spinner order.
                        switch (pos) {
                            case 1:
                                group_raw = "ma_6";
                                break;
                            case 2:
                                group_raw = "sus4";
                                break;
                            case 3:
                                group_raw = "dom_9";
                                break;
                            case 4:
                                group_raw = "nine";
                                break;
                            case 5:
                                group_raw = "mi_11";
                                break;
                            case 6:
                                group_raw = "9sus4";
                                break;
                        }
                        String collection = "WHERE " + "`collection` = 'move2' AND `group` = '" + group_raw + "'";
                        queryStr = "SELECT * FROM `chord`" + collection + "ORDER BY `col_order`;";

                        actionToCollect(queryStr, MainActivity.ORG_POS);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


        Spinner spinner_comping = spinSet(v, "comping_list", "compingSpin");

        spinner_comping.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    if (pos != 0) {
                        String queryStr;
                        String group_raw = null;

                        // Positions 1 to 7 map to the seven comping groups in spinner order; the
                        // query has the same shape as the triad and move2 queries.
                        switch (pos) {
                            case 1:
                                group_raw = "ma";
                                break;
                            case 2:
                                group_raw = "mi7";
                                break;
                            case 3:
                                group_raw = "mib5";
                                break;
                            case 4:
                                group_raw = "dom";
                                break;
                            case 5:
                                group_raw = "whole";
                                break;
                            case 6:
                                group_raw = "dim";
                                break;
                            case 7:
                                group_raw = "alt";
                                break;
                        }
                        String collection = "WHERE " + "`collection` = 'comping' AND `group` = '" + group_raw + "'";
                        queryStr = "SELECT * FROM `chord`" + collection + "ORDER BY `col_order`;";

                        actionToCollect(queryStr, MainActivity.ORG_POS);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }



    /**
     * getIdentifier resolves the array and the spinner id by name at run time, so list and spin
     * must match resource names in the app's package. An unknown array name gives id 0, and
     * getStringArray then throws Resources.NotFoundException.
     */
    private Spinner spinSet(View v, String list, String spin){

        int navi_list = activity.getResources().getIdentifier(list, "array", "com.alnetec.chordvoicing");
        String[] array = activity.getResources().getStringArray(navi_list);
        // Each entry is laid out with the collect_list item layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.collect_list, array);

        int navi_spin = activity.getResources().getIdentifier(spin, "id", "com.alnetec.chordvoicing");
        Spinner spinner = v.findViewById(navi_spin);

        spinner.setAdapter(adapter);

        return spinner;
    }

    /**
     * Sends the query as the queryStr extra and the fret move or marker as distance. CLEAR_TOP
     * returns to a CollectActivity already in the task instead of stacking another, and the drawer
     * is closed after the launch.
     */
    private void actionToCollect(String queryStr, int position){
        Intent intent = new Intent(activity, CollectActivity.class);
        intent.putExtra("queryStr", queryStr);
        intent.putExtra("distance", position);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);
        drawer.closeDrawer(Gravity.START);


    }
    
    /**
     * Each switch gets its listener before setChecked, so a state change made by setChecked goes
     * through the listener, which writes the same value back to the static flag. The switches
     * therefore always show the stored flags, which persist across drawer opens.
     */
    private void setSound(){
        sound = drawer.findViewById(R.id.sound);
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.SOUND = isChecked;
            }
        });
        sound.setChecked(MainActivity.SOUND);

        arpeggio = drawer.findViewById(R.id.arpeggio);
        arpeggio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.ARPEGGIO = isChecked;
            }
        });
        arpeggio.setChecked(MainActivity.ARPEGGIO);

        bass = drawer.findViewById(R.id.bass);
        bass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.BASS = isChecked;
            }
        });
        bass.setChecked(MainActivity.BASS);
    }

}
