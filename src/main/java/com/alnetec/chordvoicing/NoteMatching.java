/*
 * Turns chord-formula degree strings such as "1", "b3" or "#9" into note names for a chosen root,
 * and can respell those names more simply. numerToNote asks noteSet for a degree-to-note map.
 * noteSet starts from C major or G major and passes it through makeTrans (whole-tone shifts),
 * makeSharp or makeFlat (one accidental on every degree), and finally makeAlter (altered degrees).
 * Each helper edits the map it receives and returns that same map, so nested calls act on one map
 * in order. makeEven tidies accidentals after every concatenation, and enharmonic is a separate
 * pass the caller runs over numerToNote's result.
 */
package com.alnetec.chordvoicing;

import java.util.HashMap;
import java.util.Map;

/* 根据输入的root和 和弦构成音数字，输出对应的实际音，返回String数组格式。*/

class NoteMatching {

    /**
     * Looks up each of the first len strings of num as a key in the map for root, keeping their
     * order. num must hold at least len entries, and an unknown key or an empty map gives null in
     * that slot. Example: root_C with {"1", "b3", "5"} gives {"C", "Eb", "G"}.
     */
    String[] numerToNote(String root, String[] num, int len) {
        HashMap <String, String> note = noteSet(root);
        String[] noteReturn = new String[len];
        for (int i = 0; i < len; i++) {
            noteReturn[i] = note.get(num[i]);
        }
        return noteReturn;
    }

