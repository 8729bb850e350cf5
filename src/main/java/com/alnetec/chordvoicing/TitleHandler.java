/*
 * Turns the app's internal chord keys into display text. rootString maps a root key to a note
 * name, reading MainActivity.NOTE_FLAG to choose sharp or flat spelling for the five black-key
 * roots. qualityString maps a quality key to a map of names, an interval formula and HTML symbol
 * variants. changeSymbol joins those variants into one HTML line, passing each through makeAlter,
 * which rewrites some superscripts into stacked form; fromHtml then renders such markup on old and
 * new SDK levels. Apart from reading NOTE_FLAG, the methods keep no shared state, and each call
 * builds its own maps and lists.
 */
package com.alnetec.chordvoicing;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Declares no fields, so every instance behaves the same and its methods can be called in any
 * order.
 */
class TitleHandler {
    // Accidentals are spelled as sharps or flats depending on MainActivity.NOTE_FLAG
    String rootString(String root){
        // A switch on a String throws NullPointerException when root is null, so callers must
        // always pass a key. Keys are the note name prefixed with "root_", and the black keys are
        // keyed by their flat spelling.
        switch (root){
            case "root_A": return makeFlatSharp("A");
            case "root_B": return makeFlatSharp("B");
            case "root_C": return makeFlatSharp("C");
            case "root_D": return makeFlatSharp("D");
            case "root_E": return makeFlatSharp("E");
            case "root_F": return makeFlatSharp("F");
            case "root_G": return makeFlatSharp("G");
            // The same pitch is spelled by NOTE_FLAG. For example, root_Ab gives "G#" when the
            // flag is "sharp" and "Ab" when it is "flat"; the other four flat keys follow the same
            // pattern.
            case "root_Ab":
                if (MainActivity.NOTE_FLAG.equals("sharp")) return "G#";
                if (MainActivity.NOTE_FLAG.equals("flat")) return "Ab";
                // Flat roots depend on NOTE_FLAG being exactly "sharp" or "flat". Any other value
                // returns null, while natural roots still return a letter.
                return null;
            case "root_Bb":
                if (MainActivity.NOTE_FLAG.equals("sharp")) return "A#";
                if (MainActivity.NOTE_FLAG.equals("flat")) return "Bb";
                return null;
            case "root_Db":
                if (MainActivity.NOTE_FLAG.equals("sharp")) return "C#";
                if (MainActivity.NOTE_FLAG.equals("flat")) return "Db";
                return null;
            case "root_Eb":
                if (MainActivity.NOTE_FLAG.equals("sharp")) return "D#";
                if (MainActivity.NOTE_FLAG.equals("flat")) return "Eb";
                return null;
            case "root_Gb":
                if (MainActivity.NOTE_FLAG.equals("sharp")) return "F#";
                if (MainActivity.NOTE_FLAG.equals("flat")) return "Gb";
                return null;
            // root_R and every unrecognised key both return "R", so a bad key still yields a
            // non-null label.
            case "root_R": return "R";
            default: return "R";
        }
    }

