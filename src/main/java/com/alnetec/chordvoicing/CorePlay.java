/*
 * Turns a chord diagram's SVG markup into MIDI note numbers and sounds them on the shared
 * FluidSynth. playDiagram reads the base fret from the fret_num label, then decodes each note
 * marker's parent id into a string index and a fret digit. Notes are keyed by string, so each
 * string holds at most one note and they play from index 0 upward. It sets MainActivity.IS_PLAYING
 * and clears previous notes, then sounds all notes at once or, with ARPEGGIO on, one every 250 ms,
 * skipping any that come due after IS_PLAYING is cleared.
 */
package com.alnetec.chordvoicing;

import android.os.Handler;

import java.util.Map;
import java.util.TreeMap;

import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Play Diagram
 */
class CorePlay {

    /**
     * MIDI numbers of the open strings in standard tuning, indexed by getStringNum's 0..5 result,
     * lowest string first.
     */
    private int[] tuningNote = {40, 45, 50, 55, 59, 64};

    void playDiagram(String noteStr, int bassKey) {
        // Parse svg string
        Document doc = Jsoup.parse(noteStr);
        // The markup must contain an element with id noteArea.
        Element svgView = doc.select("#noteArea").first();

        // Get start fret number + offset number
        Element fretNum = svgView.select("text.fret_num").first();
        // Base fret added to every note; it is 0 when there is no fret_num label.
        int startFretNum = getLowFretNum(fretNum);

        // Select all circle, rect, dia, round
        Elements noteList_1 = svgView.select(".shape_circle");
        Elements noteList_2 = svgView.select(".shape_rect");
        Elements noteList_3 = svgView.select(".shape_dia");
        Elements noteList_4 = svgView.select(".shape_round");

        // sort notes by string number
        TreeMap<Integer, Integer> sortedNoteMap = new TreeMap<>();//sorted map

        // Make note string
        // number to string
        for (Element notes : noteList_1) {
            String id = notes.parent().id();
            int stringNum = getStringNum(id);
            int fretNum_note = getFretNum(id);
            // Example: for a parent id whose character at index 2 is 3 and whose text from index 5
            // is 2, the string index is 1; with base 0 the note is 3 + 0 + 45 = 48. The suffix
            // must be 1..6, because other values give -1, which is not a valid tuningNote index.
            int toNumber = fretNum_note + startFretNum + tuningNote[stringNum];
            sortedNoteMap.put(stringNum, toNumber);
        }

        // Rect, diamond and round markers are decoded the same way and all feed the one map, so a
        // later marker on the same string replaces an earlier one.
        for (Element notes : noteList_2) {
            String id = notes.parent().id();
            int stringNum = getStringNum(id);
            int fretNum_note = getFretNum(id);
            int toNumber = fretNum_note + startFretNum + tuningNote[stringNum];
            sortedNoteMap.put(stringNum, toNumber);
        }

        for (Element notes : noteList_3) {
            String id = notes.parent().id();
            int stringNum = getStringNum(id);
            int fretNum_note = getFretNum(id);
            int toNumber = fretNum_note + startFretNum + tuningNote[stringNum];
            sortedNoteMap.put(stringNum, toNumber);
        }

        for (Element notes : noteList_4) {
            String id = notes.parent().id();
            int stringNum = getStringNum(id);
            int fretNum_note = getFretNum(id);
            int toNumber = fretNum_note + startFretNum + tuningNote[stringNum];
            sortedNoteMap.put(stringNum, toNumber);
        }

        // Set before any note is scheduled so the delayed callbacks see it; stopChord clears it to
        // cancel notes not yet played.
        MainActivity.IS_PLAYING = true;
        MainActivity.FLUID_SYNTH.allNoteOff(FluidSynth.guitarChannel);

        if (MainActivity.BASS) {
            MainActivity.FLUID_SYNTH.allNoteOff(FluidSynth.bassChannel);
            // The caller's bass key sounds at once, ahead of every guitar note, at velocity 100.
            MainActivity.FLUID_SYNTH.noteOn(FluidSynth.bassChannel, bassKey, 100);
        }

        int noteIndex = 0;
        if (MainActivity.ARPEGGIO) {
            for (final Map.Entry<Integer, Integer> aMap : sortedNoteMap.entrySet()) {
                // Each note is posted with a delay of noteIndex*250 ms, so a four-note chord
                // sounds at 0, 250, 500 and 750 ms. new Handler() posts to the calling thread's
                // Looper.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.IS_PLAYING)
                                    MainActivity.FLUID_SYNTH.noteOn(FluidSynth.guitarChannel, aMap.getValue(), 100);
                            }
                        },
                        noteIndex * 250);
                noteIndex += 1;
            }
        } else {

            for (Map.Entry<Integer, Integer> entry : sortedNoteMap.entrySet())
                MainActivity.FLUID_SYNTH.noteOn(FluidSynth.guitarChannel, entry.getValue(), 100);
        }
    }

    // return Low Fret Num
    private int getLowFretNum(Element fretNum) {
        // The offset digit is subtracted from the label's number: label 5 with offset digit 2
        // gives 3. A non-digit at index 2 counts as 0.
        int lowNum = 0;
        if (fretNum != null) {
            int fretNumberText = Integer.parseInt(fretNum.text());
            String offsetId = fretNum.parent().id();

            if (offsetId.length() != 6)
                return 12;//illegal number

            String offsetString = offsetId.substring(2, 3);// offset digit
            int offsetNum = StringUtil.isNumeric(offsetString) ? Integer.parseInt(offsetString) : 0;
            lowNum = fretNumberText - offsetNum;
        }
        return lowNum;
    }

    // return string number
    private int getStringNum(String id) {
        // Maps the 1-based string suffix to a 0-based index; any other value, including
        // non-numeric text, stays -1.
        int result = -1;
        String stringString = id.substring(5);//change string (last)
        int resultNo = StringUtil.isNumeric(stringString) ? Integer.parseInt(stringString) : -1;
        switch (resultNo) {
            case 1:
                result = 0;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 2;
                break;
            case 4:
                result = 3;
                break;
            case 5:
                result = 4;
                break;
            case 6:
                result = 5;
                break;
        }
        return result;
    }

    // return fret number
    private int getFretNum(String id) {
        // A single character, so a fret can only be 0..9 above the base; a non-digit reads as 0.
        String fretString = id.substring(2, 3);// fret digit
        return StringUtil.isNumeric(fretString) ? Integer.parseInt(fretString) : 0;
    }
}