    /**
     * Builds the degree-to-note map for one root key such as "root_D". Major_C and Major_G are
     * created again on every call because the helpers below rewrite maps in place. For the roots
     * with two spellings, the map stays empty unless NOTE_FLAG is exactly "sharp" or "flat".
     */
    private HashMap <String, String> noteSet(String root) {

        // 首先加入C大调中的基本note
        HashMap <String, String> Major_C = new HashMap <>();
        Major_C.put("1", "C");
        Major_C.put("2", "D");
        Major_C.put("3", "E");
        Major_C.put("4", "F");
        Major_C.put("5", "G");
        Major_C.put("6", "A");
        Major_C.put("7", "B");

        // 加入G大调中的note(G音开始向上)
        HashMap <String, String> Major_G = new HashMap <>();
        Major_G.put("1", "G");
        Major_G.put("2", "A");
        Major_G.put("3", "B");
        Major_G.put("4", "C");
        Major_G.put("5", "D");
        Major_G.put("6", "E");
        Major_G.put("7", "F#");

        // 声明返回的hashmap变量
        HashMap <String, String> noteSet = new HashMap <>();

        // 将传入的根音String通过switch转化为相关的note
        switch (root) {

            case ("root_C"):  // 根音为C
                noteSet = makeAlter(Major_C);
                break;

            case ("root_Db"):  // 根音为Db/C#
                // Sharp spelling sharpens C major to C# D# E# F# G# A# B#. Flat spelling flattens
                // D major, and makeEven cancels "F#b" and "C#b", giving Db Eb F Gb Ab Bb C.
                if (MainActivity.NOTE_FLAG.equals("sharp")) {
                    noteSet = makeAlter(makeSharp(Major_C));
                } else if (MainActivity.NOTE_FLAG.equals("flat")) {
                    noteSet = makeAlter(makeFlat(makeTrans(1, Major_C)));
                }
                break;

            case ("root_D"):  // 根音为D
                // C major raised one whole tone: C to D, D to E, E to F#, F to G, G to A, A to B,
                // B to C#. makeAlter then derives b3 from "F#b" as "F" and b7 from "C#b" as "C".
                noteSet = makeAlter(makeTrans(1, Major_C));
                break;

            case ("root_Eb"):  // 根音为Eb/D#
                if (MainActivity.NOTE_FLAG.equals("sharp")) {
                    // Sharp spelling sharpens D major, so F# and C# become "F##" and "C##", which
                    // makeEven leaves as they are. Flat spelling flattens E major, where F#, G#,
                    // C# and D# lose both signs.
                    noteSet = makeAlter(makeSharp((makeTrans(1, Major_C))));
                } else if (MainActivity.NOTE_FLAG.equals("flat")) {
                    noteSet = makeAlter(makeFlat(makeTrans(2, Major_C)));
                }
                break;

            case ("root_E"):  // 根音为E
                noteSet = makeAlter(makeTrans(2, Major_C));
                break;

            case ("root_F"):  // 根音为F
                // G major is used because one whole tone down lands on F major: G to F, A to G, B
                // to A, C to Bb, D to C, E to D, F# to E.
                noteSet = makeAlter(makeTrans(- 1, Major_G));
                break;

            case ("root_Gb"):  // 根音为Gb/F#
                if (MainActivity.NOTE_FLAG.equals("sharp")) {
                    // Sharp spelling is C major raised three whole tones (F# G# A# B C# D# E#).
                    // Flat spelling flattens G major, and "F#b" reduces to "F", giving Gb Ab Bb Cb
                    // Db Eb F.
                    noteSet = makeAlter(makeTrans(3, Major_C));
                } else if (MainActivity.NOTE_FLAG.equals("flat")) {
                    noteSet = makeAlter(makeFlat(Major_G));
                }
                break;

            case ("root_G"):  // 根音为G
                noteSet = makeAlter(Major_G);
                break;

            case ("root_Ab"):  // 根音为Ab/G#
                if (MainActivity.NOTE_FLAG.equals("sharp")) {
                    // Sharp: G major sharpened, G# A# B# C# D# E# F##. Flat: C major lowered two
                    // whole tones, Ab Bb C Db Eb F G.
                    noteSet = makeAlter(makeSharp(Major_G));
                } else if (MainActivity.NOTE_FLAG.equals("flat")) {
                    noteSet = makeAlter(makeTrans(- 2, Major_C));
                }
                break;

            case ("root_A"):  // 根音为A
                noteSet = makeAlter(makeTrans(1, Major_G));
                break;

            case ("root_Bb"):  // 根音为Bb/A#
                // Sharp: A major sharpened, A# B# C## D# E# F## G##. Flat: C major lowered one
                // whole tone, Bb C D Eb F G A.
                if (MainActivity.NOTE_FLAG.equals("sharp")) {
                    noteSet = makeAlter(makeSharp((makeTrans(1, Major_G))));
                } else if (MainActivity.NOTE_FLAG.equals("flat")) {
                    noteSet = makeAlter(makeTrans(- 1, Major_C));
                }
                break;

            case ("root_B"):  // 根音为B
                // Bb major sharpened; makeEven cancels "Bb#" and "Eb#", giving B C# D# E F# G# A#.
                noteSet = makeAlter(makeSharp((makeTrans(- 1, Major_C))));
                break;
        }
        return noteSet;
    }

    /* makeTrans(int, HashMap)：按全音升调/降调set中所有音：
        p为全音移动的次数，假如是降调则为负数
    */

    private HashMap <String, String> makeTrans(int p, HashMap <String, String> noteSet) {
        // Shifts each value by the absolute value of p in whole tones, feeding every wholeUp or
        // wholeDown call the previous result. For example, p = -2 takes "C" to "Bb" and then to
        // "Ab". put only replaces values of keys already present, so changing the map while
        // iterating its entry set does not alter its structure.
        for (Map.Entry <String, String> entry : noteSet.entrySet()) {

            String key = entry.getKey();
            String value = entry.getValue();
            String valueChanged = null;
            if (p > 0) {  // p大于0则进行升调
                for (int i = 0; i < p; i++) {
                    valueChanged = wholeUp(value);
                    value = valueChanged;
                }
            } else {  // 小于0则进行降调,因为参数为负数需要取负值再循环
                for (int i = 0; i < (p * - 1); i++) {
                    valueChanged = wholeDown(value);
                    value = valueChanged;
                }
            }
            noteSet.put(key, valueChanged);
        }
        return noteSet;
    }