    /**
     * Builds a new map on each call. Its keys follow a fixed scheme: "symbol_0" to "symbol_3" hold
     * HTML chord-symbol alternatives, "full_N" and "abbr_N" hold spoken names, and "formula" holds
     * the intervals joined by "-". Only the keys a case puts are present, so get returns null for
     * the rest. For example, dom_13_s11 has only symbol_0.
     */
    HashMap<String, String> qualityString(String quality){
        // The map is returned to the caller and never cached, so a caller may change it without
        // affecting later calls.
        HashMap<String, String> symbolSet =  new HashMap<>();
        switch (quality){
            // These three keys carry only symbol_0, with no name or formula.
            case "nochord": symbolSet.put("symbol_0", "NC"); return symbolSet;
            case "rest": symbolSet.put("symbol_0", "__"); return symbolSet;
            case "bass": symbolSet.put("symbol_0", "bass"); return symbolSet;
            case "ma":
                symbolSet.put("full_0", "major trids");
                symbolSet.put("abbr_0", "major");
                symbolSet.put("formula", "1-3-5");
                symbolSet.put("symbol_0", "");
                symbolSet.put("symbol_1", "maj");
                symbolSet.put("symbol_2","<small>\u25B3</small>");
                return symbolSet;
            case "ma_a9" :
                symbolSet.put("full_0", "major added ninth");
                symbolSet.put("abbr_0", "add nine");
                symbolSet.put("formula", "1-3-5-9");
                symbolSet.put("symbol_0", "<sup><small>add9</small></sup>");
                symbolSet.put("symbol_1", "<sup><small>add2</small></sup>");
                symbolSet.put("symbol_2", "2");
                return symbolSet;
            case "aug":
                symbolSet.put("full_0", "augmented");
                symbolSet.put("formula", "1-3-#5");
                symbolSet.put("symbol_0", "aug");
                symbolSet.put("symbol_1","+");
                return symbolSet;
            case "aug_a9":
                symbolSet.put("full_0", "augmented ninth");
                symbolSet.put("formula", "1-3-#5-9");
                symbolSet.put("symbol_0","<sup>+add9</sup>");
                return symbolSet;
            case "ma_6":
                symbolSet.put("full_0",  "major sixth");
                symbolSet.put("abbr_0",  "six");
                symbolSet.put("formula", "1-3-5-6");
                symbolSet.put("symbol_0","6");
                return symbolSet;
            // symbol_0 "69" matches the last entry of makeAlter's list, so changeSymbol shows it
            // as a stacked 6 over 9. symbol_1 "6/9" contains no "69" and stays inline.
            case "ma_69":
                symbolSet.put("full_0", "major sixth ninth");
                symbolSet.put("abbr_0", "six nine");
                symbolSet.put("formula","1-3-5-6-9");
                symbolSet.put("symbol_0", "69");
                symbolSet.put("symbol_1", "6/9");
                return symbolSet;
            case "ma_7":
                symbolSet.put("full_0", "major seventh");
                symbolSet.put("abbr_0", "major seven");
                symbolSet.put("formula", "1-3-5-7");
                symbolSet.put("symbol_0","M7");
                symbolSet.put("symbol_1","maj7");
                symbolSet.put("symbol_2","<small>\u25B3</small>7");
                return symbolSet;
            case "ma_7_s4":
                symbolSet.put("symbol_0","M7<sup><small>sus4</small></sup>");
                symbolSet.put("formula", "1-4-5-7");
                return symbolSet;
            case "ma_7_b5":
                symbolSet.put("symbol_0", "M7<sup><small>b5</small></sup>");
                symbolSet.put("formula", "1-3-b5-7");
                return symbolSet;
            case "ma_7_s5" :
                symbolSet.put("full_0", "major seventh sharp fifth");
                symbolSet.put("full_1","augmented major seventh");
                symbolSet.put("abbr_0","lydian augmented");
                symbolSet.put("formula",  "1-3-#5-7");
                symbolSet.put("symbol_0", "M7<sup><small>#5</small></sup>");
                symbolSet.put("symbol_1", "<small>\u25B3</small>7<sup><small>#5</small></sup>");
                symbolSet.put("symbol_2", "aug<sup><small>M7</small></sup>");
                symbolSet.put("symbol_3","<big>EslashC</big>");
                return symbolSet;
            case "ma_9":
                symbolSet.put("full_0","major ninth");
                symbolSet.put("abbr_0","major nine");
                symbolSet.put("formula",  "1-3-5-7-9");
                symbolSet.put("symbol_0", "M9");
                symbolSet.put("symbol_1", "maj9");
                symbolSet.put("symbol_2", "<small>\u25B3</small>9");
                return symbolSet;
            case "ma_7_s11":
                symbolSet.put("full_0",  "major seventh sharp eleventh");
                symbolSet.put("abbr_0",  "lydian chord");
                symbolSet.put("formula", "1-3-5-7-#11");
                symbolSet.put("symbol_0","M7<sup><small>#11</small></sup>");
                symbolSet.put("symbol_1","maj7<sup><small>#11</small></sup>");
                symbolSet.put("symbol_2","<small>\u25B3</small>7<sup><small>#11</small></sup>");
                return symbolSet;
            case "ma_9_s11":
                symbolSet.put("formula","1-3-5-7-9-#11");
                symbolSet.put("symbol_0","M9<sup><small>#11</small></sup>");
                return symbolSet;
            case "ma_7_a13":
                symbolSet.put("formula","1-3-5-7-9-13");
                symbolSet.put("symbol_0","M7<sup><small>add13</small></sup>");
                return symbolSet;
            // symbol_1 "M69" and symbol_2 both contain "69", so makeAlter also rewrites them into
            // the stacked form after the "M" or triangle.
            case "ma_13":
                symbolSet.put("full_0",  "major thirteenth");
                symbolSet.put("abbr_0",  "major seven six nine");
                symbolSet.put("formula", "1-3-5-7-9-13");
                symbolSet.put("symbol_0", "M13");
                symbolSet.put("symbol_1", "M69");
                symbolSet.put("symbol_2","<small>\u25B3</small>69");
                return symbolSet;
            case "ma_13_s11" :
                symbolSet.put("formula", "1-3-5-7-9-#11-13");
                symbolSet.put("symbol_0", "M13<sup><small>#11</small></sup>");
                return symbolSet;
            case "mi" :
                symbolSet.put("full_0",  "minor trids");
                symbolSet.put("abbr_0",  "minor");
                symbolSet.put("formula", "1-b3-5");
                symbolSet.put("symbol_0","m");
                symbolSet.put("symbol_1","-");
                symbolSet.put("symbol_2","min");
                symbolSet.put("symbol_3","mi");
                return symbolSet;
            case "mi_a9" :
                symbolSet.put("full_0", "minor added ninth");
                symbolSet.put("abbr_0", "minor add nine");
                symbolSet.put("formula", "1-b3-5-9");
                symbolSet.put("symbol_0", "m<sup><small>add9</small></sup>");
                symbolSet.put("symbol_1", "m<sup><small>add2</small></sup>");
                return symbolSet;
            case "mi_s5" :
                symbolSet.put("formula", "1-b3-#5");
                symbolSet.put("symbol_0", "m<sup><small>+</small></sup>");
                return symbolSet;
            case "mi_6":
                symbolSet.put("full_0", "minor sixth");
                symbolSet.put("abbr_0", "minor six");
                symbolSet.put("formula", "1-b3-5-6");
                symbolSet.put("symbol_0","m6");
                symbolSet.put("symbol_1","-6");
                symbolSet.put("symbol_2","min6");
                symbolSet.put("symbol_3","mi6");
                return symbolSet;
            // "m69" contains "69", so this symbol also comes out stacked after the "m".
            case "mi_69":
                symbolSet.put("full_0","minor sixth ninth");
                symbolSet.put("formula",  "1-b3-5-6-9");
                symbolSet.put("symbol_0", "m69");
                return symbolSet;
            case "mi_7":
                symbolSet.put("full_0", "minor seventh");
                symbolSet.put("abbr_0", "minor seven");
                symbolSet.put("formula", "1-b3-5-b7");
                symbolSet.put("symbol_0","m7");
                symbolSet.put("symbol_1","-7");
                symbolSet.put("symbol_2","min7");
                symbolSet.put("symbol_3","mi7");
                return symbolSet;
            case "mi_7_s5":
                symbolSet.put("formula", "1-b3-#5-b7");
                symbolSet.put("symbol_0", "m7<sup><small>+</small></sup>");
                return symbolSet;
            case "mi_9":
                symbolSet.put("full_0", "minor ninth");
                symbolSet.put("formula", "1-b3-5-b7-9");
                symbolSet.put("symbol_0","m9");
                symbolSet.put("symbol_1","-9");
                symbolSet.put("symbol_2","mi9");
                return symbolSet;
            case "mi_ma7":
                symbolSet.put("full_0", "minor major seventh");
                symbolSet.put("abbr_0", "minor natural seven");
                symbolSet.put("formula", "1-b3-5-7");
                symbolSet.put("symbol_0", "m<sup><small>M7</small></sup>");
                symbolSet.put("symbol_1", "m<small>\u25B3</small>7");
                symbolSet.put("symbol_2","m(maj)7");
                return symbolSet;
            case "mi_ma9":
                symbolSet.put("full_0", "minor major ninth");
                symbolSet.put("formula", "1-b3-5-7-9");
                symbolSet.put("symbol_0", "m<sup><small>M9</small></sup>");
                return symbolSet;
            case "mi_7_a11":
                symbolSet.put("formula", "1-b3-5-b7-11");
                symbolSet.put("symbol_0", "m7<sup><small>add11</small></sup>");
                return symbolSet;
            case "mi_11":
                symbolSet.put("full_0", "minor eleventh");
                symbolSet.put("formula",  "1-b3-5-b7-9-11");
                symbolSet.put("symbol_0","m11");
                return symbolSet;
            case "mi_7_a13":
                symbolSet.put("formula", "1-b3-5-b7-13");
                symbolSet.put("symbol_0", "m7<sup><small>add13</small></sup>");
                return symbolSet;
            case "mi_13":
                symbolSet.put("full_0", "minor thirteenth");
                symbolSet.put("formula",  "1-b3-5-b7-9-11-13");
                symbolSet.put("symbol_0", "m13");
                return symbolSet;
            case "dim":
                symbolSet.put("full_0", "diminished");
                symbolSet.put("formula",  "1-b3-b5");
                symbolSet.put("symbol_0", "<small>dim</small>");
                symbolSet.put("symbol_1","\u043e");
                return symbolSet;
            case "dim_7":
                symbolSet.put("full_0", "diminished seventh");
                symbolSet.put("formula",  "1-b3-b5-bb7");
                symbolSet.put("symbol_0","<sup>o</sup>7");
                symbolSet.put("symbol_1","dim7");
                return symbolSet;
            case "mi_7_b5":
                symbolSet.put("full_0", "minor seventh flat fifth");
                symbolSet.put("abbr_0", "half diminished");
                symbolSet.put("formula", "1-b3-b5-b7");
                symbolSet.put("symbol_0","m7<sup><small>b5</small></sup>");
                symbolSet.put("symbol_1","\u00f8");
                symbolSet.put("symbol_2","\u00f87");
                return symbolSet;
            case "mi_9_b5":
                symbolSet.put("full_0", "minor ninth flat fifth");
                symbolSet.put("formula", "1-b3-b5-b7-9");
                symbolSet.put("symbol_0", "m9<sup><small>b5</small></sup>");
                return symbolSet;
            case "mi_7_b5_a11":
                symbolSet.put("formula", "1-b3-b5-b7-11");
                symbolSet.put("symbol_0", "m7<sup><small>b5add11</small></sup>");
                return symbolSet;
            case "mi_11_b5":
                symbolSet.put("full_0", "minor eleventh flat fifth");
                symbolSet.put("formula","1-b3-b5-b7-9-11");
                symbolSet.put("symbol_0", "m11<sup><small>b5</small></sup>");
                return symbolSet;
            case "mi_7_b5b13":
                symbolSet.put("formula", "1-b3-b5-b7-9-11-b13");
                symbolSet.put("symbol_0", "m7<sup><small>b5b13</small></sup>");
                return symbolSet;
            case "dom_7":
                symbolSet.put("full_0", "dominant seventh");
                symbolSet.put("abbr_0", "seven");
                symbolSet.put("formula",  "1-3-5-b7");
                symbolSet.put("symbol_0", "7");
                return symbolSet;
            case "dom_9":
                symbolSet.put("full_0", "dominant ninth");
                symbolSet.put("abbr_0", "nine");
                symbolSet.put("formula",  "1-3-5-b7-9");
                symbolSet.put("symbol_0", "9");
                return symbolSet;
            case "dom_7_s11":
                symbolSet.put("full_0", "dominant seventh sharp eleventh");
                symbolSet.put("abbr_0", "seven sharp eleven");
                symbolSet.put("formula", "1-3-5-b7-#11");
                symbolSet.put("symbol_0","7<sup><small>#11</small></sup>");
                return symbolSet;
            case "dom_9_s11":
                symbolSet.put("full_0", "dominant ninth sharp eleventh");
                symbolSet.put("abbr_0", "nine sharp eleven");
                symbolSet.put("formula",  "1-3-5-b7-9-#11");
                symbolSet.put("symbol_0","9<sup><small>#11</small></sup>");
                return symbolSet;
            case "dom_13":
                symbolSet.put("full_0", "dominant thirteenth");
                symbolSet.put("abbr_0", "thirteen");
                symbolSet.put("formula",  "1-3-5-b7-9-13");
                symbolSet.put("symbol_0","13");
                return symbolSet;
            // This is one of several cases with no formula or names. Code that reads "formula" or
            // "full_0" must allow for a null result.
            case "dom_13_s11":
                symbolSet.put("symbol_0","13<sup><small>#11</small></sup>");
                return symbolSet;
            case "dom_7_b5":
                symbolSet.put("formula","1-3-b5-b7");
                symbolSet.put("symbol_0","7<sup><small>b5</small></sup>");
                return symbolSet;
            case "dom_7_s5":
                symbolSet.put("full_0","dominant seventh sharp fifth");
                symbolSet.put("full_1","augmented seventh");
                symbolSet.put("formula","1-3-#5-b7");
                symbolSet.put("symbol_0","7<sup><small>#5</small></sup>");
                symbolSet.put("symbol_1","aug7");
                symbolSet.put("symbol_2","+7");
                return symbolSet;
            case "aug_7" :
                symbolSet.put("formula","1-3-#5-b7");
                symbolSet.put("symbol_0","<sup><small>+</small></sup>7");
                return symbolSet;
            case "dom_9_b5":
                symbolSet.put("formula", "1-3-b5-b7-9");
                symbolSet.put("symbol_0", "9<sup><small>b5</small></sup>");
                return symbolSet;
            case "dom_9_s5":
                symbolSet.put("full_0","dominant ninth sharp fifth");
                symbolSet.put("full_1", "augmented ninth");
                symbolSet.put("abbr_0", "nine sharp five");
                symbolSet.put("formula", "1-3-#5-b7-9");
                symbolSet.put("symbol_0", "9<sup><small>#5</small></sup>");
                return symbolSet;
            case "dom_9_b13" :
                symbolSet.put("formula", "1-3-b7-9-b13");
                symbolSet.put("symbol_0", "9<sup><small>b13</small></sup>");
                return symbolSet;
            // For these four altered cases, symbol_0 and symbol_1 carry exactly the superscript
            // strings listed in makeAlter, so both become stacked pairs. The "alt." form in
            // symbol_2 has no match and keeps its plain superscript.
            case "dom_7_b9b5" :
                symbolSet.put("full_0", "dominant seventh flat ninth flat fifth");
                symbolSet.put("abbr_0", "altered");
                symbolSet.put("formula", "1-3-b5-b7-b9");
                symbolSet.put("symbol_0", "7<sup><small>b9b5</small></sup>");
                symbolSet.put("symbol_1", "7<sup><small>-9-5</small></sup>");
                symbolSet.put("symbol_2", "7<sup><small>alt.</small></sup>");
                return symbolSet;
            case "dom_7_s9b5" :
                symbolSet.put("full_0", "dominant seventh sharp ninth flat fifth");
                symbolSet.put("abbr_0", "altered");
                symbolSet.put("formula", "1-3-b5-b7-#9");
                symbolSet.put("symbol_0", "7<sup><small>#9b5</small></sup>");
                symbolSet.put("symbol_1", "7<sup><small>+9-5</small></sup>");
                symbolSet.put("symbol_2", "7<sup><small>alt.</small></sup>");
                return symbolSet;
            case "dom_7_b9s5" :
                symbolSet.put("full_0", "dominant seventh flat ninth sharp fifth");
                symbolSet.put("abbr_0", "altered");
                symbolSet.put("formula","1-3-#5-b7-b9");
                symbolSet.put("symbol_0", "7<sup><small>b9#5</small></sup>");
                symbolSet.put("symbol_1", "7<sup><small>-9+5</small></sup>");
                symbolSet.put("symbol_2", "7<sup><small>alt.</small></sup>");
                return symbolSet;
            case "dom_7_s9s5" :
                symbolSet.put("full_0", "dominant seventh sharp ninth sharp fifth");
                symbolSet.put("abbr_0",  "altered");
                symbolSet.put("formula", "1-3-#5-b7-#9");
                symbolSet.put("symbol_0", "7<sup><small>#9#5</small></sup>");
                symbolSet.put("symbol_1", "7<sup><small>+9+5</small></sup>");
                symbolSet.put("symbol_2", "7<sup><small>alt.</small></sup>");
                return symbolSet;
            case "dom_7_b9" :
                symbolSet.put("full_0", "dominant seventh falt ninth");
                symbolSet.put("abbr_0", "seven flat nine");
                symbolSet.put("formula", "1-3-5-b7-b9");
                symbolSet.put("symbol_0", "7<sup><small>b9</small></sup>");
                symbolSet.put("symbol_1", "7<sup><small>-9</small></sup>");
                return symbolSet;
            case "dom_7_s9" :
                symbolSet.put("full_0", "dominant seventh sharp ninth");
                symbolSet.put("abbr_0", "seven sharp nine");
                symbolSet.put("formula", "1-3-5-b7-#9");
                symbolSet.put("symbol_0", "7<sup><small>#9</small></sup>");
                symbolSet.put("symbol_1", "7<sup><small>+9</small></sup>");
                return symbolSet;
            case "dom_13_b9" :
                symbolSet.put("full_0", "dominant thirteenth flat ninth");
                symbolSet.put("abbr_0", "thirteen flat nine");
                symbolSet.put("formula", "1-3-5-b7-b9-13");
                symbolSet.put("symbol_0", "13<sup><small>b9</small></sup>");
                return symbolSet;
            case "dom_13_s9" :
                symbolSet.put("full_0", "dominant thirteenth sharp ninth");
                symbolSet.put("abbr_0", "thirteen sharp nine");
                symbolSet.put("formula", "1-3-5-b7-#9-13");
                symbolSet.put("symbol_0", "13<sup><small>#9</small></sup>");
                return symbolSet;
            // The four combinations from here on match no entry in makeAlter, so their two
            // alterations stay side by side in one superscript.
            case "dom_7_b9s11" :
                symbolSet.put("symbol_0", "7<sup><small>b9#11</small></sup>");
                return symbolSet;
            case "dom_7_s9s11" :
                symbolSet.put("symbol_0", "7<sup><small>#9#11</small></sup>");
                return symbolSet;
            case "dom_7_b9b13" :
                symbolSet.put("symbol_0", "7<sup><small>b9b13</small></sup>");
                return symbolSet;
            case "dom_7_s9b13" :
                symbolSet.put("symbol_0", "7<sup><small>#9b13</small></sup>");
                return symbolSet;
            case "altered" :
                symbolSet.put("symbol_0", "7<small>alt</small>");
                return symbolSet;
            case "po" :
                symbolSet.put("full_0", "power chord");
                symbolSet.put("abbr_0", "five");
                symbolSet.put("formula", "1-5");
                symbolSet.put("symbol_0", "5");
                symbolSet.put("symbol_1","<sup><small>no3rd</small></sup>");
                return symbolSet;
            case "po_a9" :
                symbolSet.put("full_0",  "power chord added ninth");
                symbolSet.put("full_1",  "suspended second");
                symbolSet.put("abbr_0",  "five add nine");
                symbolSet.put("abbr_1",  "sus two");
                symbolSet.put("formula", "1-5-9");
                symbolSet.put("symbol_0", "5<sup><small>add9</small></sup>");
                symbolSet.put("symbol_1","<small>sus2</small>");
                return symbolSet;
            case "sus2" :
                symbolSet.put("formula", "1-2-5");
                symbolSet.put("symbol_0", "<small>sus2</small>");
                return symbolSet;
            case "sus4" :
                symbolSet.put("full_0", "suspended fourth");
                symbolSet.put("abbr_0", "sus four");
                symbolSet.put("formula",  "1-4-5");
                symbolSet.put("symbol_0", "<small>sus4</small>");
                return symbolSet;
            case "dom_7_s4" :
                symbolSet.put("full_0", "dominant seventh suspended fourth");
                symbolSet.put("abbr_0", "seven sus four");
                symbolSet.put("formula","1-4-5-b7");
                symbolSet.put("symbol_0","7<small>sus4</small>");
                return symbolSet;
            case "dom_9_s4" :
                symbolSet.put("full_0", "dominant ninth suspended fourth");
                symbolSet.put("abbr_0", "nine sus four");
                symbolSet.put("formula","1-4-5-b7-9");
                symbolSet.put("symbol_0","9<small>sus4</small>");
                symbolSet.put("symbol_1","<big>BbslashC</big>");
                return symbolSet;
            case "dom_13_s4" :
                symbolSet.put("full_0", "dominant thirteenth suspended fourth");
                symbolSet.put("abbr_0", "thirteen sus four");
                symbolSet.put("formula","1-4-5-b7-9-13");
                symbolSet.put("symbol_0","13<small>sus4</small>");
                return symbolSet;
            case "dom_9_s4_b13" :
                symbolSet.put("formula", "1-4-5-b7-9-b13");
                symbolSet.put("symbol_0", "9<small>sus</small><sup><small>b13</small></sup>");
                return symbolSet;
            case "dom_7_s4_b9" :
                symbolSet.put("full_0", "dominant seventh suspended fourth flat ninth");
                symbolSet.put("abbr_0", "seven sus four flat nine");
                symbolSet.put("formula", "1-4-5-b7-b9");
                symbolSet.put("symbol_0", "7<small>sus4</small><sup><small>b9</small></sup>");
                return symbolSet;
            case "dom_13_s4_b9" :
                symbolSet.put("full_0", "dominant thirteenth suspended fourth flat ninth");
                symbolSet.put("abbr_0", "thirteen sus four flat nine");
                symbolSet.put("formula", "1-4-5-b7-b9-13");
                symbolSet.put("symbol_0","13<small>sus4</small><sup><small>b9</small></sup>");
                return symbolSet;
            case "dom_7_s4_b9b13" :
                symbolSet.put("full_0", "dominant seventh suspended fourth flat ninth flat thirteenth");
                symbolSet.put("abbr_0", "seven sus four flat nine flat thirteen");
                symbolSet.put("formula", "1-4-5-b7-b9-b13");
                symbolSet.put("symbol_0", "7<small>sus4</small><sup><small>b9b13</small></sup>");
                return symbolSet;
            // An unknown quality falls through to return an empty map. changeSymbol then finds no
            // symbol_N keys and returns "".
            default:
        }
        return symbolSet;
    }

