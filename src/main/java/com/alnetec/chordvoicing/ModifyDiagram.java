/*
 * Rewrites chord diagrams, markup stored encoded in the database and decoded and encoded through
 * TitleHandler. toJavascript and toSynth parse a diagram with Jsoup, shift its fret label by a
 * move distance unless the value is a marker, and return the #mainCanvas element. changeBarre tags
 * barre elements across the whole chord table and writes the rows back.
 */
package com.alnetec.chordvoicing;

import android.database.Cursor;

import java.io.UnsupportedEncodingException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class ModifyDiagram {

    /**
     * Returns re-encoded markup for display, with the fret label kept with its fr suffix at size
     * 25 and the first text holding #11, b13 or bb shrunk to size 20.
     */
    String toJavascript(String diagram, int position){
        String decodedDgm = null;
        try {
            decodedDgm = TitleHandler.decode(diagram);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Document doc = Jsoup.parse(decodedDgm);

        Element fretNum = doc.select("text.fret_num").first();
        if (fretNum != null) {
            String fretNumber = fretNum.text().replace("fr", "");
            // The marker positions keep the stored fret; any other value is a distance, so 5fr
            // moved by 3 becomes 8fr. The label must be a number once fr is removed, or parseInt
            // throws.
            if (position == MainActivity.OPEN_POS || position == MainActivity.ORG_POS) {
                fretNum.text(fretNumber + "fr");

            } else {
                int startFret = Integer.parseInt(fretNumber);
                int endFret = startFret + position;
                fretNum.text(Integer.toString(endFret) + "fr");
            }
            fretNum.attr("font-size", "25");
        }

        Element sharp11 = doc.select("text:contains(#11)").first();
        if (sharp11 != null) {
            sharp11.attr("font-size", "20");
        }
        Element b13 = doc.select("text:contains(b13)").first();
        if (b13 != null) {
            b13.attr("font-size", "20");
        }
        Element bb = doc.select("text:contains(bb)").first();
        if (bb != null) {
            bb.attr("font-size", "20");
        }

        // select yields the matched element's outer markup, so the html and body wrappers that
        // Jsoup.parse adds are not included.
        String html = doc.select("#mainCanvas").toString();

        String encodedJs = null;
        try {
            encodedJs = TitleHandler.encode(html);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodedJs;
    }

    /**
     * Applies the same fret shift as toJavascript but leaves the label as a bare number, makes no
     * font changes and returns the markup unencoded.
     */
    String toSynth(String diagram, int position){
        String decodedDgm = null;
        try {
            decodedDgm = TitleHandler.decode(diagram);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Document doc = Jsoup.parse(decodedDgm);

        Element fretNum = doc.select("text.fret_num").first();
        if (fretNum != null) {
            String fretNumber = fretNum.text().replace("fr", "");
            if (position == MainActivity.OPEN_POS || position == MainActivity.ORG_POS) {
                fretNum.text(fretNumber);
            } else {
                int startFret = Integer.parseInt(fretNumber);
                int endFret = startFret + position;
                fretNum.text(Integer.toString(endFret));

            }
        }

        return doc.select("#mainCanvas").toString();
    }

    /**
     * Reads every chord row, adds the barres class to each #barre element and stores the
     * re-encoded diagram under that row's _id. The update runs once per barre element, each time
     * with all classes added so far; rows without barres are not written.
     */
    void changeBarre(){

        Cursor c = DBHelper.DB.rawQuery("SELECT * FROM `chord`", null);

        if (c.moveToFirst()){
            while (!c.isAfterLast()) {
                String id = c.getString(c.getColumnIndex("_id"));
                String inputDiagram = c.getString(c.getColumnIndex("diagram"));
                String encodedDgm = null;

                String decodedDgm = null;
                try {
                    decodedDgm = TitleHandler.decode(inputDiagram);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Document doc = Jsoup.parse(decodedDgm);

                Elements barres = doc.select("#barre");

                for (Element barre : barres) {
                    barre.addClass("barres");

                    String html = doc.select("#mainCanvas").toString();

                    try {
                        encodedDgm = TitleHandler.encode(html);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        encodedDgm = null;
                    }

                    String update_sql = "UPDATE `chord` SET `diagram`= '" + encodedDgm + "' WHERE `_id` = '" + id + "';";
                    DBHelper.DB.execSQL(update_sql);
                }

                c.moveToNext();
            }
        }
        c.close();
    }
}