    // 输入音名，升全音，未知音名返回null
    private String wholeUp(String a) {
        String wholeUpNote;
        // Sharp inputs stay sharp and flat inputs stay flat, so "D#" goes to "E#" and "A#" to
        // "B#".
        switch (a) {

            case "C":
                wholeUpNote = "D";
                break;
            case "C#":
                wholeUpNote = "D#";
                break;
            case "Db":
                wholeUpNote = "Eb";
                break;
            case "D":
                wholeUpNote = "E";
                break;
            case "D#":
                wholeUpNote = "E#";
                break;
            case "Eb":
                wholeUpNote = "F";
                break;
            case "E":
                wholeUpNote = "F#";
                break;
            case "F":
                wholeUpNote = "G";
                break;
            case "F#":
                wholeUpNote = "G#";
                break;
            case "Gb":
                wholeUpNote = "Ab";
                break;
            case "G":
                wholeUpNote = "A";
                break;
            case "G#":
                wholeUpNote = "A#";
                break;
            case "Ab":
                wholeUpNote = "Bb";
                break;
            case "A":
                wholeUpNote = "B";
                break;
            case "A#":
                wholeUpNote = "B#";
                break;
            case "Bb":
                wholeUpNote = "C";
                break;
            case "B":
                wholeUpNote = "C#";
                break;
            default:
                wholeUpNote = null;
                break;
        }
        return wholeUpNote;
    }

    // 输入音名，降全音，未知音名返回null
    private String wholeDown(String a) {
        String wholeDownNote;
        // Naturals whose lower whole tone needs an accidental take a flat (C to Bb, F to Eb), and
        // "Db" or "Gb" give "Cb" or "Fb". enharmonic maps those two names to B and E.
        switch (a) {

            case "C":
                wholeDownNote = "Bb";
                break;
            case "C#":
                wholeDownNote = "B";
                break;
            case "Db":
                wholeDownNote = "Cb";
                break;
            case "D":
                wholeDownNote = "C";
                break;
            case "D#":
                wholeDownNote = "C#";
                break;
            case "Eb":
                wholeDownNote = "Db";
                break;
            case "E":
                wholeDownNote = "D";
                break;
            case "F":
                wholeDownNote = "Eb";
                break;
            case "F#":
                wholeDownNote = "E";
                break;
            case "Gb":
                wholeDownNote = "Fb";
                break;
            case "G":
                wholeDownNote = "F";
                break;
            case "G#":
                wholeDownNote = "F#";
                break;
            case "Ab":
                wholeDownNote = "Gb";
                break;
            case "A":
                wholeDownNote = "G";
                break;
            case "A#":
                wholeDownNote = "G#";
                break;
            case "Bb":
                wholeDownNote = "Ab";
                break;
            case "B":
                wholeDownNote = "A";
                break;
            default:
                wholeDownNote = null;
                break;
        }
        return wholeDownNote;
    }

    // 将所有的note加入#符号后返回
    private HashMap <String, String> makeSharp(HashMap <String, String> note) {
        // Appends # to every value and lets makeEven cancel it against an existing flat, so "Bb"
        // becomes "B" while "F#" becomes "F##". The caller's map is changed in place as well as
        // returned.
        for (Map.Entry <String, String> entry : note.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String valueChanged = makeEven(value+"#");
            note.put(key, valueChanged);
        }
        return note;
    }

    // 将所有的note加入b符号后返回
    private HashMap <String, String> makeFlat(HashMap <String, String> note) {
        // The mirror of makeSharp: "F#" becomes "F", while "Bb" becomes "Bbb", which makeEven does
        // not reduce.
        for (Map.Entry <String, String> entry : note.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String valueChanged = makeEven(value+"b");
            note.put(key, valueChanged);
        }
        return note;
    }