    /**
     * Groups the quality keys from qualityString into six sorted maps and pairs each key with 0, 1
     * or 2.
     */
    void makeLineSlots(){
        // TreeMap keeps each group's keys in sorted string order, not the order in which they are
        // put.
        TreeMap<String, Integer> slotsCou = new  TreeMap<>();
        TreeMap<String, Integer> slotsMin = new  TreeMap<>();
        TreeMap<String, Integer> slotsDim = new  TreeMap<>();
        TreeMap<String, Integer> slotsDom = new  TreeMap<>();
        TreeMap<String, Integer> slotsB5 = new  TreeMap<>();
        TreeMap<String, Integer> slotsB9 = new  TreeMap<>();

        // Holds the major and augmented triad-based keys, each paired with 0, 1 or 2.
        slotsCou.put("ma", 0);
        slotsCou.put("ma_a9", 0);
        slotsCou.put("aug", 0);
        slotsCou.put("aug_a9",1);
        slotsCou.put("ma_6", 0);
        slotsCou.put("ma_69", 1);
        slotsCou.put("ma_7", 0);
        slotsCou.put("ma_7_s4", 2);
        slotsCou.put("ma_7_b5", 2);
        slotsCou.put("ma_7_s5", 1);
        slotsCou.put("ma_9",1);
        slotsCou.put("ma_7_s11",1);
        slotsCou.put("ma_9_s11",2);
        slotsCou.put("ma_7_a13",2);
        slotsCou.put("ma_13",1);
        slotsCou.put("ma_13_s11",2);

        slotsMin.put("mi", 0);
        slotsMin.put("mi_a9",0);
        slotsMin.put("mi_s5",2);
        slotsMin.put("mi_6",1);
        slotsMin.put("mi_69",2);
        slotsMin.put("mi_7",0);
        slotsMin.put("mi_7_s5",2);
        slotsMin.put("mi_9",1);
        slotsMin.put("mi_ma7",1);
        slotsMin.put("mi_ma9",2);
        slotsMin.put("mi_7_a11",2);
        slotsMin.put("mi_11",1);
        slotsMin.put("mi_7_a13",2);
        slotsMin.put("mi_13",1);

        slotsDim.put("dim", 0);
        slotsDim.put("dim_7", 0);
        slotsDim.put("mi_7_b5", 0);
        slotsDim.put("mi_9_b5",1);
        slotsDim.put("mi_7_b5_a11",2);
        slotsDim.put("mi_11_b5",2);
        slotsDim.put("mi_7_b5b13",2);

        // Holds the dominant keys without altered fifths or ninths. The sharp-eleventh and
        // thirteenth forms get 1, and dom_7 and dom_9 get 0.
        slotsDom.put("dom_7",0);
        slotsDom.put("dom_9",0);
        slotsDom.put("dom_7_s11",1);
        slotsDom.put("dom_9_s11",1);
        slotsDom.put("dom_13",1);
        slotsDom.put("dom_13_s11",1);

        // Goes by content rather than by name: this group holds the dominant keys with a flat or
        // sharp fifth, dom_9_b13, and the four keys that alter both ninth and fifth, which get 2.
        slotsB5.put("dom_7_b5",0);
        slotsB5.put("dom_7_s5",0);
        slotsB5.put("dom_9_b5",1);
        slotsB5.put("dom_9_s5",1);
        slotsB5.put("dom_9_b13",1);
        slotsB5.put("dom_7_b9b5", 2);
        slotsB5.put("dom_7_s9b5", 2);
        slotsB5.put("dom_7_b9s5", 2);
        slotsB5.put("dom_7_s9s5", 2);

        // Holds the dominant keys with a flat or sharp ninth. The plain seventh forms get 0, the
        // thirteenths get 1, and the four keys that also alter the eleventh or thirteenth get 2.
        slotsB9.put("dom_7_b9", 0);
        slotsB9.put("dom_7_s9", 0);
        slotsB9.put("dom_13_b9", 1);
        slotsB9.put("dom_13_s9",1);
        slotsB9.put("dom_7_b9s11",2);
        slotsB9.put("dom_7_s9s11", 2);
        slotsB9.put("dom_7_b9b13", 2);
        slotsB9.put("dom_7_s9b13", 2);
    }

