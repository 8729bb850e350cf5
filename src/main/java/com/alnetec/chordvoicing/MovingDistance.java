/*
 * Works out how far a chord shape must move along the neck to reach a new root, and the fret where
 * it lands.
 */
package com.alnetec.chordvoicing;

import java.util.HashMap;
import java.util.Map;

public class MovingDistance {

    /**
     * Returns the signed semitone move, or TOO_HIGH when current_pos plus the move exceeds
     * HIGH_POSITION, followed by the landing fret kept within 1 to 12. Both roots must be keys of
     * the map below; any other root makes get return null, and unboxing it throws.
     */
    Integer[] getDistance(String current_root, String next_root, int current_fret, int current_pos){
        HashMap<String, Integer> noteOrder = new HashMap<>();

        noteOrder.put("C", 0);
        noteOrder.put("Db", 1);
        noteOrder.put("D", 2);
        noteOrder.put("Eb", 3);
        noteOrder.put("E", 4);
        noteOrder.put("F", 5);
        noteOrder.put("Gb", 6);
        noteOrder.put("G", 7);
        noteOrder.put("Ab", 8);
        noteOrder.put("A", 9);
        noteOrder.put("Bb", 10);
        noteOrder.put("B", 11);

        int currentIndex = noteOrder.get(current_root);

        HashMap<String, Integer> distanceMap = new HashMap<>();

        for (Map.Entry<String, Integer> entry : noteOrder.entrySet()){
            String nextRoot = entry.getKey();
            int nextIndex = entry.getValue();
            int distance = nextIndex - currentIndex;

            if (distance < 0){
                distance = distance + 12;
            }
            distanceMap.put(nextRoot, distance);
        }

        // Move up or down, whichever is shorter
        int distanceA = distanceMap.get(next_root);
        // distanceB is the downward distance, 12 minus distanceA. A tie at 6 goes down, and the
        // same root gives a move of 0.
        int distanceB = (distanceMap.get(next_root)-12)*-1;

        int moving_distance;

        if (distanceA < distanceB) {
            moving_distance = distanceA;
        } else {
            moving_distance = distanceB*-1;
        }
        int next_pos;
        next_pos = current_fret + moving_distance;

        // Wrapping the fret also moves the shape by an octave. C to A from fret 3 gives a move of
        // -3 and fret 0, so the result becomes fret 12 and a move of +9.
        if (next_pos <= 0){
            next_pos = next_pos + 12;
            moving_distance = moving_distance + 12;
        }else if(next_pos > 12){
            next_pos = next_pos - 12;
            moving_distance = moving_distance - 12;
        }

        int distance_return_pos;
        if(current_pos + moving_distance > MainActivity.HIGH_POSITION){
            distance_return_pos = MainActivity.TOO_HIGH;
        }else{
            distance_return_pos = moving_distance;
        }

        return new Integer[]{distance_return_pos, next_pos};
    }
}