    // 加入变音(b9、#9、b3、#11、b5、#5、b13、bb7、b7等)
    private HashMap <String, String> makeAlter(HashMap <String, String> note) {
        // Reads degrees 2 to 7, so it runs last and follows the final spelling of the scale; 9, 11
        // and 13 copy 2, 4 and 6, and key 1 is untouched. For D major it adds b9 Eb, #9 E#, b3 F,
        // #11 G#, b5 Ab, #5 A# and b13 Bb.
        String alter9 = note.get("2");
        String b9 = makeEven(alter9+"b");
        String sharp9 = makeEven(alter9+"#");
        note.put("b9", b9);
        note.put("9", alter9);
        note.put("#9", sharp9);
        String b3 = makeEven(note.get("3")+"b");
        note.put("b3", b3);
        String alter11 = note.get("4");
        String sharp11 = makeEven(alter11 + "#");
        note.put("11", alter11);
        note.put("#11",sharp11);
        String alter5 = note.get("5");
        String b5 = makeEven(alter5+"b");
        String sharp5 = makeEven(alter5+"#");
        note.put("b5", b5);
        note.put("#5", sharp5);
        String alter13 = note.get("6");
        String b13 = makeEven(alter13+"b");
        note.put("b13", b13);
        note.put("13", alter13);
        String alter7 = note.get("7");
        // For D major, "C#bb" loses one "#b" pair and leaves "Cb"; for a natural B it gives "Bbb".
        String bb7 = makeEven(alter7+"bb");
        String b7 = makeEven(alter7+"b");
        note.put("bb7", bb7);
        note.put("b7", b7);
        return note;
    }

    // 常规化整理，去掉##bb/bb##/#b/b#之类相互抵消的记号
    private String makeEven(String value) {
        // Removes cancelling sign pairs by plain text replacement, in this order, once per
        // occurrence: "F##b" becomes "F#" and "C#bb" becomes "Cb". A null value is returned
        // unchanged.
        String return_value;
        if (value != null)
        {

            return_value = value.replace("##bb", "");
            return_value = return_value.replace("bb##", "");
            return_value = return_value.replace("#b", "");
            return_value = return_value.replace("b#", "");

        } else {
            return_value = value;
        }
        return return_value;
    }

    /**
     * Returns a new array of the first len notes in which double sharps, double flats, Cb, Fb, E#
     * and B# get a simpler spelling. Any other name, null included, is copied as is, and the input
     * array is left unchanged. Example: {"D#", "F##", "A#"} becomes {"D#", "G", "A#"}.
     */
    String[] enharmonic(String[] notes, int len) {
        HashMap <String, String> enharmonic = new HashMap <>();
        enharmonic.put("Cbb", "Bb");
        enharmonic.put("Cb", "B");
        enharmonic.put("C##", "D");
        enharmonic.put("Dbb", "C");
        enharmonic.put("D##", "E");
        enharmonic.put("Ebb", "D");
        enharmonic.put("E#", "F");
        enharmonic.put("E##", "F#");
        enharmonic.put("Fbb", "Eb");
        enharmonic.put("Fb", "E");
        enharmonic.put("F##", "G");
        enharmonic.put("Gbb", "F");
        enharmonic.put("G##", "A");
        enharmonic.put("Abb", "G");
        enharmonic.put("A##", "B");
        enharmonic.put("Bbb", "A");
        enharmonic.put("B#", "C");
        enharmonic.put("B##", "C#");
        String[] enharmonicReturn = new String[len];
        for (int i = 0; i < len; i ++) {
            String nowNote = notes[i];
            if (enharmonic.containsKey(nowNote)) {
                enharmonicReturn[i] = enharmonic.get(nowNote);
            } else {
                enharmonicReturn[i] = nowNote;
            }
        }
        return enharmonicReturn;
    }
}