    /**
     * Builds one HTML line that lists every symbol alternative in the map, from index 0 up. The
     * input is normally a map from qualityString. Keys other than symbol_0 to symbol_3 are
     * ignored.
     */
    String changeSymbol(HashMap<String, String> symbolSet){
        StringBuilder strb = new StringBuilder();
        // The bound 4 covers symbol_0 to symbol_3, the highest index qualityString puts. A
        // symbol_4 entry would be left out without any error.
        for (int j = 0; j<4; j++){
            // Each index is tested on its own, so a gap in the numbering only skips that index.
            if (symbolSet.get("symbol_"+j)!=null){
                // Each alternative is shown against a fixed "C" root, whatever root was chosen,
                // followed by two non-breaking spaces as a separator. For ma_7 this gives
                // "<big>C</big>M7&nbsp;&nbsp;<big>C</big>maj7&nbsp;&nbsp;" followed by the
                // triangle form.
                String symbol = "<big>C</big>" + symbolSet.get("symbol_" + j) + "&nbsp;&nbsp;";
                // Only the two entries whose text contains the "slash" marker reach this branch:
                // ma_7_s5 symbol_3 and dom_9_s4 symbol_1. They are written as a complete slash
                // chord, so the leading C is removed and the marker becomes "/". For example
                // "<big>EslashC</big>&nbsp;&nbsp;" becomes "<big>E/C</big>&nbsp;&nbsp;". A new
                // slash spelling needs the literal word "slash" in its map value.
                if (symbol.contains("slash"))symbol = symbol.replace("<big>C</big>","").replace("slash","/");
                // Each alternative goes through makeAlter on its own. A matched superscript
                // therefore adds three more non-breaking spaces, giving five before the next
                // symbol. For example, "<big>C</big>7<sup><small>b9b5</small></sup>&nbsp;&nbsp;"
                // becomes the C, the 7, a stacked b9 over b5 span, then five spaces.
                strb.append(makeAlter(symbol));
            }
        }
        return strb.toString();
    }

