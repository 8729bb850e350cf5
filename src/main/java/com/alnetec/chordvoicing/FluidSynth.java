/*
 * Java face of the native synthesizer library that MainActivity loads in its static block; the
 * native methods here are implemented in that library. The constructor initializes the library
 * with the soundfont at SF2_PATH. Guitar notes use channel 2 and bass notes use channel 0.
 * changeFont turns a guitar choice into a program number from 24 upward and records it in
 * SELE_BANK_NUM.
 */
package com.alnetec.chordvoicing;

public class FluidSynth {
    static final int bassChannel = 0;
    static final int guitarChannel = 2;

    public native void init(String path);
    public native void changeMasterVol(float gain);
    public native void noteOn(int chan, int midi_num, int veloc);
    public native void noteOff(int chan, int midi_num);
    public native void allNoteOff(int chan);
    public native void allSoundOff(int chan);
    public native boolean programChange(int chan, int program);
    public native boolean pitchBend(int chan, int pitch);
    public native int volumeChange(int chan, int control, int value);
    public native void destroy();

    /**
     * Needs SF2_PATH set and the library loaded first. The guitar program comes from SELE_BANK_NUM
     * by way of the int changeFont, which adds back the 24 subtracted here; the bass channel gets
     * program 33.
     */
    FluidSynth() {
        init(MainActivity.SF2_PATH);
        changeMasterVol(0.9f);
        changeFont(guitarChannel, MainActivity.SELE_BANK_NUM-24);
        programChange(bassChannel, 33);
    }


    public void changeFont(int channel, String fontName){
        int program;

        // A null name selects program 27, and any unrecognized name falls to 24.
        if (fontName == null){
            program = 27;
        }else{
            switch (fontName) {
                case "Nylon String Guitar":
                    program = 24;
                    break;
                case "Steel String Guitar":
                    program = 25;
                    break;
                case "Jazz Guitar":
                    program = 26;
                    break;
                case "Clean Guitar":
                    program = 27;
                    break;
                case "Palm Muted Guitar":
                    program = 28;
                    break;
                case "Overdrive Guitar":
                    program = 29;
                    break;
                case "Distortion Guitar":
                    program = 30;
                    break;
                default:
                    program = 24;
                    break;
            }
        }
        try {
            // SELE_BANK_NUM is updated only if programChange returns without throwing; its boolean
            // result is not checked.
            FluidSynth.this.programChange(channel, program);
            MainActivity.SELE_BANK_NUM = program;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void changeFont (int channel, int fontNum){
        // There is no range check. Callers pass a spinner position or SELE_BANK_NUM minus 24, so
        // fontNum 2 gives program 26.
        int program = 24 + fontNum;

        try {
            FluidSynth.this.programChange(channel, program);
            MainActivity.SELE_BANK_NUM = program;
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