    /**
     * Converts a note name to a number from fixed tables, rising by one per half step from C to B.
     * For E to G, num picks between two results that are 12 apart. Every return lies between 28
     * and 43.
     */
    int lowToNum(String low, int num){
        int noteRank;
        // Enharmonic spellings get separate ranks here, then the second switch maps each pair to
        // one number. For example, C# and Db both give 37.
        switch(low){
            case "C":noteRank = 0;break;
            case "C#":noteRank = 1;break;
            case "Db":noteRank = 2;break;
            case "D":noteRank = 3;break;
            case "D#":noteRank = 4;break;
            case "Eb":noteRank = 5;break;
            case "E":noteRank = 6;break;
            case "F":noteRank = 7;break;
            case "F#":noteRank = 8;break;
            case "Gb":noteRank = 9;break;
            case "G":noteRank = 10;break;
            case "G#":noteRank = 11;break;
            case "Ab":noteRank = 12;break;
            case "A":noteRank = 13;break;
            case "A#":noteRank = 14;break;
            case "Bb":noteRank = 15;break;
            case "B":noteRank = 16;break;
            // An unrecognised name, including a lower-case or spaced one, gets rank -1, which the
            // default case below turns into 36, the same as C.
            default:noteRank = -1;break;
        }
        switch(noteRank){
            // C to D#/Eb always give 36 to 39, whatever num is.
            case 0:return 36;
            case 1:case 2:return 37;
            case 3:return 38;
            case 4:case 5:return 39;
            // E gives 40 only when num is between 38 and 43 inclusive, and 28 otherwise. For
            // example, ("E", 41) gives 40, while ("E", 45) and ("E", 20) both give 28. F, F#/Gb
            // and G use the same upper limit of 43, but their lower limits rise by one per step.
            case 6:if (num > 37 && num < 44) {
                return 40;
            } else {
                return 28;
            }
            case 7:if (num > 38 && num < 44) {
                return 41;
            } else {
                return 29;
            }
            case 8:if (num > 39 && num < 44) {
                return 42;
            } else {
                return 30;
            }
            case 9:if (num > 39 && num < 44) {
                return 42;
            } else {
                return 30;
            }
            // G gives 43 only for num 41 to 43. The window narrows so that the higher choice is
            // always at or below num plus 2.
            case 10:if (num > 40 && num < 44) {
                return 43;
            } else {
                return 31;
            }
            // G# to B always give 32 to 35, placed below C's 36, whatever num is.
            case 11:case 12:return 32;
            case 13:return 33;
            case 14:case 15:return 34;
            case 16:return 35;
            default:return 36;
        }
    }

    /**
     * Returns its argument unchanged. As a result, natural roots come out the same whatever
     * NOTE_FLAG holds.
     */
    static String makeFlatSharp(String pres) {
        return pres;
    }

    /**
     * Rewrites known two-part superscripts into a stacked sup/sub span so the two alterations sit
     * one above the other. Any other text passes through unchanged.
     */
    String makeAlter(String pre){
        StringBuilder strb = new StringBuilder();
        List<String> left = new ArrayList<>();
        List<String> change = new ArrayList<>();
        // left and change are parallel lists, and index i of one pairs with index i of the other.
        // Adding a pattern means adding to both at the same position.
        left.add("<sup><small>b9b5</small></sup>");
        left.add("<sup><small>-9-5</small></sup>");
        left.add("<sup><small>b9#5</small></sup>");
        left.add("<sup><small>-9+5</small></sup>");
        left.add("<sup><small>#9b5</small></sup>");
        left.add("<sup><small>+9-5</small></sup>");
        left.add("<sup><small>#9#5</small></sup>");
        left.add("<sup><small>+9+5</small></sup>");
        // A bare "69" anywhere in the string matches, not just as a whole symbol. This is why
        // "m69" and "M69" are also stacked.
        left.add("69");
        change.add("<span class=\"subsup\"><small><sup>"+"b9"+"</sup><sub>"+"b5"+"</sub></small></span>&nbsp;&nbsp;&nbsp;");
        change.add("<span class=\"subsup\"><small><sup>"+"-9"+"</sup><sub>"+"-5"+"</sub></small></span>&nbsp;&nbsp;&nbsp;");
        change.add("<span class=\"subsup\"><small><sup>"+"b9"+"</sup><sub>"+"#5"+"</sub></small></span>&nbsp;&nbsp;&nbsp;");
        change.add("<span class=\"subsup\"><small><sup>"+"-9"+"</sup><sub>"+"+5"+"</sub></small></span>&nbsp;&nbsp;&nbsp;");
        change.add("<span class=\"subsup\"><small><sup>"+"#9"+"</sup><sub>"+"b5"+"</sub></small></span>&nbsp;&nbsp;&nbsp;");
        change.add("<span class=\"subsup\"><small><sup>"+"+9"+"</sup><sub>"+"-5"+"</sub></small></span>&nbsp;&nbsp;&nbsp;");
        change.add("<span class=\"subsup\"><small><sup>"+"#9"+"</sup><sub>"+"#5"+"</sub></small></span>&nbsp;&nbsp;&nbsp;");
        change.add("<span class=\"subsup\"><small><sup>"+"+9"+"</sup><sub>"+"+5"+"</sub></small></span>&nbsp;&nbsp;&nbsp;");
        change.add("<span class=\"subsup\"><small><sup>"+"6"+"</sup><sub>"+"9"+"</sub></small></span>&nbsp;&nbsp;&nbsp;");

        // The bound 9 equals the number of pairs, so a tenth pair would also need this bound
        // raised.
        for (int i = 0 ;i < 9;i++){
            // Patterns are tried in list order, and replace changes every occurrence. The
            // replacement texts contain none of the later patterns, so an earlier rewrite cannot
            // trigger a later one.
            if (pre != null && pre.contains(left.get(i))){
                pre = pre.replace(left.get(i), change.get(i));
            }
        }
        // StringBuilder.append turns a null pre into the text "null". The guard above only stops
        // the contains call from failing.
        strb.append(pre);
        return strb.toString();
    }

    /**
     * Parses the HTML produced by changeSymbol and qualityString into styled text.
     */
    static Spanned fromHtml(String source) {
        // From API 24 the two-argument form with FROM_HTML_MODE_LEGACY is used. Older devices fall
        // back to the one-argument form, which that mode is meant to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            return Html.fromHtml(source);
        }
    }

    /**
     * Upper-cases only the first character, using the default locale of String.toUpperCase, and
     * leaves the rest as given. For example, "major seventh" becomes "Major seventh". A null or
     * empty source is returned as it is.
     */
    String capitalFirst(String source){
        return (source != null && source.length() > 0) ? String.valueOf(source.charAt(0)).toUpperCase()+source.subSequence(1,source.length()) : source;
    }

    /**
     * Encodes the string as UTF-8 bytes, then as Base64 with NO_WRAP, so the result has no line
     * breaks. For example, "C" gives "Qw==". The checked exception comes from naming the charset
     * by string, and UTF-8 is a charset every Java platform must support.
     */
    static String encode(String str) throws UnsupportedEncodingException {
        byte[] encode = str.getBytes("UTF-8");
        return Base64.encodeToString(encode, Base64.NO_WRAP);
    }

    /**
     * Reverses encode. Base64.DEFAULT decoding accepts input with or without line breaks, so text
     * from encode or any wrapped Base64 round-trips to the same UTF-8 string. Malformed Base64
     * makes Base64.decode throw IllegalArgumentException.
     */
    static String decode(String str) throws UnsupportedEncodingException {
        byte[] encode = Base64.decode(str, Base64.DEFAULT);
        return new String(encode, "UTF-8");
    }
}
